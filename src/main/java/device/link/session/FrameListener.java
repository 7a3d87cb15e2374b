/*
 * Callbacks a FrameSession uses to deliver decoded frames and announce its attachment.
 */
package device.link.session;

public interface FrameListener {
    void onMeasurement(Measurement measurement);

    void onAttach(LinkControl linkControl);

    void onRawData(int tag, short[] samples);

    void onShortData(int group, int address, short[] data);
}
