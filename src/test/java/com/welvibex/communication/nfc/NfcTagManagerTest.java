/*
 * Reads simulated NFC-V tags through NfcTagManager under Robolectric. ShadowNfcV answers tag
 * commands from a static block map, and helper methods lay out whole tag images in that map. The
 * Result callback lets each test wait on a latch until the read ends. The tests check the mapping
 * and id that are reported, and the settings that reach the PDM bus or the common cache. The block
 * map is static and shared, so each test clears or rewrites it before reading.
 */
package com.welvibex.communication.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.nfc.Tag;
import android.nfc.tech.NfcV;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import com.welvibex.communication.data.CommonCache;
import com.welvibex.partner.mnb.launcher.nfc.util.NfcAreaManager;
import com.welvibex.partner.mnb.launcher.nfc.util.NfcWriteError;
import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.pdmbus.iPdmPublisher;
import com.welvibex.pdm.cdc.pdmbus.iPdmReader;
import com.welvibex.pdm.cdc.tCdcAsg;
import com.welvibex.pdm.toli2pdm.common.NameHolder;
import com.welvibex.pdm.toli2pdm.common.NotificationLevel;

import app.bootstrap.StackManager;
import app.breaker.data.refs.BreakerDataRefs;
import util.checksum.Crc16Checksum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {NfcTagManagerTest.ShadowNfcV.class, NfcTagManagerTest.ShadowBasicTagTechnology.class})
public class NfcTagManagerTest {

    /** An ISO 15693 tag memory of 4-byte blocks answering the read, write and password commands. */
    @Implements(NfcV.class)
    public static class ShadowNfcV extends ShadowBasicTagTechnology {
        /**
         * The id reported for the tag is these bytes in reverse order, as the first test's
         * expected string shows.
         */
        static final byte[] UID = {0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x02, (byte) 0xE0};
        /**
         * Keyed by block number, with each value one 4-byte block; concurrent because the manager
         * may read it from another thread while the test waits on a latch.
         */
        static final Map<Integer, byte[]> blocks = new ConcurrentHashMap<>();

        @Implementation
        protected byte[] transceive(byte[] c) {
            // The command code is the second byte; any command not listed answers a single zero
            // byte.
            switch (c[1]) {
                case 0x2B: {
                    // Replies with 16 bytes, with the UID copied to offsets 2 through 9 and the
                    // rest zero.
                    byte[] info = new byte[16];
                    System.arraycopy(UID, 0, info, 2, 8);
                    return info;
                }
                case 0x23: {
                    // The block address is little-endian in bytes 2 and 3, and byte 4 holds the
                    // count minus one, so c[4] = 10 reads 11 blocks; the reply is one leading
                    // byte, then 4 bytes per block, with unwritten blocks read as zeros.
                    int start = (c[2] & 0xFF) | (c[3] & 0xFF) << 8;
                    int count = (c[4] & 0xFF) + 1;
                    byte[] answer = new byte[1 + count * 4];
                    for (int i = 0; i < count; i++) {
                        System.arraycopy(blocks.getOrDefault(start + i, new byte[4]), 0, answer, 1 + i * 4, 4);
                    }
                    return answer;
                }
                case 0x21:
                    // Stores the four data bytes at the little-endian block address and replies
                    // with a single zero byte.
                    blocks.put((c[2] & 0xFF) | (c[3] & 0xFF) << 8, new byte[]{c[4], c[5], c[6], c[7]});
                    return new byte[]{0};
                default:
                    return new byte[]{0};
            }
        }
    }

    // Makes connect and close do nothing, so the NfcV object built from the mock tag can be used
    // without a real tag.
    @Implements(className = "android.nfc.tech.BasicTagTechnology")
    public static class ShadowBasicTagTechnology {
        @Implementation
        protected void connect() {
        }

        @Implementation
        protected void close() {
        }
    }

    /** The tag's bytes from the given block on. */
    public static byte[] bytesAt(int block, int length) {
        // Rounds the length up to whole blocks, so 43 bytes take 44 bytes or 11 blocks, then trims
        // the copy back to the asked length.
        ByteBuffer bytes = ByteBuffer.allocate((length + 3) / 4 * 4);
        for (int i = 0; i < length; i += 4) {
            bytes.put(ShadowNfcV.blocks.getOrDefault(block + i / 4, new byte[4]));
        }
        return java.util.Arrays.copyOf(bytes.array(), length);
    }

    private static void put(int block, byte[] data) {
        for (int i = 0; i < data.length; i += 4) {
            byte[] b = new byte[4];
            // A short last chunk is padded with zeros, so a 3-byte tail still fills a whole block.
            System.arraycopy(data, i, b, 0, Math.min(4, data.length - i));
            ShadowNfcV.blocks.put(block + i / 4, b);
        }
    }

    private static byte[] withCrc(ByteBuffer frame) {
        // The CRC covers everything written so far and is appended as two bytes, so a frame buffer
        // must be allocated exactly two bytes larger than its data.
        int length = frame.position();
        frame.putShort((short) Crc16Checksum.checksum(frame.array(), 0, length));
        return frame.array();
    }

    /** The nameplate area's texts, each ended by a zero byte; the serial number is the one the host's start names. */
    private static byte[] nameplate(String name) {
        return ("Vendor\0" + name + "\0" + name + "\0SN-7\0REF-1\0HW1\0FW1\0").getBytes();
    }

    /**
     * A motor starter's tag. Area table at block 0x40: scale table at 100, the two read frames at 200 and 220, the access
     * code at 240, the nameplate at 260, and where the tag takes writes the two command frames at 280 and 290.
     */
    public static void writeGambitTag(boolean commandAreas) {
        ShadowNfcV.blocks.clear();
        // Each entry is an int and two shorts, 8 bytes. With the command areas, 7 entries plus the
        // ending int take all 60 bytes; without them, 5 entries take 44 and the rest stays zero.
        ByteBuffer table = ByteBuffer.allocate(60);
        if (commandAreas) {
            table.putInt(0x6080000E).putShort((short) 280).putShort((short) 15);
            table.putInt(0x6080000F).putShort((short) 290).putShort((short) 31);
        }
        table.putInt(0x00800009).putShort((short) 100).putShort((short) 194);
        table.putInt(0x0080000A).putShort((short) 200).putShort((short) 43);
        table.putInt(0x0080000B).putShort((short) 220).putShort((short) 31);
        table.putInt(0x60800010).putShort((short) 240).putShort((short) 16);
        table.putInt(0x80000003).putShort((short) 260).putShort((short) 64);
        table.putInt(0x80FFFFFF);
        put(0x40, table.array());

        ByteBuffer scale = ByteBuffer.allocate(194);
        for (int index = 4; index < 20; index++) {
            // 16 entries of 12 bytes are 192 bytes, leaving exactly 2 for the CRC in the 194-byte
            // frame.
            scale.put((byte) index).put((byte) 0x20).putShort((short) 500).putInt(500).putInt(12000);
        }
        put(100, withCrc(scale));

        ByteBuffer settings = ByteBuffer.allocate(43);
        // Ten ints are 40 bytes and the flag byte makes 41; the CRC brings it to 43.
        settings.putInt(800_000).putInt(8_000_000).putInt(200).putInt(1000) // In, Ii, Tsd, Tunbal start
                .putInt(630_000).putInt(16_000).putInt(200).putInt(4_000).putInt(300).putInt(100) // Ir, Tr, IgBackup, Isd, Ig, Tg
                .put((byte) 0x81);
        put(200, withCrc(settings));

        ByteBuffer unbalance = ByteBuffer.allocate(31);
        // Seven ints and a byte are 29 bytes; the CRC brings it to 31.
        unbalance.putInt(30_000).putInt(4_000).putInt(2_000).putInt(3_000).putInt(4_000).putInt(5_000).putInt(1_000)
                .put((byte) 0x01);
        put(220, withCrc(unbalance));

        // The access code takes a single block at 240.
        put(240, "Ab12".getBytes());
        put(260, nameplate("TeSys GV4"));
    }

    /**
     * A breaker's tag, no jam pickup set. Area table at block 0x40: the scale table in the basic trip context at 100, the
     * protection status frame at 200, the nameplate at 260, the command frames at 280.
     */
    public static void writeBreakerTag() {
        ShadowNfcV.blocks.clear();
        // Four 8-byte entries and the ending int fill the 36 bytes.
        put(0x40, ByteBuffer.allocate(36).putInt(0x80000001).putShort((short) 100).putShort((short) 194)
                .putInt(0x80000007).putShort((short) 200).putShort((short) 71)
                .putInt(0x80000009).putShort((short) 280).putShort((short) 64)
                .putInt(0x80000003).putShort((short) 260).putShort((short) 64).putInt(0x80FFFFFF).array());
        ByteBuffer scale = ByteBuffer.allocate(194);
        for (int index = 4; index < 20; index++) {
            // Same entry layout as the Gambit scale table, with a different second byte and 100 in
            // place of 500.
            scale.put((byte) index).put((byte) 0x21).putShort((short) 100).putInt(500).putInt(12000);
        }
        put(100, withCrc(scale));
        ByteBuffer status = ByteBuffer.allocate(71);
        status.putInt(800_000).putInt(8_000_000).putInt(200).putInt(1000) // In, Ii, Tsd, Tunbal start
                .putInt(630_400).putInt(16_000).putInt(200).putInt(4_000).putInt(300).putInt(100); // Ir, Tr, IgBackup, Isd, Ig, Tg
        // Bytes 40 to 67 stay zero; the flag at 68 and the CRC at 69 and 70 fill the 71-byte
        // frame.
        status.position(68);
        status.put((byte) 0x01);
        put(200, withCrc(status));
        put(260, nameplate("Masterpact MTZ"));
    }

    // Keeps what the read reported. Each end callback counts the latch down once, but onRetry does
    // not, so a retry alone leaves the test waiting.
    private static class Result implements NfcTagManager.NfcCallback {
        final CountDownLatch done = new CountDownLatch(1);
        NfcAreaManager.NfcMapping mapping;
        String id;
        NfcWriteError error;

        @Override
        public void onReadSuccess(NfcAreaManager.NfcMapping mapping, String id, Map<NotificationLevel, List<NameHolder>> n) {
            this.mapping = mapping;
            this.id = id;
            done.countDown();
        }

        @Override
        public void onRetry() {
        }

        @Override
        public void onDumpCompleted(Map<Integer, byte[]> content, Map<Integer, String> labels) {
            done.countDown();
        }

        @Override
        public void onFailed(NfcWriteError error, String id, Map<NotificationLevel, List<NameHolder>> n) {
            this.error = error;
            done.countDown();
        }

        @Override
        public void onTagLost() {
            done.countDown();
        }
    }

    // NfcV reads the response flags and DSFID from these extras when the tag is taken as NFC-V, so
    // both must be present.
    public static Tag tag() {
        Bundle extras = new Bundle();
        extras.putByte("respflags", (byte) 0);
        extras.putByte("dsfid", (byte) 0);
        return Tag.createMockTag(ShadowNfcV.UID, new int[]{TagTechnology.NFC_V}, new Bundle[]{extras}, 0L);
    }

    /** A read of a Gambit tag publishes its settings on the PDM bus and reports the layout. */
    @Test
    public void readingAGambitTagPublishesItsSettings() throws Exception {
        writeGambitTag(false);
        // The manager is a singleton, and the layout written above must be in place before
        // startRead.
        NfcTagManager manager = NfcTagManager.getInstance();
        Map<tCdcORef, tCdcCommon> published = new ConcurrentHashMap<>();
        // Records each published tCdcAsg by its source reference so that single settings can be
        // looked up.
        StackManager.pdmBus.AddPdmReader(new iPdmReader() {
            @Override
            public boolean AreYouInterrestIn(ePdmType type, tCdcORef src, tCdcORef dst) {
                return type == ePdmType.tCdcAsg;
            }

            @Override
            public void SetThePublisher(iPdmPublisher publisher) {
            }

            @Override
            public void TakeNewCdc(tCdcCommon cdc, long validity) {
                published.put(cdc.getSrc(), cdc);
            }
        });

        Result result = new Result();
        manager.startRead(tag(), result);
        // The read ends on another thread; ten seconds bound the wait, and a timeout fails the
        // assertion.
        assertTrue(result.done.await(10, TimeUnit.SECONDS));

        assertEquals(NfcAreaManager.NfcMapping.Gambit, result.mapping);
        assertEquals("E0 02 66 55 44 33 22 11", result.id);
        tCdcAsg ir = (tCdcAsg) published.get(BreakerDataRefs.ltPtocStrVal);
        assertNotNull(ir);
        // Ir is written on the tag as 630_000 and expected as 630; Isd, written as 4_000, is
        // expected as four times Ir.
        assertEquals(630f, ir.getFloatSetMag(), 0.001f);
        tCdcAsg isd = (tCdcAsg) published.get(BreakerDataRefs.stPtocStrVal);
        assertEquals(4f * 630f, isd.getFloatSetMag(), 0.01f);
    }

    /** A breaker's tag, its scale table in the basic trip context, puts its settings in the cache. */
    @Test
    public void readingABreakerTagCachesItsSettings() throws Exception {
        writeBreakerTag();
        // The service is created before the read, and the test then finds Ir in the cache.
        Robolectric.buildService(PdmReaderForNfc.class).create();

        Result result = new Result();
        NfcTagManager.getInstance().startRead(tag(), result);
        assertTrue(result.done.await(10, TimeUnit.SECONDS));

        assertEquals(NfcAreaManager.NfcMapping.Nova, result.mapping);
        tCdcAsg ir = (tCdcAsg) CommonCache.getInstance().get(BreakerDataRefs.ltPtocStrVal);
        assertNotNull(ir);
        // Ir is 630_400 on this tag, so the expected 630.4 sets this read apart from the Gambit
        // one.
        assertEquals(630.4f, ir.getFloatSetMag(), 0.001f);
    }

    /** A tag whose area table lacks the stop uid is refused with a read error. */
    @Test
    public void tagWithoutAreaTableFails() throws Exception {
        // An empty block map reads back as all zeros, so the read finds no area table and must end
        // in onFailed.
        ShadowNfcV.blocks.clear();
        Result result = new Result();
        NfcTagManager.getInstance().startRead(tag(), result);
        assertTrue(result.done.await(10, TimeUnit.SECONDS));
        assertNotNull(result.error);
    }
}
