/*
 * Runs two FrameSender instances over one serial byte stream. The app side writes into an
 * in-memory wire, and the unit side is then fed that wire's bytes in five-byte pieces after three
 * bytes of noise. A hand-built packet is first passed to the app side as though the unit had been
 * heard, because data only goes out after a peer is heard. The test checks that the unit's
 * listener receives the same payload with group 35.
 */
package bus.frame.sender;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import bus.frame.BusFrame;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class FrameSenderTest {

    /**
     * A frame crosses the serial stream even when the port delivers it in odd pieces after noise:
     * a byte with a bad CRC costs one byte of resynchronisation.
     */
    @Test
    public void frameSurvivesSplitsAndNoise() throws Exception {
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        // The two ends take mirrored arguments: 35 and 21 here, 21 and 35 for the unit.
        FrameSender app = new FrameSender(35, 21, false);
        app.setTransmitter(bytes -> {
            wire.write(bytes, 0, bytes.length);
            return true;
        });
        FrameSender unit = new FrameSender(21, 35, false);
        LinkedBlockingQueue<BusFrame> received = new LinkedBlockingQueue<>();
        unit.setListener(message -> {
            if (message instanceof BusFrame) {
                received.add((BusFrame) message);
            }
        });
        app.launch();
        unit.launch();
        try {
            // Seven bytes: a leading 4, the four bytes of the control chunk, then a two-byte CRC.
            byte[] heard = new byte[3 + 4];
            heard[0] = 4;
            System.arraycopy(new byte[]{24, 0, 0, 21}, 0, heard, 1, 4);
            // CRC over the first five bytes, the leading 4 and the chunk, stored high byte first
            // at index 5 and low byte at index 6.
            int crc = util.checksum.Crc16Checksum.checksum(heard, 0, 5) & 0xFFFF;
            heard[5] = (byte) (crc >> 8);
            heard[6] = (byte) crc;
            app.receiveData(heard); // the unit is heard: data may go out

            byte[] payload = new byte[30];
            for (int i = 0; i < payload.length; i++) {
                payload[i] = (byte) (i + 1);
            }
            app.handle(new BusFrame(1, true, 21, 7, payload));
            // Gives the app side time to write the frame to the wire before the stream is copied.
            Thread.sleep(300);
            byte[] stream = wire.toByteArray();
            unit.receiveData(new byte[]{9, 9, 9}); // noise
            // Pieces of five bytes with a shorter last one: a 37-byte stream would go as seven
            // pieces of five and one of two.
            for (int at = 0; at < stream.length; at += 5) {
                unit.receiveData(java.util.Arrays.copyOfRange(stream, at, Math.min(at + 5, stream.length)));
            }
            BusFrame frame = received.poll(2, TimeUnit.SECONDS);
            assertArrayEquals(payload, frame.getData());
            assertEquals(35, frame.getGroup());
        } finally {
            app.stop();
            unit.stop();
        }
    }
}
