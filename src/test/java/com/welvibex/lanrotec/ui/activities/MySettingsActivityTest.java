/*
 * Follows a save from the NFC dashboard into MySettingsActivity. The dashboard's save button
 * starts the settings screen for a result, with the cached settings as JSON in "cacheJsonData". A
 * new name stores that JSON in SettingsDatabase and finishes with RESULT_OK, and a second opening
 * lists the stored name and refuses it again with a toast. NfcDashboardActivityTest's setup and
 * openAfterRead supply the dashboard.
 */
package com.welvibex.lanrotec.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.activities.DemoHost;
import app.breaker.data.refs.BreakerDataRefs;
import app.res.StringRes;
import app.res.ViewIds;
import app.storage.SettingsDatabase;

import com.welvibex.communication.data.CommonCache;
import com.welvibex.pdm.cdc.tCdcAsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MySettingsActivityTest {

    /**
     * Idling the main looper runs posted work, such as fragment commits, before the caller
     * asserts.
     */
    private static MySettingsActivity open(Intent intent) {
        MySettingsActivity settings = Robolectric.buildActivity(MySettingsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    /** The U7 dashboard's save opens my settings; a new name stores the tag's settings and lists them, a taken name is refused. */
    @Test
    public void saveTheReadSettingsUnderAName() throws Exception {
        NfcDashboardActivityTest read = new NfcDashboardActivityTest();
        // Called directly: this class has no @Before, so the cache and host setup come only from
        // this call.
        read.hostStarted();
        // A U7 trip unit (the Mj protection is read) offers save on the dashboard.
        CommonCache.getInstance().put(new tCdcAsg(BreakerDataRefs.mjPtocStrVal, null, null, 800f, 5), 0L);
        NfcDashboardActivity dashboard = read.openAfterRead();
        assertEquals(View.VISIBLE, dashboard.saveButton.getVisibility());
        dashboard.saveButton.performClick();
        // The dashboard starts the settings screen for a result, so the intent is read from the
        // for-result queue.
        Intent save = shadowOf(dashboard).getNextStartedActivityForResult().intent;
        assertEquals(MySettingsActivity.class.getName(), save.getComponent().getClassName());
        String json = save.getStringExtra("cacheJsonData");
        // The JSON is also the failure message, so a failed check shows what was sent.
        assertTrue(json, json.contains("StrVal"));

        MySettingsActivity settings = open(save);
        // The title and list views are searched from the window's root view, so views outside the
        // layout, such as the toolbar, are found too.
        View root = settings.findViewById(ViewIds.enter_new_layout).getRootView();
        assertEquals(settings.getString(StringRes.saved_setting_title),
                ((TextView) root.findViewById(ViewIds.toolbar_title)).getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(ViewIds.no_items).getVisibility());
        ((EditText) root.findViewById(ViewIds.enter_new_name)).setText(" Plant A ");
        root.findViewById(ViewIds.save_btn).performClick();
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        SettingsDatabase db = new SettingsDatabase(settings);
        db.open();
        // The stored JSON must be exactly the extra that the dashboard sent.
        assertEquals(json, db.findSetting("Plant A").settingJson);
        db.close();

        // Opened again, the screen lists the saved name and refuses it as a new one.
        settings = open(save);
        RecyclerView list = settings.findViewById(ViewIds.recycler_view_setting);
        // Rows exist only after the RecyclerView has been laid out and has bound its children, so
        // the test waits for both.
        DemoHost.await(() -> list.getHeight() > 0 && list.getChildCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Plant A", ((TextView) list.getChildAt(0).findViewById(ViewIds.setting_name)).getText().toString());
        ((EditText) settings.findViewById(ViewIds.enter_new_name)).setText("Plant A");
        settings.findViewById(ViewIds.save_btn).performClick();
        // A name already stored gives this toast, and the screen stays open instead of finishing.
        assertEquals(settings.getString(StringRes.setting_name_exist), ShadowToast.getTextOfLatestToast());
        assertTrue(!settings.isFinishing());
    }
}
