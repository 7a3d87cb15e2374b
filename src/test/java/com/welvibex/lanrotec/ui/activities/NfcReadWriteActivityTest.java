package com.welvibex.lanrotec.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.activities.DemoHost;
import app.res.ViewIds;
import app.ui.fragments.DashboardTabsFragment;
import app.ui.fragments.NfcFragment;

import com.welvibex.communication.bean.ConnectionType;
import com.welvibex.communication.bean.DeviceType;
import com.welvibex.communication.nfc.NfcTagManagerTest;
import com.welvibex.communication.nfc.PdmReaderForNfc;
import com.welvibex.partner.mnb.launcher.nfc.settings.ExtendedProtectionSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {NfcTagManagerTest.ShadowNfcV.class, NfcTagManagerTest.ShadowBasicTagTechnology.class})
public class NfcReadWriteActivityTest {

    /** From the host's NFC start for a breaker, the NFC screen reads its tag and opens its dashboard for the tag it read. */
    private static NfcDashboardActivity readBreaker() throws Exception {
        NfcTagManagerTest.writeBreakerTag();
        Intent nfc = shadowOf(new BootStrapActivityTest()
                .startFromHost(DeviceType.MASTERPACT_MTZ, ConnectionType.NFC).get()).getNextStartedActivity();
        ActivityController<NfcReadWriteActivity> c = Robolectric.buildActivity(NfcReadWriteActivity.class, nfc).setup();
        Robolectric.buildService(PdmReaderForNfc.class, shadowOf(c.get()).getNextStartedService()).create();

        c.newIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, NfcTagManagerTest.tag()));

        Intent[] opened = new Intent[1];
        DemoHost.await(() -> (opened[0] = shadowOf(c.get()).getNextStartedActivity()) != null);
        assertEquals(NfcDashboardActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals("E0 02 66 55 44 33 22 11", opened[0].getStringExtra("key_uuid"));
        NfcDashboardActivity dashboard = Robolectric.buildActivity(NfcDashboardActivity.class, opened[0]).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return dashboard;
    }

    /** A breaker's tag read from the NFC screen opens the breaker's dashboard for the tag it read, under its title, with the tag's settings and its nameplate's info tab. */
    @Test
    public void tagReadOpensTheBreakersDashboard() throws Exception {
        NfcDashboardActivity dashboard = readBreaker();
        assertEquals("Masterpact MTZ", dashboard.toolbarTitle.getText().toString());
        assertEquals("800 A", ((TextView) dashboard.findViewById(ViewIds.txt_protect_settings_in)).getText().toString());
        assertTrue(((DashboardTabsFragment) dashboard.currentFragment).infoFragment.isAdded());
    }

    /**
     * An Isd step applied on the breaker's dashboard opens the NFC write, which puts it in the tag's command area;
     * the dashboard then shows what the tag holds. The NFC screen shows the phone and the breaker, without the motor
     * starter's step texts.
     */
    @Test
    public void appliedIsdStepReachesTheTag() throws Exception {
        NfcDashboardActivity dashboard = readBreaker();
        assertEquals("2522 A", NfcMotorStarterTest.longTimeCard(dashboard).isdText.getText().toString());
        Intent request = NfcMotorStarterTest.applyIsdStep(dashboard, "");
        NfcFragment nfc = NfcMotorStarterTest.layTagOn(request);
        DemoHost.await(() -> NfcMotorStarterTest.shows(nfc, "Restart motor"));
        ExtendedProtectionSettings sent = ExtendedProtectionSettings.parse(NfcTagManagerTest.bytesAt(280, 15));
        assertTrue(sent.isValid());
        assertEquals(4.6f, sent.getIsd(), 0.001f); // x Ir, 630.4 A
        shadowOf(dashboard).receiveResult(request, Activity.RESULT_OK, shadowOf(nfc.getActivity()).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2900 A", NfcMotorStarterTest.longTimeCard(dashboard).isdText.getText().toString());
        for (View image : new View[] {nfc.phoneImage, nfc.masterpactImage}) {
            assertTrue(image.getWidth() > 0 && image.getHeight() > 0 && image.isShown());
        }
        assertFalse(nfc.number.isShown() || nfc.subtitleText.isShown());
        NfcMotorStarterTest.savePng(nfc, "breaker-write");
    }
}
