/*
 * Log row holding an id, a message, an integer level and a title.
 */
package app.ble.records;

public class LogEntry {
    public String message, id, title;
    public int level;

    public LogEntry(String id, String msg, int level, String details) {
        this.id = id;
        this.message = msg;
        this.level = level;
        // The details argument is stored as the title.
        this.title = details;
    }
}
