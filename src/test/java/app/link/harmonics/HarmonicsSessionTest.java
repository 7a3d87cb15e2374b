/*
 * Checks that a HarmonicsSession attached under a Router sends a section read through the router's
 * transport with the requested type in its payload. It also checks that a reply delivered back
 * through the same Router reaches the HarmonicsListener as a decoded SectionHeader. The transport
 * only records outgoing frames in a list. The reply is built from the recorded request: its header
 * and its first four payload bytes are reused. The test then compares the decoded type, address,
 * count and float slot with what it put in.
 */
package app.link.harmonics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import app.archive.SectionHeader;
import app.array.floats.FloatArrayValue;
import app.routing.NodeBase;
import app.routing.Router;
import app.timing.tasks.TaskScheduler;
import bus.frame.BusFrame;
import bus.frame.FrameHandler;
import bus.frame.FrameMessage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class HarmonicsSessionTest {

    /** A section read goes out with its type, and the unit's answer reaches the listener decoded. */
    @Test
    public void sectionReplyIsDecodedForTheListener() {
        // Created before the router and the session and then discarded, so only its construction
        // matters here.
        new TaskScheduler();
        List<BusFrame> sent = new ArrayList<>();
        Router router = new Router();
        // The transport sends nothing: every frame is kept in sent, and getState and getDeviceId
        // return fixed values.
        router.setTransport(new FrameHandler() {
            public boolean handle(FrameMessage message) {
                sent.add((BusFrame) message);
                return true;
            }

            public int getState() {
                return 3;
            }

            public int getDeviceId() {
                return 35;
            }
        });
        HarmonicsSession session = new HarmonicsSession();
        router.addChild(session);
        List<SectionHeader> heard = new ArrayList<>();
        session.setListener(new HarmonicsListener() {
            public void onAttached(HarmonicsChannel channel) {
            }

            public void onCoefficients(int frameIndex, int variant, int tag, int marker, SectionHeader section) {
                assertEquals(21, frameIndex);
                assertEquals(1, variant);
                heard.add(section);
            }
        });

        // Asks frame 21, variant 1 for section type 285160192; the listener's asserts check that
        // the answer comes back under the same frame index and variant.
        session.writeValue(21, 1, 285160192);
        BusFrame request = sent.get(0);
        int[] type = new int[1];
        // Reads the first payload word after the frame header back as an int, which must equal the
        // requested type.
        NodeBase.bytesToInts(request.getData(), request.getHeaderLength(), type, 0, 4, 4);
        assertEquals(285160192, type[0]);

        // The reply payload is an 8-byte header followed by two 4-byte floats; bytes 0 to 3 carry
        // the request's type, byte 4 stays 0, and bytes 5 to 7 set the values that decode to
        // address 0x1000001 and count 0x301 below.
        byte[] section = new byte[8 + 8];
        System.arraycopy(request.getData(), request.getHeaderLength(), section, 0, 4);
        section[5] = 1;
        section[6] = 3;
        section[7] = 1;
        // The two floats start right after the 8-byte header, at offset 8, and must come back as
        // the values of the first slot.
        NodeBase.floatsToBytes(new float[]{1.5f, 2.5f}, 0, section, 8);
        // The reply reuses the request frame with a new payload; its group is set to 21, the frame
        // index the listener expects.
        BusFrame reply = request.withPayload(section);
        reply.setGroup(21);
        router.deliver(reply);

        // deliver must call the listener before it returns: if nothing was heard, get(0) throws
        // and the test fails here.
        SectionHeader got = heard.get(0);
        assertEquals(285160192, got.getType());
        assertEquals(0x1000001, got.getAddress());
        assertEquals(0x301, got.getCount());
        assertArrayEquals(new float[]{1.5f, 2.5f}, ((FloatArrayValue) got.getSlots()[0]).getValues(), 0f);
    }
}
