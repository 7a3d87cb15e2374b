package alarm.cdc;

/**
 * One alarm entry read by bit rank: its id, its type and the raw bytes that describe it.
 */
public final class AlarmItem {
    private final int id;
    private final int type;
    private final byte[] content;

    public AlarmItem(int id, int type, byte[] content) {
        this.id = id;
        this.type = type;
        this.content = content;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public byte[] getContent() {
        return content;
    }
}
