/*
 * Row of the setting table as returned by SettingsDatabase, holding the setting's name, its JSON
 * and the time it was stored.
 */
package app.storage;

public class SettingRecord {
    public final long date;
    public final String settingJson;
    public final String settingName;

    public SettingRecord(String settingName, float nominalCurrent, float residualCurrent, String settingsJson, long date) {
        this.settingName = settingName;
        this.settingJson = settingsJson;
        this.date = date;
    }
}
