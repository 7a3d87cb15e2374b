/*
 * Callback interface for capture events. WaveformCaptureDownloader calls the first three methods
 * to report state changes, raw data with a forceFull flag, and the end of cfg processing.
 */
package app.waveform;

import com.welvibex.toli.tfs.ble.common.WaveformCapture;

import java.util.List;

public interface CaptureEventHandler {

    void onCaptureChanged(WaveformCapture capture, boolean completed);
    void onCaptureData(WaveformCapture capture, byte[] captureData, boolean forceFull);
    void onCaptureProcessed(WaveformCapture capture);

    void onCaptureListUpdated(List<WaveformCapture> captures);
    void onCaptureBatch(int level, List<WaveformCapture> captures);
}
