package app.waveform;

import com.welvibex.toli.tfs.ble.common.WaveformCapture;

import app.bootstrap.StackManager;

import java.util.List;

/**
 * Enqueue wakes the download trigger only for a first entry; requeue always does.
 */
public interface WaveformCaptureListener {

    void sendCommand(int command);
    void requestCaptureList();
    void setCaptureList(List<WaveformCapture> captures);
    void enqueueDownload(WaveformCapture capture);
    void requeueDownload(WaveformCapture capture);

    /**
     * Drops the captures pending on the stack's capture listener when a session is released.
     */
    static void reset() {
        StackManager.getConfig().setCaptureList(null);
    }
}
