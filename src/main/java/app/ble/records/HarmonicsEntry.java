package app.ble.records;

import com.welvibex.lanrotec.ui.models.IndividualHarmonics;

public class HarmonicsEntry {

    public String name;
    public final IndividualHarmonics harmonics;
    public final String unit;
    /** Path of the capture file that the row shares. */
    public String filePath;
    /**
     * Only the name can be reassigned; harmonics and unit are fixed.
     */
    public HarmonicsEntry(String n, IndividualHarmonics h, String u) {
        this.name = n;
        this.harmonics = h;
        this.unit = u;
    }
}
