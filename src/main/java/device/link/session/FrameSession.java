/*
 * Concrete dispatcher that sends register writes and requests through the parent router and
 * forwards decoded replies to one FrameListener. writeRegister records the target address under
 * the command id it allocates, and dispatchShorts looks up that id when a reply arrives, so the
 * address reaches onShortData.
 */
package device.link.session;

import app.routing.Endpoint;
import app.routing.NodeBase;
import bus.frame.BusFrame;

public final class FrameSession extends FrameDispatcher implements LinkControl {
    private FrameListener listener;
    // Register addresses of outstanding writes, indexed by the frame's command id.
    private final int[] pendingValues = new int[32];

    @Override
    public final int getCount() {
        // Queries the root with 0 and this node's fixed id 1.
        return handler.getRoot().countNodes(0, getId());
    }

    @Override
    public final Endpoint[] getRecords() {
        return handler.getRoot().listNodes(0, getId());
    }

    @Override
    public final void release() {
        handler.unregister(this);
    }

    @Override
    public void writeRegister(int group, int address, int value) {
        BusFrame frame = new BusFrame(3, true, group, 1,
                handler.getRoot().getSelfId(), 1, 2, 3);
        byte[] data = frame.getData();
        int off = frame.getHeaderLength();
        // Payload is the address as two big-endian bytes plus only the value's low byte, so 300 is
        // sent as 44.
        data[off] = (byte) ((address >> 8) & 0xFF);
        data[off + 1] = (byte) (address & 0xFF);
        data[off + 2] = (byte) (value & 0xFF);
        // allocateId must return 0 to 31 here, the valid indexes of pendingValues.
        frame.setCommand(handler.allocateId(this));
        pendingValues[frame.getCommand()] = address;
        handler.route(frame);
    }

    @Override
    public final void sendRequest(int group) {
        BusFrame frame = new BusFrame(3, true, group, 1,
                handler.getRoot().getSelfId(), 1, 0, 0);
        frame.setCommand(handler.allocateId(this));
        handler.route(frame);
    }

    @Override
    public void setListener(FrameListener listener0) {
        // Setting the same listener again does nothing; a different one must be non-null because
        // onAttach is called on it at once.
        if (listener != listener0) {
            listener = listener0;
            listener.onAttach(this);
        }
    }

    @Override
    protected final void dispatchMeasurement(Measurement measurement0) {
        if (listener != null) listener.onMeasurement(measurement0);
    }

    @Override
    protected final void dispatchRaw(int tag, byte[] data) {
        if (listener != null) {
            short[] samples;
            // Three bytes 1, 2, 3 give two samples: bytesToShorts builds the first from bytes 1
            // and 2, and the lone byte 3 becomes 768.
            if ((data.length & 1) == 0) {
                samples = new short[data.length >> 1];
            } else {
                // An odd trailing byte becomes the high byte of the last sample.
                samples = new short[(data.length >> 1) + 1];
                samples[samples.length - 1] = (short) ((data[data.length - 1] & 255) << 8);
            }
            NodeBase.bytesToShorts(data, 0, samples, 0, data.length & 0xfffe);
            listener.onRawData(tag, samples);
        }
    }

    @Override
    protected final void dispatchShorts(int group, int id, short[] data) {
        int address = 0;
        // Each slot is cleared after reading, so a write's address is reported once; unknown or
        // out-of-range ids report address 0.
        if (id >= 0 && id < pendingValues.length) {
            address = pendingValues[id];
            pendingValues[id] = 0;
        }
        if (listener != null) listener.onShortData(group, address, data);
    }

    @Override
    public final int getType() {
        // Base 12, plus 2 with a protocol and 1 with a listener; both present gives 15.
        int out = 12;
        if (protocol != null) out |= 2;
        if (listener != null) out |= 1;
        return out;
    }
}
