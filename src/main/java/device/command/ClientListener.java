package device.command;

/**
 * User of a DeviceApi (the waveform downloader): told when one is attached.
 */
public interface ClientListener {

    void onAttached(DeviceApi session);
}
