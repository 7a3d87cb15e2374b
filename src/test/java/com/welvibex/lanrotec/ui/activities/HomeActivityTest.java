package com.welvibex.lanrotec.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Looper;
import android.widget.TextView;

import app.activities.DemoHost;
import app.res.ViewIds;
import app.ui.fragments.HistoryFragment;
import app.ui.fragments.NfcFragment;
import app.ui.fragments.SettingsFragment;

import androidx.fragment.app.Fragment;

import com.welvibex.communication.bean.ConnectionType;
import com.welvibex.communication.bean.DeviceType;
import com.welvibex.communication.nfc.NfcManager2Test;
import com.welvibex.communication.nfc.PdmReaderForNfc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /** A motor starter's tag read on the NFC home screen opens its dashboard, which shows the tag's settings. */
    @Test
    @Config(shadows = {NfcManager2Test.ShadowNfcV.class, NfcManager2Test.ShadowBasicTagTechnology.class})
    public void motorStarterTagReadShowsItsSettings() throws Exception {
        Method writeGambitTag = NfcManager2Test.class.getDeclaredMethod("writeGambitTag");
        Method tag = NfcManager2Test.class.getDeclaredMethod("tag");
        writeGambitTag.setAccessible(true);
        tag.setAccessible(true);
        writeGambitTag.invoke(null);
        Intent home0 = shadowOf(new BootStrapActivityTest()
                .startFromHost(DeviceType.TESYS_GV4, ConnectionType.NFC).get()).getNextStartedActivity();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, home0).setup();
        // Android starts the reader service that the home screen asks for.
        Robolectric.buildService(PdmReaderForNfc.class, shadowOf(home.get()).getNextStartedService()).create();

        home.newIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, (Tag) tag.invoke(null)));
        Intent[] opened = new Intent[1];
        DemoHost.await(() -> (opened[0] = shadowOf(home.get()).getNextStartedActivity()) != null && opened[0].getComponent() != null);
        NfcDashboardActivity dashboard = Robolectric.buildActivity(NfcDashboardActivity.class, opened[0]).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("800 A", ((TextView) dashboard.findViewById(ViewIds.txt_protect_settings_in)).getText().toString());
        assertEquals("8000 A", ((TextView) dashboard.findViewById(ViewIds.txt_protect_settings_ii)).getText().toString());
    }

    private static Fragment shown(HomeActivity home) {
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(ViewIds.frame);
    }

    /**
     * A motor starter's tag opens the NFC home screen; the drawer's entries show the settings and the history, and back returns to the NFC screen, then leaves.
     */
    @Test
    public void nfcHomeWithDrawer() {
        // The host starts the module for a motor starter's tag; BootStrapActivity opens the home.
        Intent home0 = shadowOf(new BootStrapActivityTest()
                .startFromHost(DeviceType.TESYS_GV4, ConnectionType.NFC).get()).getNextStartedActivity();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, home0).setup().get();
        assertTrue(shown(home) instanceof NfcFragment);
        assertNotNull(home.dangerWarningCallbacks);

        // The drawer's motor menu: scan 0, settings 1, history 2.
        home.navigationHelper.menuList.performItemClick(null, 1, 0);
        assertTrue(shown(home) instanceof SettingsFragment);
        home.navigationHelper.menuList.performItemClick(null, 2, 0);
        assertTrue(shown(home) instanceof HistoryFragment);

        home.onBackPressed();
        assertTrue(shown(home) instanceof NfcFragment);
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
