/*
 * Immutable snapshot of one history row: the serial number, the I_n and I_r values as nominal and
 * residual current, the setting and alarm JSON, and the stored time in milliseconds.
 */
package app.storage;

public class HistoryRecord {
    public final String serialNumber;
    public final String settingJson;
    public final String alarmJson;
    public final long date;
    public final float nominalCurrent;
    public final float residualCurrent;
    public HistoryRecord(String serialNumber, float nominalCurrent, float residualCurrent, String settingsJson, String alarmJson, long date) {
        this.serialNumber = serialNumber;
        this.nominalCurrent = nominalCurrent;
        this.residualCurrent = residualCurrent;
        this.settingJson = settingsJson;
        this.alarmJson = alarmJson;
        this.date = date;
    }



    public long getDate() {
        return date;
    }
}
