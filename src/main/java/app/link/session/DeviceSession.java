package app.link.session;

import app.routing.Endpoint;
import app.timing.tasks.TimerService;
import bus.frame.BusFrame;
import bus.frame.FrameMessage;
import com.welvibex.pdm.toli2pdm.common.AbstractConnectedItem;

import java.nio.charset.StandardCharsets;

/**
 * Bus node of the device text protocol (id 2244). A payload starts with the 4-byte big-endian text
 * address; priority 0 reads the text there and priority 1 writes the UTF-8 text that follows. A
 * read is answered with the address and the text. Replies go to the listener; requests from the
 * bus are served by the listener, and refused with state 19 while there is none.
 */
public class DeviceSession extends AbstractConnectedItem implements SessionController {

    private SessionListener listener;

    private static int readAddress(byte[] data, int at) {
        return ((data[at] & 0xFF) << 24) | ((data[at + 1] & 0xFF) << 16) | ((data[at + 2] & 0xFF) << 8) | (data[at + 3] & 0xFF);
    }

    private static byte[] payload(int address, String text) {
        byte[] bytes = text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[4 + bytes.length];
        out[0] = (byte) (address >> 24);
        out[1] = (byte) (address >> 16);
        out[2] = (byte) (address >> 8);
        out[3] = (byte) address;
        System.arraycopy(bytes, 0, out, 4, bytes.length);
        return out;
    }

    private void send(int group, int priority, byte[] payload) {
        BusFrame frame = new BusFrame(3, true, group, 1, connection.getRoot().getSelfId(), getId(), priority, payload.length);
        System.arraycopy(payload, 0, frame.getData(), frame.getHeaderLength(), payload.length);
        frame.setCommand(connection.allocateId(this));
        connection.route(frame);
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
    public void writeValue(int group, int address) {
        send(group, 0, payload(address, null));
    }

    @Override
    public void writeText(int group, int address, String value) {
        send(group, 1, payload(address, value));
    }

    @Override
    public void setListener(SessionListener listener) {
        if (this.listener != listener) {
            this.listener = listener;
            if (listener != null) {
                listener.onAttached(this);
            }
        }
    }

    @Override
    public int getId() {
        return 2244;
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
        boolean pending = message instanceof BusFrame && (!((BusFrame) message).isRequest() || listener != null);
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
        if (!frame.isRequest() && frame.getCommand() != 31) {
            connection.unregister(this);
        }
        if (listener == null || frame.getPayloadLength() < 4) {
            TimerService.instance.setState(19);
            return false;
        }
        byte[] data = frame.getData();
        int at = frame.getHeaderLength();
        int address = readAddress(data, at);
        String text = new String(data, at + 4, frame.getPayloadLength() - 4, StandardCharsets.UTF_8);
        if (!frame.isRequest()) {
            listener.onTextReceived(frame.getGroup(), address, text);
            return true;
        }
        if (frame.getPriority() == 1) {
            return listener.writeString(address, text) && connection.route(frame.withPayload(null));
        }
        String value = listener.readString(address);
        if (value == null) {
            TimerService.instance.setState(19);
            return false;
        }
        return connection.route(frame.withPayload(payload(address, value)));
    }
}
