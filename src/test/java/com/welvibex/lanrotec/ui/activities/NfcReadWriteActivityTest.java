package com.welvibex.lanrotec.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.widget.TextView;

import app.activities.DemoHost;
import app.res.ViewIds;
import app.ui.fragments.DashboardTabsFragment;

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

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {NfcManager2Test.ShadowNfcV.class, NfcManager2Test.ShadowBasicTagTechnology.class})
public class NfcReadWriteActivityTest {

    /** A breaker's tag read from the NFC screen opens the breaker's dashboard for the tag it read, under its title, with the tag's settings and its nameplate's info tab. */
    @Test
    public void tagReadOpensTheBreakersDashboard() throws Exception {
        NfcManager2Test.writeBreakerTag();
        Intent nfc = shadowOf(new BootStrapActivityTest()
                .startFromHost(DeviceType.MASTERPACT_MTZ, ConnectionType.NFC).get()).getNextStartedActivity();
        ActivityController<NfcReadWriteActivity> c = Robolectric.buildActivity(NfcReadWriteActivity.class, nfc).setup();
        Robolectric.buildService(PdmReaderForNfc.class, shadowOf(c.get()).getNextStartedService()).create();

        c.newIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, NfcManager2Test.tag()));

        Intent[] opened = new Intent[1];
        DemoHost.await(() -> (opened[0] = shadowOf(c.get()).getNextStartedActivity()) != null);
        assertEquals(NfcDashboardActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals("E0 02 66 55 44 33 22 11", opened[0].getStringExtra("key_uuid"));
        NfcDashboardActivity dashboard = Robolectric.buildActivity(NfcDashboardActivity.class, opened[0]).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Masterpact MTZ", dashboard.toolbarTitle.getText().toString());
        assertEquals("800 A", ((TextView) dashboard.findViewById(ViewIds.txt_protect_settings_in)).getText().toString());
        assertTrue(((DashboardTabsFragment) dashboard.currentFragment).infoFragment.isAdded());
    }
}
