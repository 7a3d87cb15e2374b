/*
 * Creates a SettingsDatabase on the Robolectric application and checks that a lookup before open
 * gives null. It then opens the database, inserts a row built by buildSettingValues straight into
 * the "history" table, and finds it again by serial number. A lookup for a serial with no row
 * gives null.
 */
package app.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsDatabaseTest {

    /** A history row built by buildSettingValues is found by its serial number in config.db. */
    @Test
    public void historyRowIsStoredAndFound() {
        SettingsDatabase db = new SettingsDatabase(RuntimeEnvironment.getApplication());
        // Before open, findHistory answers null; the message names that state.
        assertNull("not open", db.findHistory("SN-1"));
        db.open();
        ContentValues values = db.buildSettingValues("SN-1", 630f, 400f, "[settings]", "[alarms]");
        // insertOrThrow throws if the row cannot be inserted, so a failed insert stops the test
        // here.
        db.database.insertOrThrow("history", null, values);
        HistoryRecord found = db.findHistory("SN-1");
        assertEquals("[settings]", found.settingJson);
        // A serial number with no row gives null, not an empty record.
        assertNull(db.findHistory("SN-2"));
        db.close();
    }
}
