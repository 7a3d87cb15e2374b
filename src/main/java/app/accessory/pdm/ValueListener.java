/*
 * Receives parameter values and measurement blocks decoded from accessory frames, along with their
 * slot.
 */
package app.accessory.pdm;

public interface ValueListener {
    void attachChannel(AccessoryChannel channel);
    void onValue(int slot, int version, int id, byte[] array, int index);
    void onMeasurements(int slot, byte[] array, int index);
}
