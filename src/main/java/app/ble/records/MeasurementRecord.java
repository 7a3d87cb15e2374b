/*
 * Float magnitude with an integer index, a label and a validity flag.
 */
package app.ble.records;

public class MeasurementRecord {

    public int index;
    public float magnitude;
    public boolean valid;
    public String label;

    public MeasurementRecord(int index, float mag, boolean isActive, String label) {
        this.index = index;
        this.magnitude = mag;
        // The isActive argument is stored as valid.
        this.valid = isActive;
        this.label = label;
    }
}
