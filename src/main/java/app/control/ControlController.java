package app.control;

import app.timing.tasks.TimerService;
import bus.frame.BusFrame;
import bus.frame.FrameMessage;
import com.welvibex.pdm.toli2pdm.common.AbstractConnectedItem;

/**
 * Bus node of the gateway control protocol (id 2252): an empty request reads the device's remote-control lock,
 * answered with a 4-byte big-endian value that goes to the attached reader. Requests from the bus
 * are refused with state 19.
 */
public class ControlController extends AbstractConnectedItem {

    private ControlReader reader;

    void setReader(ControlReader reader) {
        this.reader = reader;
    }

    void request(int group) {
        BusFrame frame = new BusFrame(3, true, group, 1, connection.getRoot().getSelfId(), getId(), 0, 0);
        frame.setCommand(connection.allocateId(this));
        connection.route(frame);
    }

    @Override
    public int getId() {
        return 2252;
    }

    @Override
    public int getType() {
        return reader != null ? 13 : 12;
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
        if (reader == null || frame.getPayloadLength() < 4) {
            return false;
        }
        byte[] data = frame.getData();
        int at = frame.getHeaderLength();
        reader.onValue(frame.getGroup(), ((data[at] & 0xFF) << 24) | ((data[at + 1] & 0xFF) << 16) | ((data[at + 2] & 0xFF) << 8) | (data[at + 3] & 0xFF));
        return true;
    }
}
