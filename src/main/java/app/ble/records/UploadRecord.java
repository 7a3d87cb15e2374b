/*
 * One numbered item of a named upload with a known total, flagged when it is the last one.
 */
package app.ble.records;

public class UploadRecord {
    public final int index;
    public final String name;
    public final int total;
    public final boolean isFinal;
    /**
     * Only sent changes after construction, through setSent; it starts false.
     */
    public boolean sent = false;

    public UploadRecord(int index, String name, int total, boolean isFinal) {
        this.index = index;
        this.name = name;
        this.total = total;
        this.isFinal = isFinal;
    }

    public void setSent(boolean val) {
        this.sent = val;
    }
}
