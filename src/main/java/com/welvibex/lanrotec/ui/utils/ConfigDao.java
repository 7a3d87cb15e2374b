/*
 * Saves a named setting into the SQLite "setting" table, storing two float values read from
 * CommonCache alongside the caller's JSON and a timestamp. A row is only written when both cached
 * values are present. settingExists looks a name up through a separate SettingsDatabase wrapper.
 */
package com.welvibex.lanrotec.ui.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import app.storage.ConfigDatabaseHelper;
import app.storage.SettingRecord;
import app.storage.SettingsDatabase;

import com.welvibex.communication.data.CommonCache;
import com.welvibex.pdm.cdc.tCdcAsg;

public class ConfigDao {

    /**
     * 保存当前配置
     */
    public static boolean saveSetting (Context context, String settingName, String json, boolean isNewSet) {
        // -1 marks a value not found in the cache; the check before the database work depends on
        // it.
        float rms = -1;
        float l = -1;
        tCdcAsg asg = (tCdcAsg)CommonCache.getInstance().getByFields(null, "", "LPHD", 1, "ARtg");
        if (asg != null) {
            rms = asg.getFloatSetMag();
        }
        asg = (tCdcAsg)CommonCache.getInstance().getByFields(null, "Lt", "PTOC", 1, "StrVal");
        if (asg != null) {
            l = asg.getFloatSetMag();
        }
        // Both values must differ from the -1 marker by more than 0.001, so a missing cache entry
        // returns false before the database is opened.
        if (Math.abs(rms - -1) > 0.001f && Math.abs(l - -1) > 0.001f) {
            ConfigDatabaseHelper dbHelper = new ConfigDatabaseHelper(context);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            boolean result = false;
            // A new setting is inserted; otherwise the row whose settingName matches is
            // overwritten with the same five columns.
            if (isNewSet) {
                if (db != null) {
                    long date = System.currentTimeMillis();
                    ContentValues values = new ContentValues();
                    values.put("settingName", settingName);
                    values.put("I_n", rms);
                    values.put("I_r", l);
                    values.put("json", json);
                    values.put("date", date);
                    try {
                        // insertOrThrow raises on a failed insert, for example a constraint
                        // violation, and the catch below leaves result false.
                        db.insertOrThrow("setting", null, values);
                        result = true;
                    } catch (SQLException e) {
                        Log.e("ConfigDao", "SQLException", e);
                    }
                }
            } else if (db != null) {
                long date = System.currentTimeMillis();
                ContentValues values = new ContentValues();
                values.put("settingName", settingName);
                values.put("I_n", rms);
                values.put("I_r", l);
                values.put("json", json);
                values.put("date", date);
                int updateResult = db.update("setting", values,
                        "settingName = ?",
                        new String[] { settingName });
                // Only an update that touched exactly one row counts as success; zero rows
                // (unknown name) or several duplicate names return false.
                if (updateResult == 1) result = true;
            }

            if (db != null) {
                db.close();
            }

            return result;
        } else {
            return false;
        }
    }

    public static boolean settingExists(Context ctx, String settingName) {
        // A null context or an empty name returns false without opening the database.
        if (ctx != null && !TextUtils.isEmpty(settingName)) {
            SettingsDatabase db = new SettingsDatabase(ctx);
            db.open();
            SettingRecord setting = db.findSetting(settingName);
            db.close();
            return setting != null;
        } else {
            return false;
        }
    }
}
