package app.core.base.link.control;

import app.timing.tasks.TimerService;
import bus.frame.BusFrame;
import bus.frame.FrameMessage;
import com.welvibex.pdm.toli2pdm.common.AbstractConnectedItem;
import protocol.control.ControlEndpoint;
import protocol.control.ControlListener;

/**
 * Bus node of the breaker control protocol (id 2241). Each request is an empty frame whose
 * priority names the operation; a read is answered with a 4-byte big-endian word of bits, which
 * goes to the listener by priority: 0 position and trip, 1 status, 2 rack position. Priorities 3
 * (open) and 4 (close) are commands whose replies carry nothing. Requests from the bus are refused
 * with state 19: this side only asks.
 */
public class ControlChannel extends AbstractConnectedItem implements ControlEndpoint {

    static final int READ_POSITION = 0;
    static final int READ_STATUS = 1;
    static final int READ_RACK = 2;
    static final int OPEN = 3;
    static final int CLOSE = 4;

    private ControlListener listener;

    private void send(int group, int operation) {
        BusFrame frame = new BusFrame(3, true, group, 1, connection.getRoot().getSelfId(), getId(), operation, 0);
        frame.setCommand(connection.allocateId(this));
        connection.route(frame);
    }

    @Override
    public int readCount() {
        return getStateVersion();
    }

    @Override
    public app.routing.Endpoint[] readEntries() {
        return getDevices();
    }

    @Override
    public void refresh() {
        refreshDevices();
    }

    @Override
    public void stop(int group) {
        send(group, READ_POSITION);
    }

    @Override
    public void start(int group) {
        send(group, READ_STATUS);
    }

    @Override
    public void requestState(int group) {
        send(group, READ_RACK);
    }

    @Override
    public void setUpperLimit(int group) {
        send(group, OPEN);
    }

    @Override
    public void setSchedule(int group) {
        send(group, CLOSE);
    }

    @Override
    public void setListener(ControlListener listener) {
        if (this.listener != listener) {
            this.listener = listener;
            if (listener != null) {
                listener.onAttached(this);
            }
        }
    }

    @Override
    public int getId() {
        return 2241;
    }

    /** Base 12, plus 1 with a listener; this node answers no requests. */
    @Override
    public int getType() {
        return listener != null ? 13 : 12;
    }

    @Override
    public boolean hasPending(FrameMessage message) {
        boolean pending = message instanceof BusFrame && !((BusFrame) message).isRequest();
        if (!pending) {
            TimerService.instance.setState(19);
        }
        return pending;
    }

    @Override
    public boolean accept(FrameMessage message) {
        if (!(message instanceof BusFrame) || ((BusFrame) message).isRequest()) {
            return false;
        }
        BusFrame frame = (BusFrame) message;
        if (frame.getCommand() != 31) {
            connection.unregister(this);
        }
        if (listener == null || frame.getPayloadLength() < 4) {
            return false;
        }
        byte[] data = frame.getData();
        int at = frame.getHeaderLength();
        int bits = ((data[at] & 0xFF) << 24) | ((data[at + 1] & 0xFF) << 16) | ((data[at + 2] & 0xFF) << 8) | (data[at + 3] & 0xFF);
        switch (frame.getPriority()) {
            case READ_POSITION:
                listener.onOpen(frame.getGroup(), bits);
                break;
            case READ_STATUS:
                listener.onClose(frame.getGroup(), bits);
                break;
            case READ_RACK:
                listener.onTrigger(frame.getGroup(), bits);
                break;
            default:
                return false;
        }
        return true;
    }
}
