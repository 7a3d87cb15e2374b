/*
 * File operations on integer handles, where open returns a handle that the other calls take.
 * Process implements it directly, and FileSystemFacade implements it through HandleTableBase.
 */
package app.fs;

public interface HandleTable {
    public byte[] readBytes(int handle, int length);

    public int writeBytes(int handle, byte[] data);

    public boolean close(int handle);

    public int open(String name, int flags);

    public int duplicate(int handle);

    public boolean setFlags(int handle, int flags);

    public int relocate(int dirHandle, int handle);

    public String getInfo(int handle, int type);
}
