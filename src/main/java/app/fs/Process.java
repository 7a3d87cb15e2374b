/*
 * A Directory that also acts as a handle table, using a fixed-size FileHandle array sized at
 * construction. Names are resolved from the root given to setRoot, which must be set before open.
 * Opening takes the highest free slot, wraps the node in a FileHandle and also adds that handle as
 * a child of the process, and closing clears both. duplicate opens a directory's last child and
 * relocate swaps a handle for the sibling stored before it, so together they walk a directory from
 * its highest index down. Failures return -1, null or 0 and record a status code.
 */
package app.fs;

import app.timing.tasks.TimerService;

public final class Process extends Directory implements HandleTable {
    private Directory root;
    private FileHandle[] handles;

    public Process(int count) {
        super("Process");
        handles = new FileHandle[count];
    }

    /**
     * The handle is built before locking, and the process child list is changed only after the
     * lock is released. A full table records a status and returns -1, and a null target returns -1
     * with no status.
     */
    private final int allocateHandle(Node target, int flags) {
        int index = -1;
        if (target != null) {
            FileHandle newHandle = new FileHandle(target, flags);

            synchronized (handles) {
                FileHandle[] array = handles;
                for (int i = array.length - 1; i >= 0; i--) {
                    if (array[i] == null) {
                        handles[i] = newHandle;
                        index = i;
                        break;
                    }
                }
            }

            if (index < 0) {
                TimerService.instance.setState(7);
            } else {
                addChild(newHandle);
            }
        }
        return index;
    }

    private final FileHandle getHandle(int handle) {
        FileHandle[] array = handles;
        // Out-of-range numbers and empty slots both give null, with status 9 recorded.
        FileHandle result = (handle >= 0 && handle < array.length) ? array[handle] : null;
        if (result == null) {
            TimerService.instance.setState(9);
        }
        return result;
    }

    /**
     * The slot is allocated before isAllowed is asked; when the node refuses, the new handle is
     * closed again and -1 is returned.
     */
    private final int openNode(Node target, int flags) {
        int index = -1;
        if (target != null) {
            index = allocateHandle(target, flags);
            if (index >= 0 && !target.isAllowed(flags)) {
                target.isClosable();
                closeHandle(index);
                index = -1;
            }
        }
        return index;
    }

    /**
     * The slot is cleared under the handles lock, and the process child list is then updated under
     * the directory's own lock.
     */
    private final void closeHandle(int index) {
        FileHandle removed = null;
        if (index >= 0) {
            synchronized (handles) {
                if (index < handles.length) {
                    removed = handles[index];
                    handles[index] = null;
                }
            }
        }
        removeChild(removed);
    }

    @Override
    public final byte[] readBytes(int handle, int length) {
        FileHandle fileHandle = getHandle(handle);
        // The null cursor is never used, because FileHandle reads with its own cursor.
        return (fileHandle != null) ? fileHandle.readData(null, length) : null;
    }

    @Override
    public final int writeBytes(int handle, byte[] data) {
        FileHandle fileHandle = getHandle(handle);
        return (fileHandle != null) ? fileHandle.writeData(null, data) : 0;
    }

    @Override
    public final boolean close(int handle) {
        FileHandle fileHandle = getHandle(handle);
        // A handle whose wrapped node says it is not closable stays open, and false is returned.
        boolean closable = (fileHandle != null) && fileHandle.getNode().isClosable();
        if (closable) {
            closeHandle(handle);
        }
        return closable;
    }

    @Override
    public final int open(String name, int flags) {
        // lookup returns null for a missing path, and openNode turns that into -1.
        return openNode(root.lookup(name), flags);
    }

    @Override
    public final int duplicate(int handle) {
        FileHandle fileHandle = getHandle(handle);
        if (fileHandle != null) {
            Node node = fileHandle.getNode();
            // Opens the directory's last child rather than copying the handle. A directory child
            // is opened with 0x14 and anything else with 0x10. A non-directory records status 16
            // and returns -1.
            if (node instanceof Directory) {
                Node lastChild = ((Directory) node).getLastChild();
                int flags = (lastChild instanceof Directory) ? 0x14 : 0x10;
                return openNode(lastChild, flags);
            }
            TimerService.instance.setState(16);
        }
        return -1;
    }

    @Override
    public final boolean setFlags(int handle, int offset) {
        FileHandle fileHandle = getHandle(handle);
        if (fileHandle != null) {
            // The value is used as the cursor offset, not as flags.
            fileHandle.seek(offset);
            return true;
        }
        return false;
    }

    @Override
    public final int relocate(int dirHandle, int handle) {
        FileHandle fileHandle = getHandle(handle);
        Node node = (fileHandle != null) ? fileHandle.getNode() : null;
        
        int result = -1;
        // Once the node is closable, the old handle is closed even when the directory handle is
        // invalid, and -1 is then returned. An invalid or unclosable handle returns -1 and stays
        // open.
        if (node != null && node.isClosable()) {
            fileHandle = getHandle(dirHandle);
            if (fileHandle != null) {
                Node dir = fileHandle.getNode();
                if (dir instanceof Directory) {
                    // Finds the entry stored just below the current node in that directory, and
                    // uses the same flag choice as duplicate.
                    Node nextSibling = ((Directory) dir).getPreviousSibling(node);
                    int flags = (nextSibling instanceof Directory) ? 0x14 : 0x10;
                    result = openNode(nextSibling, flags);
                } else {
                    TimerService.instance.setState(16);
                }
            }
            closeHandle(handle);
        }
        return result;
    }

    @Override
    public final String getInfo(int handle, int type) {
        FileHandle fileHandle = getHandle(handle);
        return (fileHandle != null) ? fileHandle.getInfo(type) : null;
    }

    public final void setRoot(Directory root) {
        this.root = root;
    }
}
