package com.welvibex.lanrotec.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import app.activities.DemoHost;
import app.res.ViewIds;
import app.storage.SettingsDatabase;
import app.ui.fragments.DashboardTabsFragment;
import app.ui.fragments.NfcFragment;

import com.welvibex.communication.bean.ConnectionType;
import com.welvibex.communication.bean.DeviceType;
import com.welvibex.communication.nfc.NfcTagManagerTest;
import com.welvibex.communication.nfc.PdmReaderForNfc;
import com.welvibex.lanrotec.ui.fragments.ProtectionSettingsFragment;
import com.welvibex.lanrotec.ui.utils.OneAppUtils;
import com.welvibex.lanrotec.ui.utils.views.EditAsgView;
import com.welvibex.lanrotec.ui.views.protectiongroups.BaseProtectionGroupView;
import com.welvibex.lanrotec.ui.views.protectiongroups.LsiProtectionGroupView;
import com.welvibex.partner.mnb.launcher.nfc.settings.ExtendedProtectionSettings;
import com.welvibex.ui.utils.protectiontransactions.ProtectionTransactions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {NfcTagManagerTest.ShadowNfcV.class, NfcTagManagerTest.ShadowBasicTagTechnology.class})
public class NfcMotorStarterTest {

    private static Intent tagLaidOn() {
        return new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, NfcTagManagerTest.tag());
    }

    /** From the host's NFC start for a motor starter, the home screen reads its tag and opens its dashboard. */
    private static NfcDashboardActivity readMotorStarter(boolean commandAreas) throws InterruptedException {
        NfcTagManagerTest.writeGambitTag(commandAreas);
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

    static LsiProtectionGroupView longTimeCard(NfcDashboardActivity dashboard) {
        for (BaseProtectionGroupView group : ((DashboardTabsFragment) dashboard.currentFragment).protectionSettings.protectionGroups) {
            if (group instanceof LsiProtectionGroupView) {
                return (LsiProtectionGroupView) group;
            }
        }
        return null;
    }

    static NfcFragment layTagOn(Intent screen) {
        ActivityController<NfcReadWriteActivity> nfc = Robolectric.buildActivity(NfcReadWriteActivity.class, screen).setup();
        nfc.newIntent(tagLaidOn());
        return (NfcFragment) nfc.get().getSupportFragmentManager().findFragmentById(ViewIds.frag_common);
    }

    /**
     * On the dashboard's protection tab the user edits, steps the long-time card's Isd up once and applies it with the
     * saved code. Returns the request of the NFC screen that Apply opens.
     */
    static Intent applyIsdStep(NfcDashboardActivity dashboard, String savedCode) throws InterruptedException {
        OneAppUtils.setStringPref(dashboard, "SavedGambitCode", savedCode);
        ProtectionSettingsFragment settings = ((DashboardTabsFragment) dashboard.currentFragment).protectionSettings;
        settings.headerViews.iterator().next().editButton.performClick();
        DemoHost.await(ProtectionTransactions::isReady);
        LsiProtectionGroupView card = longTimeCard(dashboard);
        card.findViewById(ViewIds.lay_head).performClick();
        EditAsgView isd = card.editDialog.iSdView;
        isd.findViewById(ViewIds.layout_sum_up).performClick();
        isd.seekBar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        DemoHost.await(settings.applyButton::isEnabled);
        shadowOf(dashboard.getApplication()).getLatestPopupWindow().getContentView().findViewById(ViewIds.layout_OK).performClick();
        settings.applyButton.performClick();
        shadowOf(dashboard.getApplication()).getLatestPopupWindow().getContentView().findViewById(ViewIds.popup_input_yes).performClick();
        return nextNfcScreen(dashboard, 4);
    }

    /** The next NFC screen that the activity starts in the given mode. */
    private static Intent nextNfcScreen(Activity activity, int mode) throws InterruptedException {
        Intent[] screen = new Intent[1];
        DemoHost.await(() -> {
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null && started.getIntExtra("key_mode", 0) == mode) screen[0] = started;
            return screen[0] != null;
        });
        return screen[0];
    }

    static boolean shows(NfcFragment nfc, String message) {
        return nfc.nfcDialog != null && message.equals(nfc.nfcDialog.getArguments().getString("stringContent"));
    }

    /** The NFC screen as it shows, saved under target/nfc. */
    static void savePng(NfcFragment nfc, String name) throws Exception {
        View root = nfc.getActivity().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("project.basedir", "."), "target/nfc/" + name + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** A read shows the tag's settings on the dashboard and keeps them in the history under the nameplate's serial number. */
    @Test
    public void readShowsTheSettingsAndSavesTheHistory() throws Exception {
        NfcDashboardActivity dashboard = readMotorStarter(false);
        assertEquals("800 A", ((TextView) dashboard.findViewById(ViewIds.txt_protect_settings_in)).getText().toString());
        assertEquals("8000 A", ((TextView) dashboard.findViewById(ViewIds.txt_protect_settings_ii)).getText().toString());
        SettingsDatabase db = new SettingsDatabase(dashboard);
        db.open();
        assertNotNull(db.findHistory("SN-7"));
    }

    /**
     * An Isd step applied on the dashboard opens the NFC write, which puts it in the tag's fast command frame; the
     * dashboard then shows what the tag holds. The NFC screen shows its step picture.
     */
    @Test
    public void appliedIsdStepReachesTheTag() throws Exception {
        NfcDashboardActivity dashboard = readMotorStarter(true);
        assertEquals("2520 A", longTimeCard(dashboard).isdText.getText().toString());
        Intent request = applyIsdStep(dashboard, "Ab12");
        NfcFragment nfc = layTagOn(request);
        DemoHost.await(() -> shows(nfc, "Restart motor"));
        ExtendedProtectionSettings sent = ExtendedProtectionSettings.parse(NfcTagManagerTest.bytesAt(280, 15));
        assertTrue(sent.isValid());
        assertEquals(5f, sent.getIsd(), 0.001f); // x Ir, 630 A
        shadowOf(dashboard).receiveResult(request, Activity.RESULT_OK, shadowOf(nfc.getActivity()).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3150 A", longTimeCard(dashboard).isdText.getText().toString());
        assertTrue(nfc.mGifImageView.getHeight() > 1);
        savePng(nfc, "motor-starter-write");
    }

    /**
     * A wrong code brings up the password popup and counts the failure under the tag's serial number; the code typed
     * there is the one that the password write puts on the tag and keeps for the next write.
     */
    @Test
    public void wrongCodeBringsUpThePasswordPopup() throws Exception {
        NfcFragment nfc = layTagOn(applyIsdStep(readMotorStarter(false), "Zz99"));
        DemoHost.await(() -> nfc.popupView != null);
        assertTrue(nfc.popupView.popup.isShowing());
        assertEquals(1, OneAppUtils.getIntPref(nfc.getActivity(), "SN-7", 0));

        nfc.popupView.input.setText("Ab12");
        nfc.popupView.popup.getContentView().findViewById(ViewIds.popup_input_yes).performClick();
        NfcFragment password = layTagOn(nextNfcScreen(nfc.getActivity(), 8));
        DemoHost.await(() -> shows(password, "Password written success"));
        assertEquals("Ab12", new String(NfcTagManagerTest.bytesAt(240, 4), StandardCharsets.US_ASCII));
        assertEquals("Ab12", OneAppUtils.getStringPref(nfc.getActivity(), "SavedGambitCode", ""));
    }

    /** A write that the tag does not take (it has no command area) brings up the connection-lost dialog. */
    @Test
    public void failedWriteBringsUpTheConnectionLostDialog() throws Exception {
        NfcFragment nfc = layTagOn(applyIsdStep(readMotorStarter(false), "Ab12"));
        // The screen opens on the "NFC not available" message (no adapter here); the tag dismisses it.
        DemoHost.await(() -> shows(nfc, "Write connection loss"));
        assertTrue(nfc.nfcDialog.isShown());
    }
}
