/*
 * Receives health and status values decoded from control frames, by slot.
 */
package app.accessory.pdm;

public interface StatusListener {
    void attachControl(ControlChannel control);
    void onHealth(int slot, int health);
    void onStatusValues(int slot, int[] values);
}
