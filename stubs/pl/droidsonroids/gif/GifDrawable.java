/*
 * Stand-in for the GIF drawable of android-gif-drawable (pl.droidsonroids.gif), whose decoder is
 * native code that cannot load on this host. It draws the resource's first frame as a plain bitmap
 * and, as a media player, is a still picture: it never plays, has no length and cannot seek.
 */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.MediaController;

public class GifDrawable extends BitmapDrawable implements MediaController.MediaPlayerControl {

    public GifDrawable(Resources res, int id) {
        super(res, BitmapFactory.decodeResource(res, id));
    }

    @Override public void start() { }
    @Override public void pause() { }
    @Override public int getDuration() { return 0; }
    @Override public int getCurrentPosition() { return 0; }
    @Override public void seekTo(int pos) { }
    @Override public boolean isPlaying() { return false; }
    @Override public int getBufferPercentage() { return 100; }
    @Override public boolean canPause() { return false; }
    @Override public boolean canSeekBackward() { return false; }
    @Override public boolean canSeekForward() { return false; }
    @Override public int getAudioSessionId() { return 0; }
}
