/*
 * Wraps a Node as an open handle that takes the node's name and the open flags as its own. The
 * handle keeps its own cursor, and reads and writes go to the wrapped node with that cursor,
 * ignoring the cursor the caller passes. getInfo answers some info types itself (the name, the
 * class name, a type letter and formatted flag strings) and passes every other type to the wrapped
 * node.
 */
package app.fs;

final class FileHandle extends Node {
    private FileCursor cursor;
    private Node node;

    public FileHandle(Node node, int flags) {
        super(node.getName(), flags);
        cursor = new FileCursor();
        this.node = node;
    }

    /**
     * Builds a six-character string from a flag byte. Bit 0x10 alone turns on A, R, W and X, so
     * 0x10 gives "-A-RWX" and 0x05 gives "---R-X". The E or C in the first position needs bit
     * 0x40, with 0x80 choosing E.
     */
    private final String formatFlags(int flags) {
        char[] flagChars = new char[] {
            '-', '-', '-', '-', '-', '-'
        };

        if ((flags & 0x40) != 0) {
            if ((flags & 0x80) != 0) {
                flagChars[0] = 'E';
            } else {
                flagChars[0] = 'C';
            }
        }
        if ((flags & 0x10) != 0) {
            flagChars[1] = 'A';
        }
        if ((flags & 0x20) != 0) {
            flagChars[2] = 'M';
        }
        if ((flags & 0x14) != 0) {
            flagChars[3] = 'R';
        }
        if ((flags & 0x12) != 0) {
            flagChars[4] = 'W';
        }
        if ((flags & 0x11) != 0) {
            flagChars[5] = 'X';
        }

        return new String(flagChars);
    }

    @Override
    public final String getInfo(int type) {
        switch (type) {
            case 6:
                return getName();
            case 7:
                // Class.toString yields "class " plus the full name; keeping the text after the
                // last dot leaves the simple class name, such as "Directory".
                String className = node.getClass().toString();
                return className.substring(className.lastIndexOf('.') + 1);
            case 8:
                // Process is tested before Directory because a Process is also a Directory and
                // must report "P".
                if (node instanceof Process) {
                    return "P";
                }
                if (node instanceof Directory) {
                    return "D";
                }
                return "F";
            case 9:
                // Formats the wrapped node's own flags (the low byte), not the flags this handle
                // was opened with.
                return formatFlags(node.getFlags() & 0xFF);
            case 10:
                return "0xFF";
            case 11:
                // Formats bits 16 to 23 of the node's flags.
                return formatFlags((node.getFlags() >> 16) & 0xFF);
        }
        // Any other type goes to the wrapped node, whose base version returns null after recording
        // a status.
        return node.getInfo(type);
    }

    @Override
    public final byte[] readData(FileCursor cursor, int length) {
        // The handle's own cursor is used, so successive reads continue from where the last read
        // or seek left off.
        return node.readData(this.cursor, length);
    }

    @Override
    public final int writeData(FileCursor cursor, byte[] data) {
        return node.writeData(this.cursor, data);
    }

    public final Node getNode() {
        return node;
    }

    public final void seek(int offset) {
        // Moves this handle's cursor only; other handles on the same node keep their own
        // positions.
        cursor.setOffset(offset);
    }
}
