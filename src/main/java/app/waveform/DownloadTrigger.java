/*
 * Timer listener that drains the attached downloader's queue on the calling thread each time
 * isDone is called, and always returns true.
 */
package app.waveform;

import app.timing.tasks.TimerListener;

public class DownloadTrigger extends TimerListener {

    private WaveformCaptureDownloader downloader;

    public DownloadTrigger() {
    }

    @Override
    public boolean isDone() {
        if (this.downloader != null) {
            this.downloader.processDownloadQueue();
        }

        return true;
    }

    public void setDownloader(WaveformCaptureDownloader downloader) {
        this.downloader = downloader;
    }
}
