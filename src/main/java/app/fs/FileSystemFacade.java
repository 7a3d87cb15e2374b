/*
 * Passes every HandleTable call straight to the Process supplied through setProcess, so setProcess
 * must be called before any other method. open is the only method that changes its argument: the
 * path is lowercased and its backslashes become forward slashes before the process resolves it.
 */
package app.fs;

public final class FileSystemFacade extends HandleTableBase {
    private Process process;

    private final String normalizePath(String path) {
        // For example "A\\B" becomes "a/b", which Directory.lookup can then split on '/'.
        return path.toLowerCase().replace('\\', '/');
    }

    @Override
    public final byte[] readBytes(int handle, int length) {
        return process.readBytes(handle, length);
    }

    @Override
    public final int writeBytes(int handle, byte[] data) {
        return process.writeBytes(handle, data);
    }

    @Override
    public final boolean close(int handle) {
        return process.close(handle);
    }

    @Override
    public final int open(String path, int flags) {
        return process.open(normalizePath(path), flags);
    }

    @Override
    public final int duplicate(int handle) {
        return process.duplicate(handle);
    }

    @Override
    public final boolean setFlags(int handle, int flags) {
        // Process treats this value as the new cursor offset for the handle.
        return process.setFlags(handle, flags);
    }

    @Override
    public final int relocate(int dirHandle, int handle) {
        return process.relocate(dirHandle, handle);
    }

    @Override
    public final String getInfo(int handle, int type) {
        return process.getInfo(handle, type);
    }

    public final void setProcess(Process process) {
        this.process = process;
    }
}
