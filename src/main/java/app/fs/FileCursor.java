/*
 * A mutable integer offset that starts at zero and is either moved by a delta or set directly,
 * with no bounds checks.
 */
package app.fs;

public final class FileCursor {
    private int offset;

    public FileCursor() {
        offset = 0;
    }

    public final void advance(int delta) {
        // A negative delta moves back, and an overflow wraps without warning.
        offset += delta;
    }

    public final int getOffset() {
        return offset;
    }

    public final void setOffset(int offset) {
        this.offset = offset;
    }
}
