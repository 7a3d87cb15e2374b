package com.welvibex.lanrotec.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import app.activities.DemoHost;

import com.welvibex.communication.bean.ConnectionType;
import com.welvibex.communication.bean.DeviceType;
import com.welvibex.communication.nfc.NfcManager2Test;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {NfcManager2Test.ShadowNfcV.class, NfcManager2Test.ShadowBasicTagTechnology.class})
public class NfcReadWriteActivityTest {

    /** A breaker's tag read from the NFC screen opens the breaker's dashboard for the tag it read. */
    @Test
    public void tagReadOpensTheBreakersDashboard() throws Exception {
        // A breaker's tag: its area table names the protection settings frame at block 200.
        Method put = NfcManager2Test.class.getDeclaredMethod("put", int.class, byte[].class);
        Method withCrc = NfcManager2Test.class.getDeclaredMethod("withCrc", ByteBuffer.class);
        put.setAccessible(true);
        withCrc.setAccessible(true);
        put.invoke(null, 0x40, ByteBuffer.allocate(12).putInt(0x80000007).putShort((short) 200).putShort((short) 71)
                .putInt(0x80FFFFFF).array());
        ByteBuffer settings = ByteBuffer.allocate(71);
        settings.putInt(800_000).putInt(8_000_000).putInt(200).putInt(1000) // In, Ii, Tsd, Tunbal start
                .putInt(630_000).putInt(16_000).putInt(200).putInt(4_000).putInt(300).putInt(100); // Ir, Tr, IgBackup, Isd, Ig, Tg
        settings.position(68);
        settings.put((byte) 0x01);
        put.invoke(null, 200, withCrc.invoke(null, settings));
        Intent nfc = shadowOf(new BootStrapActivityTest()
                .startFromHost(DeviceType.MASTERPACT_MTZ, ConnectionType.NFC).get()).getNextStartedActivity();
        ActivityController<NfcReadWriteActivity> c = Robolectric.buildActivity(NfcReadWriteActivity.class, nfc).setup();

        Bundle extras = new Bundle();
        extras.putByte("respflags", (byte) 0);
        extras.putByte("dsfid", (byte) 0);
        Tag tag = Tag.createMockTag(new byte[]{0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x02, (byte) 0xE0},
                new int[]{TagTechnology.NFC_V}, new Bundle[]{extras}, 0L);
        c.newIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));

        Intent[] opened = new Intent[1];
        DemoHost.await(() -> (opened[0] = shadowOf(c.get()).getNextStartedActivity()) != null);
        assertEquals(NfcDashboardActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals("E0 02 66 55 44 33 22 11", opened[0].getStringExtra("key_uuid"));
        NfcDashboardActivity dashboard = Robolectric.buildActivity(NfcDashboardActivity.class, opened[0]).setup().get();
        assertEquals("Masterpact MTZ", dashboard.toolbarTitle.getText().toString());
    }
}
