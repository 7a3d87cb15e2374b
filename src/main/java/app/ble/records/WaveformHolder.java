/*
 * Shared holder for one WaveformCapture, created on first use; capture stays null until a caller
 * sets it.
 */
package app.ble.records;

import com.welvibex.toli.tfs.ble.common.WaveformCapture;

public class WaveformHolder {
    public static WaveformHolder instance;
    public WaveformCapture capture;

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static WaveformHolder getInstance() {
        if (instance == null)
            instance = new WaveformHolder();
        return instance;
    }

    public WaveformCapture getCapture() {
        return capture;
    }
}
