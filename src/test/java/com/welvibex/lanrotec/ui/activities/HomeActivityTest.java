package com.welvibex.lanrotec.ui.activities;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.res.ViewIds;
import app.ui.fragments.HistoryFragment;
import app.ui.fragments.NfcFragment;
import app.ui.fragments.SettingsFragment;

import androidx.fragment.app.Fragment;

import com.welvibex.communication.bean.ConnectionType;
import com.welvibex.communication.bean.DeviceType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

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
