package device.command;

import app.routing.Endpoint;

/**
 * File access on the device of a group, handle by handle, as app.fs serves it: each call blocks
 * until the device answers. A failed call returns -1, null or false, and the TimerService state
 * then holds the device's error (22 when no answer came in time, so the caller may retry).
 */
public interface DeviceApi {

    void setListener(ClientListener listener);

    /** Changes whenever the list of remote devices changes. */
    int getCount();

    Endpoint[] getItems();

    /** Opens path with flags; the handle, or -1. */
    int sendString(int group, String path, int flags);

    /** Information of type about handle (6 the name, 8 the kind: "D" directory, "F" file). */
    String readString(int group, int handle, int type);

    /** Opens the last entry of the directory handle; the new handle, or -1. */
    int readByteAt(int group, int dirHandle);

    /** Moves from handle to the previous entry of the directory, closing handle; the new handle, or -1. */
    int readByte(int group, int dirHandle, int handle);

    /** Up to length bytes from handle's cursor; empty at the end, null on failure. */
    byte[] readBytes(int group, int handle, int length);

    /** Moves handle's cursor to offset. */
    boolean writeValue(int group, int handle, int offset);

    /** Closes handle. */
    boolean writeByte(int group, int handle);
}
