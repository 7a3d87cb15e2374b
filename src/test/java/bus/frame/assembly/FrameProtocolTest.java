/*
 * Checks that FrameProtocol splits an outgoing frame into chunks through its transport, and that a
 * second instance fed those chunks gives the whole frame to its listener. The sender's transport
 * records each chunk and passes it straight to the receiver's receive, so both ends run inside one
 * test. The sender refuses data until it has received a chunk from a peer.
 */
package bus.frame.assembly;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import bus.frame.BusFrame;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class FrameProtocolTest {

    /** A 40-byte frame leaves as three chunks (8, 16 and 16 payload bytes) and arrives whole at the far end. */
    @Test
    public void frameIsSplitIntoChunksAndReassembled() throws Exception {
        FrameProtocol receiver = new FrameProtocol();
        LinkedBlockingQueue<BusFrame> delivered = new LinkedBlockingQueue<>();
        receiver.setListener(m -> delivered.add((BusFrame) m));
        receiver.start();

        List<byte[]> chunks = new ArrayList<>();
        FrameProtocol sender = new FrameProtocol();
        sender.setTransport(chunk -> { chunks.add(chunk); return receiver.receive(chunk); });
        sender.start();
        try {
            byte[] payload = new byte[40];
            for (int i = 0; i < payload.length; i++) payload[i] = (byte) (i * 7);
            // Before any chunk from a peer has arrived, handle returns false and nothing is sent.
            assertFalse("data waits until a peer has been heard", sender.handle(new BusFrame(1, true, 0x21, 7, payload)));

            sender.receive(new byte[] {24, 0, 0, 5}); // a control chunk from peer 5
            assertTrue(sender.handle(new BusFrame(1, true, 0x21, 7, payload)));

            // Delivery may come on another thread, so the frame is polled with a two-second wait;
            // if nothing arrives, frame is null and the assertions below fail.
            BusFrame frame = delivered.poll(2, TimeUnit.SECONDS);
            assertEquals(3, chunks.size());
            // The first chunk is 12 bytes long but carries 8 payload bytes, so 4 bytes go to the
            // chunk's own header.
            assertEquals(12, chunks.get(0).length);
            assertArrayEquals(payload, frame.getData());
            assertEquals(0x21, frame.getOpcode());
            assertTrue(frame.isRequest());
        } finally {
            // Stopped in finally so that both instances end even when an assertion fails.
            sender.stop();
            receiver.stop();
        }
    }
}
