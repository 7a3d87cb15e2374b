package device.command;

import app.fs.FileSystemFacade;
import app.routing.Endpoint;
import app.routing.NodeBase;
import app.timing.tasks.TimerService;
import bus.frame.BusFrame;
import bus.frame.FrameMessage;
import com.welvibex.pdm.toli2pdm.common.AbstractConnectedItem;

import java.nio.charset.StandardCharsets;

/**
 * Bus node of the file protocol (id 2253). The priority of a frame names the operation: 0 open
 * (flags byte, then the path), 1 information (handle, type), 2 first entry (directory handle),
 * 3 next entry (directory handle, handle), 4 read (handle, 2-byte length), 5 seek (handle, 4-byte
 * offset), 6 close (handle). Handles and results travel as 4-byte big-endian ints, booleans as one
 * byte, text as UTF-8. As a DeviceApi it asks the remote device and blocks for the answer; requests
 * from the bus are run on the local file system, and refused with state 19 while there is none.
 */
public class DeviceClient extends AbstractConnectedItem implements DeviceApi {

    private static final int TIMEOUT = 1000;

    private FileSystemFacade fileSystem;

    public void setFileSystem(FileSystemFacade fileSystem) {
        this.fileSystem = fileSystem;
    }

    private static byte[] ints(int... values) {
        byte[] out = new byte[values.length * 4];
        NodeBase.intsToBytes(values, 0, out, 0, values.length, 4);
        return out;
    }

    private static int intAt(byte[] data, int at) {
        int[] value = new int[1];
        NodeBase.bytesToInts(data, at, value, 0, 4, 4);
        return value[0];
    }

    /** The payload of the device's answer, or null when none came in time (state 22). */
    private byte[] call(int group, int operation, byte[] args) {
        BusFrame frame = new BusFrame(3, true, group, 1, connection.getRoot().getSelfId(), getId(), operation, args.length);
        System.arraycopy(args, 0, frame.getData(), frame.getHeaderLength(), args.length);
        FrameMessage answer = connection.invoke(frame, TIMEOUT);
        if (!(answer instanceof BusFrame)) {
            TimerService.instance.setState(22);
            return null;
        }
        BusFrame reply = (BusFrame) answer;
        TimerService.instance.setState(reply.getLength());
        byte[] out = new byte[reply.getPayloadLength()];
        System.arraycopy(reply.getData(), reply.getHeaderLength(), out, 0, out.length);
        return out;
    }

    private int callInt(int group, int operation, byte[] args) {
        byte[] out = call(group, operation, args);
        return out != null && out.length >= 4 ? intAt(out, 0) : -1;
    }

    private boolean callBoolean(int group, int operation, byte[] args) {
        byte[] out = call(group, operation, args);
        return out != null && out.length >= 1 && out[0] != 0;
    }

    @Override
    public void setListener(ClientListener listener) {
        if (listener != null) {
            listener.onAttached(this);
        }
    }

    @Override
    public int getCount() {
        return getStateVersion();
    }

    @Override
    public Endpoint[] getItems() {
        return getDevices();
    }

    @Override
    public int sendString(int group, String path, int flags) {
        byte[] name = path.getBytes(StandardCharsets.UTF_8);
        byte[] args = new byte[1 + name.length];
        args[0] = (byte) flags;
        System.arraycopy(name, 0, args, 1, name.length);
        return callInt(group, 0, args);
    }

    @Override
    public String readString(int group, int handle, int type) {
        byte[] out = call(group, 1, ints(handle, type));
        return out != null && out.length > 0 ? new String(out, StandardCharsets.UTF_8) : null;
    }

    @Override
    public int readByteAt(int group, int dirHandle) {
        return callInt(group, 2, ints(dirHandle));
    }

    @Override
    public int readByte(int group, int dirHandle, int handle) {
        return callInt(group, 3, ints(dirHandle, handle));
    }

    @Override
    public byte[] readBytes(int group, int handle, int length) {
        return call(group, 4, ints(handle, length));
    }

    @Override
    public boolean writeValue(int group, int handle, int offset) {
        return callBoolean(group, 5, ints(handle, offset));
    }

    @Override
    public boolean writeByte(int group, int handle) {
        return callBoolean(group, 6, ints(handle));
    }

    /** Runs one operation on the local file system; the answer's payload, or null when it failed. */
    private byte[] serve(int operation, byte[] data, int at, int length) {
        FileSystemFacade fs = fileSystem;
        int first = length >= 4 ? intAt(data, at) : -1;
        int second = length >= 8 ? intAt(data, at + 4) : -1;
        switch (operation) {
            case 0:
                return length >= 1 ? ints(fs.open(new String(data, at + 1, length - 1, StandardCharsets.UTF_8), data[at])) : null;
            case 1:
                String info = fs.getInfo(first, second);
                return info != null ? info.getBytes(StandardCharsets.UTF_8) : null;
            case 2:
                return ints(fs.duplicate(first));
            case 3:
                return ints(fs.relocate(first, second));
            case 4:
                return fs.readBytes(first, second);
            case 5:
                return new byte[]{(byte) (fs.setFlags(first, second) ? 1 : 0)};
            case 6:
                return new byte[]{(byte) (fs.close(first) ? 1 : 0)};
            default:
                return null;
        }
    }

    @Override
    public int getId() {
        return 2253;
    }

    /**
     * Base 12, plus 1 while a file system answers requests. Bit 2 (data served) is not claimed: the
     * app's own node would then be taken for a device by the downloader, which picks the highest
     * address.
     */
    @Override
    public int getType() {
        return fileSystem != null ? 13 : 12;
    }

    @Override
    public boolean hasPending(FrameMessage message) {
        boolean pending = message instanceof BusFrame && (!((BusFrame) message).isRequest() || fileSystem != null);
        if (!pending) {
            TimerService.instance.setState(19);
        }
        return pending;
    }

    /** Answers come back through invoke; only requests are handled here. */
    @Override
    public boolean accept(FrameMessage message) {
        if (!(message instanceof BusFrame) || !((BusFrame) message).isRequest()) {
            return false;
        }
        BusFrame frame = (BusFrame) message;
        if (fileSystem == null) {
            TimerService.instance.setState(19);
            return false;
        }
        // A failed operation is answered empty, with its state in the reply.
        byte[] answer = serve(frame.getPriority(), frame.getData(), frame.getHeaderLength(), frame.getPayloadLength());
        return connection.route(frame.withPayload(answer != null ? answer : new byte[0]));
    }
}
