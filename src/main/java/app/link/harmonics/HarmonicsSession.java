/*
 * Encodes and decodes metering sections and carries them over the bus. writeValue sends a read;
 * accept either answers a bus request from the listener's codec or decodes a reply and passes it
 * to onCoefficients. The listener is the only state. It sets the reported type and decides whether
 * requests are taken, so hasPending and accept test it the same way. encode writes the same byte
 * layout that decode reads.
 */
package app.link.harmonics;

import app.archive.SectionHeader;
import app.archive.Slot;
import app.array.floats.FloatArrayValue;
import app.array.shorts.ShortArrayValue;
import app.device.data.archive.ByteValue;
import app.routing.Endpoint;
import app.routing.NodeBase;
import app.timing.tasks.TimerService;
import bus.frame.BusFrame;
import bus.frame.FrameMessage;
import com.welvibex.pdm.toli2pdm.common.AbstractConnectedItem;

/**
 * Bus node of the metering-section protocol (id 2247). A read (priority 1) carries the 4-byte
 * section type. A section travels as type (4 bytes), offset (2), count (2), then its values, in
 * the form named by the low byte of the count: 1 floats, 16 shorts, 0 a single error-code byte.
 * Replies are decoded for the listener. Requests from the bus are answered from the listener's
 * FrameCodec: priority 0 with getBytes, 1 with the stored section (findSection), others with
 * processSection; without one they are refused with state 19.
 */
public class HarmonicsSession extends AbstractConnectedItem implements HarmonicsChannel {

    /**
     * Set only through setListener; while null, replies are dropped and requests are refused.
     */
    private HarmonicsListener listener;

    /**
     * Returns null below 8 bytes, the fixed header. Example: length 20 gives 12 value bytes, so 3
     * floats when the count's low byte is 1 or 6 shorts when it is 16; odd trailing bytes are lost
     * to the integer division.
     */
    static SectionHeader decode(byte[] data, int at, int length) {
        if (length < 8) {
            return null;
        }
        int[] head = new int[3];
        // The type goes into head[0], then offset and count into head[1] and head[2].
        NodeBase.bytesToInts(data, at, head, 0, 4, 4);
        NodeBase.bytesToInts(data, at + 4, head, 1, 4, 2);
        int values = length - 8;
        Slot slot;
        // Only the low byte of the count selects the form; any other value, 0 included, gives a
        // ByteValue, which is 0 when no value bytes follow.
        switch (head[2] & 255) {
            case 1:
                float[] floats = new float[values / 4];
                NodeBase.bytesToFloats(data, at + 8, floats, 0);
                slot = new FloatArrayValue(0, floats);
                break;
            case 16:
                short[] shorts = new short[values / 2];
                NodeBase.bytesToShorts(data, at + 8, shorts, 0, shorts.length * 2);
                slot = new ShortArrayValue(0, shorts);
                break;
            default:
                slot = new ByteValue(values > 0 ? data[at + 8] : 0);
                break;
        }
        return new SectionHeader(head[0], head[1], head[2], new Slot[]{slot});
    }

    static byte[] encode(SectionHeader section) {
        // A section without slots is encoded as one 0 byte.
        Slot slot = section.getSlots().length > 0 ? section.getSlots()[0] : null;
        byte[] values;
        if (slot instanceof FloatArrayValue) {
            float[] floats = ((FloatArrayValue) slot).getValues();
            values = new byte[floats.length * 4];
            NodeBase.floatsToBytes(floats, 0, values, 0);
        } else if (slot instanceof ShortArrayValue) {
            short[] shorts = ((ShortArrayValue) slot).getValues();
            values = new byte[shorts.length * 2];
            NodeBase.shortsToBytes(shorts, 0, values, 0, shorts.length);
        } else {
            // Any slot other than a float or short array is sent as the low byte of its id.
            values = new byte[]{(byte) (slot != null ? slot.getId() : 0)};
        }
        // Example: 3 floats give 12 value bytes and a 20-byte section.
        byte[] out = new byte[8 + values.length];
        NodeBase.intsToBytes(new int[]{section.getType()}, 0, out, 0, 1, 4);
        NodeBase.intsToBytes(new int[]{section.getAddress(), section.getCount()}, 0, out, 4, 2, 2);
        System.arraycopy(values, 0, out, 8, values.length);
        return out;
    }

    @Override
    public int readValue() {
        return getStateVersion();
    }

    @Override
    public Endpoint[] getItems() {
        return getDevices();
    }

    @Override
    public void register() {
        refreshDevices();
    }

    @Override
    public void writeValue(int group, int variant, int type) {
        // variant takes the place where DeviceSession puts its priority, and accept on the serving
        // side switches on that priority.
        BusFrame frame = new BusFrame(3, true, group, 1, connection.getRoot().getSelfId(), getId(), variant, 4);
        NodeBase.intsToBytes(new int[]{type}, 0, frame.getData(), frame.getHeaderLength(), 1, 4);
        frame.setCommand(connection.allocateId(this));
        connection.route(frame);
    }

    @Override
    public void setListener(HarmonicsListener listener) {
        // Setting the same listener again does nothing, so onAttached runs once per change; null
        // clears the listener without any call.
        if (this.listener != listener) {
            this.listener = listener;
            if (listener != null) {
                listener.onAttached(this);
            }
        }
    }

    @Override
    public int getId() {
        return 2247;
    }

    /**
     * Base 12, plus 1 with a listener. Bit 2 (data served) is not claimed: the app's own node would
     * then be taken for a device by the readers, which pick the highest address.
     */
    @Override
    public int getType() {
        return listener != null ? 13 : 12;
    }

    @Override
    public boolean hasPending(FrameMessage message) {
        // Replies always pass; requests pass only with a FrameCodec listener, the same test accept
        // uses to build a reply.
        boolean pending = message instanceof BusFrame
                && (!((BusFrame) message).isRequest() || listener instanceof FrameCodec);
        if (!pending) {
            TimerService.instance.setState(19);
        }
        return pending;
    }

    @Override
    public boolean accept(FrameMessage message) {
        if (!(message instanceof BusFrame)) {
            return false;
        }
        BusFrame frame = (BusFrame) message;
        byte[] data = frame.getData();
        int at = frame.getHeaderLength();
        int length = frame.getPayloadLength();
        if (frame.isRequest()) {
            byte[] reply = null;
            if (listener instanceof FrameCodec) {
                FrameCodec codec = (FrameCodec) listener;
                // Priority 0 ignores the payload; priority 1 with fewer than 4 bytes falls through
                // to processSection rather than findSection.
                if (frame.getPriority() == 0) {
                    reply = codec.getBytes();
                } else if (frame.getPriority() == 1 && length >= 4) {
                    int[] type = new int[1];
                    NodeBase.bytesToInts(data, at, type, 0, 4, 4);
                    SectionHeader section = codec.findSection(1, type[0]);
                    reply = section != null ? encode(section) : null;
                } else {
                    // Copied so the codec gets exactly the payload bytes, not the whole frame
                    // buffer.
                    byte[] payload = new byte[length];
                    System.arraycopy(data, at, payload, 0, length);
                    reply = codec.processSection(frame.getPriority(), payload);
                }
            }
            // No codec, an unknown section or a null reply from the codec all end here.
            if (reply == null) {
                TimerService.instance.setState(19);
                return false;
            }
            return connection.route(frame.withPayload(reply));
        }
        // Every reply with a command other than 31 unregisters this node before decoding, even
        // when it is then dropped.
        if (frame.getCommand() != 31) {
            connection.unregister(this);
        }
        SectionHeader section = decode(data, at, length);
        // Too-short replies and replies without a listener return false only after the unregister
        // step above.
        if (listener == null || section == null) {
            return false;
        }
        listener.onCoefficients(frame.getGroup(), frame.getPriority(), frame.getCommand(), length, section);
        return true;
    }
}
