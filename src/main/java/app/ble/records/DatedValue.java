/*
 * Pairs a float reading with a Date; both fields stay public and mutable.
 */
package app.ble.records;

import java.util.Date;

public class DatedValue {
    public float reading;
    public Date timestamp;

    public DatedValue(float val, Date dt) {
        this.reading = val;
        this.timestamp = dt;
    }
}
