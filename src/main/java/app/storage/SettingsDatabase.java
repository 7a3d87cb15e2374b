/*
 * Access layer over ConfigDatabaseHelper. open must be called before any query; until then, or
 * after close, every query returns an empty list or null without touching storage. Queries sort by
 * date with the newest first, convert rows by column position into SettingRecord or HistoryRecord,
 * and close their cursor in a finally block even when reading fails.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SettingsDatabase {
    public final ConfigDatabaseHelper helper;
    public SQLiteDatabase database;


    public SettingsDatabase(Context context) {
        helper = new ConfigDatabaseHelper(context);
    }

    public void open() {
        // When the database file does not exist yet, this call creates it and runs the helper's
        // onCreate, which builds both tables.
        database = helper.getWritableDatabase();
    }

    public void close() {
        if (database != null) {
            database.close();
            // Reset to null so later queries take the not-open path.
            database = null;
        }
    }

    public List<SettingRecord> listSettings() {
        if (database == null) {
            return Collections.emptyList();
        } else {
            // Selects all columns in table order, which readSettings relies on.
            Cursor cursor = database.query("setting", null, null, null, null, null, "date DESC");
            try {
                return readSettings(cursor);
            } finally {
                cursor.close();
            }
        }
    }

    public SettingRecord findSetting(String settingName) {
        if (database == null) {
            return null;
        } else {
            // settingName is the primary key, so the query yields at most one row.
            Cursor cursor = database.query("setting", null, "settingName = ?", new String[]{settingName}, null, null, "date DESC");
            List<SettingRecord> settings;
            try {
                settings = readSettings(cursor);
            } finally {
                cursor.close();
            }
            // Zero rows gives null, the same as a closed database.
            if (settings.size() != 1) {
                return null;
            } else {
                return settings.get(0);
            }
        }
    }

    public HistoryRecord findHistory(String serialNumber) {
        if (database == null) {
            return null;
        } else {
            Cursor cursor = database.query("history", null, "serialNumber = ?", new String[]{serialNumber}, null, null, "date DESC");
            List<HistoryRecord> historyRecords;
            try {
                historyRecords = readHistory(cursor);
            } finally {
                cursor.close();
            }
            // History follows the same rule: a serial number with no row returns null.
            if (historyRecords.size() != 1) {
                return null;
            } else {
                return historyRecords.get(0);
            }
        }
    }

    /**
     * Reads positions 0 to 4 as name, I_n, I_r, json and date; the list is presized to the
     * cursor's row count.
     */
    public final List<SettingRecord> readSettings(Cursor cursor) {
        List<SettingRecord> settings = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            String settingName = cursor.getString(0);
            float nominalCurrent = cursor.getFloat(1);
            float residualCurrent = cursor.getFloat(2);
            String settingsJson = cursor.getString(3);
            long time = cursor.getLong(4);
            SettingRecord setting = new SettingRecord(settingName, nominalCurrent, residualCurrent, settingsJson, time);
            settings.add(setting);
        }
        return settings;
    }

    /**
     * Builds values under the history table's column names and stamps date with the current time
     * in milliseconds at the moment of the call.
     */
    public final ContentValues buildSettingValues(String serialNumber, float nominalCurrent, float residualCurrent, String settingJson, String alarmJson) {
        ContentValues values = new ContentValues();
        values.put("serialNumber", serialNumber);
        values.put("I_n", nominalCurrent);
        values.put("I_r", residualCurrent);
        values.put("settingJson", settingJson);
        values.put("alarmJson", alarmJson);
        values.put("date", System.currentTimeMillis());
        return values;
    }

    /**
     * Reads positions 0 to 5 as serial number, I_n, I_r, setting JSON, alarm JSON and date.
     */
    public final List<HistoryRecord> readHistory(Cursor cursor) {
        List<HistoryRecord> historyRecords = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            String serialNumber = cursor.getString(0);
            float nominalCurrent = cursor.getFloat(1);
            float residualCurrent = cursor.getFloat(2);
            String settingJson = cursor.getString(3);
            String alarmJson = cursor.getString(4);
            long time = cursor.getLong(5);
            HistoryRecord record = new HistoryRecord(serialNumber, nominalCurrent, residualCurrent, settingJson, alarmJson, time);
            historyRecords.add(record);
        }
        return historyRecords;
    }
}
