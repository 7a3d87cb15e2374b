/*
 * Tracks integer values from one BleDevice: first, latest, peak and minimum, plus a repeat count.
 */
package app.ble.records;

import com.welvibex.communication.bluetoothle.core.models.BleDevice;

public class SampleBuffer {
    public BleDevice source;
    public int startValue, lastValue, peakValue, minimumValue, repeatCount;

    public SampleBuffer(BleDevice deviceRef, int initialValue) {
        this.source = deviceRef;
        this.startValue = initialValue;
        this.lastValue = initialValue;
        this.peakValue = initialValue;
        this.minimumValue = initialValue;
        // The initial value is counted once, so repeatCount starts at 1 rather than 0.
        this.repeatCount = 1;
    }
}
