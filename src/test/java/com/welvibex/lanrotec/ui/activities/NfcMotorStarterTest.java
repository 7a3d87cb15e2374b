package com.welvibex.lanrotec.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.widget.TextView;

import app.activities.DemoHost;
import app.res.ViewIds;
import app.storage.SettingsDatabase;
import app.ui.fragments.NfcFragment;

import com.welvibex.communication.bean.ConnectionType;
import com.welvibex.communication.bean.DeviceType;
import com.welvibex.communication.nfc.NfcManager2Test;
import com.welvibex.communication.nfc.PdmReaderForNfc;
import com.welvibex.lanrotec.ui.utils.OneAppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {NfcManager2Test.ShadowNfcV.class, NfcManager2Test.ShadowBasicTagTechnology.class})
public class NfcMotorStarterTest {

    private static Intent tagLaidOn() {
        return new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, NfcManager2Test.tag());
    }

    /** From the host's NFC start for a motor starter, the home screen reads its tag and opens its dashboard. */
    private static NfcDashboardActivity readMotorStarter() throws InterruptedException {
        NfcManager2Test.writeGambitTag();
        Intent homeIntent = shadowOf(new BootStrapActivityTest()
                .startFromHost(DeviceType.TESYS_GV4, ConnectionType.NFC).get()).getNextStartedActivity();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup();
        Robolectric.buildService(PdmReaderForNfc.class, shadowOf(home.get()).getNextStartedService()).create();
        home.newIntent(tagLaidOn());
        Intent[] opened = new Intent[1];
        DemoHost.await(() -> (opened[0] = shadowOf(home.get()).getNextStartedActivity()) != null);
        NfcDashboardActivity dashboard = Robolectric.buildActivity(NfcDashboardActivity.class, opened[0]).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return dashboard;
    }

    /** The dashboard's edit opens the NFC screen to write with the saved code; the tag is laid on it. */
    private static NfcFragment writeWith(NfcDashboardActivity dashboard, String savedCode) {
        OneAppUtils.setStringPref(dashboard, "SavedGambitCode", savedCode);
        dashboard.onEditToggled(false);
        ActivityController<NfcReadWriteActivity> write = Robolectric.buildActivity(NfcReadWriteActivity.class,
                shadowOf(dashboard).getNextStartedActivity()).setup();
        write.newIntent(tagLaidOn());
        return (NfcFragment) write.get().getSupportFragmentManager().findFragmentById(ViewIds.frag_common);
    }

    /** A read shows the tag's settings on the dashboard and keeps them in the history under the nameplate's serial number. */
    @Test
    public void readShowsTheSettingsAndSavesTheHistory() throws Exception {
        NfcDashboardActivity dashboard = readMotorStarter();
        assertEquals("800 A", ((TextView) dashboard.findViewById(ViewIds.txt_protect_settings_in)).getText().toString());
        assertEquals("8000 A", ((TextView) dashboard.findViewById(ViewIds.txt_protect_settings_ii)).getText().toString());
        SettingsDatabase db = new SettingsDatabase(dashboard);
        db.open();
        assertNotNull(db.findHistory("SN-7"));
    }

    /** A wrong code brings up the password popup and counts the failure under the tag's serial number. */
    @Test
    public void wrongCodeBringsUpThePasswordPopup() throws Exception {
        NfcFragment nfc = writeWith(readMotorStarter(), "Zz99");
        DemoHost.await(() -> nfc.popupView != null);
        assertTrue(nfc.popupView.popup.isShowing());
        assertEquals(1, OneAppUtils.getIntPref(nfc.getActivity(), "SN-7", 0));
    }

    /** A write that the tag does not take (it has no command area) brings up the connection-lost dialog. */
    @Test
    public void failedWriteBringsUpTheConnectionLostDialog() throws Exception {
        NfcFragment nfc = writeWith(readMotorStarter(), "Ab12");
        // The screen opens on the "NFC not available" message (no adapter here); the tag dismisses it.
        DemoHost.await(() -> "Write connection loss".equals(nfc.nfcDialog.getArguments().getString("stringContent")));
        assertTrue(nfc.nfcDialog.isShown());
    }
}
