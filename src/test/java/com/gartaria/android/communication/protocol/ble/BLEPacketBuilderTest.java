/*
 * Tests BLEPacketBuilder with chunks that PacketSplitter makes from one 45-byte frame at chunk
 * size 19. Whole chunks rebuild the frame with a valid checksum, a changed byte in the first chunk
 * fails the checksum, and a chunk that reaches past a small buffer is refused.
 */
package com.gartaria.android.communication.protocol.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BLEPacketBuilderTest {

    /**
     * Byte i holds i*7+200 cut to a byte: for i=8 the sum is 256, which is stored as 0, so the
     * frame mixes high and low byte values.
     */
    private static byte[] frame() {
        byte[] frame = new byte[45];
        for (int i = 0; i < frame.length; i++) {
            frame[i] = (byte) (i * 7 + 200);
        }
        return frame;
    }

    /** Chunks from the splitter, sent last offset first, rebuild the frame with its checksum. */
    @Test
    public void splitFrameIsRebuiltAndCompletedByTheOffsetZeroChunk() {
        PacketSplitter splitter = PacketSplitter.create(frame(), 19);
        BLEPacketBuilder builder = new BLEPacketBuilder(255);
        while (splitter.hasNext()) {
            // isInvalid stays false while chunks are still coming and is true once the last one
            // has been appended.
            assertFalse(builder.isInvalid());
            builder.appendChunk(splitter.nextPacket());
        }
        assertTrue(builder.isInvalid());
        assertTrue(builder.isChecksumValid());
        assertArrayEquals(frame(), builder.getPayload());
    }

    @Test
    public void corruptedChunkFailsTheChecksum() {
        PacketSplitter splitter = PacketSplitter.create(frame(), 19);
        BLEPacketBuilder builder = new BLEPacketBuilder(255);
        byte[] chunk = splitter.nextPacket();
        // Changes one byte of the first chunk; all the other chunks still arrive, so only the
        // checksum reveals the change.
        chunk[3]++;
        builder.appendChunk(chunk);
        while (splitter.hasNext()) {
            builder.appendChunk(splitter.nextPacket());
        }
        assertFalse(builder.isChecksumValid());
    }

    @Test(expected = IllegalArgumentException.class)
    public void chunkPastTheBufferIsRefused() {
        // A 16-byte builder given a six-byte chunk that begins with 12 must throw
        // IllegalArgumentException.
        new BLEPacketBuilder(16).appendChunk(new byte[]{12, 1, 2, 3, 4, 5});
    }
}
