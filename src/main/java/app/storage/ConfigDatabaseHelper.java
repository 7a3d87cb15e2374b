/*
 * Creates the "config.db" SQLite database at version 1, with a setting table keyed by settingName
 * and a history table keyed by serialNumber. SettingsDatabase reads rows by column position, so
 * the column order here is part of its contract.
 */
package app.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ConfigDatabaseHelper extends SQLiteOpenHelper {

    public ConfigDatabaseHelper(Context context) {
        super(context, "config.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Columns 0 to 4 are name, I_n, I_r, json and date, and readSettings reads them in this
        // order.
        db.execSQL(
                "CREATE TABLE setting (" +
                        "settingName TEXT NOT NULL, " +
                        "I_n REAL NOT NULL, " +
                        "I_r REAL NOT NULL, " +
                        "json TEXT NOT NULL, " +
                        "date INTEGER NOT NULL, " +
                        "PRIMARY KEY (settingName)" +
                        ");"
        );
        // The primary key allows one history row per serial number; the columns are positions 0 to
        // 5.
        db.execSQL(
                "CREATE TABLE history (" +
                        "serialNumber TEXT NOT NULL, " +
                        "I_n REAL NOT NULL, " +
                        "I_r REAL NOT NULL, " +
                        "settingJson TEXT NOT NULL, " +
                        "alarmJson TEXT NOT NULL, " +
                        "date INTEGER NOT NULL, " +
                        "PRIMARY KEY (serialNumber)" +
                        ");"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
