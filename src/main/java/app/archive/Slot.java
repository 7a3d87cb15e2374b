/*
 * Interface for an entry that exposes a kind code and an id.
 */
package app.archive;

public interface Slot {

    public int getKind();

    public int getId();
}
