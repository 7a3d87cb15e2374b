/*
 * Stand-in for the GIF view of android-gif-drawable (pl.droidsonroids.gif). The library decodes
 * through native code built for Android's ABIs, which cannot load on this host. It holds only the
 * members that the project calls: an ImageView whose background resource is shown as a GifDrawable,
 * the resource's first frame drawn as a plain bitmap.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setBackgroundResource(int resId) {
        setBackground(new GifDrawable(getResources(), resId));
    }
}
