/*
 * Bus endpoint that carries firmware traffic both ways. It sends info requests and value writes to
 * modules, answers incoming requests from a FirmwareSource, and hands replies to a
 * FirmwareListener. Outgoing frames take a command id from the connection's allocateId and go out
 * through route. accept splits on the request flag and then on the frame priority, 0 for values
 * and 1 for module info. hasPending and getType derive what the channel handles from whether a
 * source and a listener are set.
 */
package breaker.firmware;

import bus.frame.BusFrame;
import bus.frame.FrameMessage;
import app.routing.NodeBase;
import app.timing.tasks.TimerService;
import com.welvibex.pdm.toli2pdm.common.AbstractConnectedItem;

/**
 * Implements the firmware API actions.
 */
public final class FirmwareChannel extends AbstractConnectedItem implements FirmwareTransport {
    private FirmwareSource source;
    private FirmwareListener listener;

    /**
     * Instantiates a new instance.
     */
    public FirmwareChannel() {
        super();
    }

    @Override
    public final void setListener(FirmwareListener listener) {
        // The field is set before attach, so a listener that calls back setListener from attach,
        // as FirmwareTracker does, finds it already equal and the calls end.
        if (this.listener != listener) {
            this.listener = listener;
            listener.attach(this);
        }
    }

    /**
     * Request module information for a specific unit.
     * 
     * @param address Module address
     */
    @Override
    public final void requestInfo(int address) {
        BusFrame frame = new BusFrame(0x03, true, address, 1, //
                this.connection.getRoot().getSelfId(), getId(), 0, 0x02);
        int offset = frame.getHeaderLength();
        byte[] data = frame.getData();

        data[offset] = 0;
        data[offset + 1] = 0;
        // The channel registers with the connection through allocateId; accept unregisters it on a
        // reply whose command is not 0x001F.
        frame.setCommand(this.connection.allocateId(this));

        this.connection.route(frame);
    }

    /**
     * Write an output state.
     * 
     * @param address Module address
     * @param value16 New state
     */
    @Override
    public final void writeValue(int address, int value16) {
        BusFrame frame = new BusFrame(0x03, true, address, 1, //
                this.connection.getRoot().getSelfId(), getId(), 1, 0x02);
        int offset = frame.getHeaderLength();
        byte[] data = frame.getData();

        data[offset] = 0;
        // Only the low byte of value16 is sent, after a zero byte; 0x1234 goes out as 0x34.
        data[offset + 1] = (byte) (value16 & 0xff);
        frame.setCommand(this.connection.allocateId(this));
        this.connection.route(frame);
    }

    /**
     * Handles a received message.
     * 
     * @param message Message received
     * @return Always false
     */
    @Override
    public final boolean accept(FrameMessage message) {
        if (message instanceof BusFrame) {
            BusFrame frame = (BusFrame) message;
            int offset = frame.getHeaderLength();
            int length = frame.getPayloadLength();
            byte[] data = frame.getData();

            if (frame.isRequest()) {
                if (this.source != null) {
                    switch (frame.getPriority()) {
                    case 0:
                        // Reply with the source values.
                        int[] values = this.source.getValues();
                        // Reply layout: bytes 0 to 2 are zero, byte 3 holds the value count, then
                        // two bytes per value; three values make a 10-byte payload.
                        byte[] part = new byte[4 + (values.length << 1)];
                        part[3] = (byte) (values.length & 0xff);
                        NodeBase.intsToBytes(values, 0, part, 4, values.length, 2);
                        this.connection.route(frame.withPayload(part));
                        break;

                    case 1:
                        // Reply with the requested module info.
                        if (length >= 2) {
                            int index = data[offset + 1] & 0xff;
                            FirmwareInfo info = this.source.getInfo(index);
                            if (info != null) {
                                // 124 bytes hold one 114-byte record from writeTo, with the last
                                // ten bytes left zero.
                                byte[] pdu = new byte[124];
                                info.writeTo(0, pdu);
                                this.connection.route(frame.withPayload(pdu));
                            }
                            // An unknown module index sends no reply and sets no state.
                            return false;
                        }
                        // A request too short to carry an index sets timer state 14; an unknown
                        // priority sets 19.
                        TimerService.instance.setState(14);
                        break;

                    default:
                        TimerService.instance.setState(19);
                        break;
                    }
                }
            } else if (this.listener != null) {
                if (frame.getCommand() != 0x001F) {
                    this.connection.unregister(this);
                }
                switch (frame.getPriority()) {
                case 0:
                    if (length >= 6) {
                        // The first four payload bytes are skipped and the rest are read as 16-bit
                        // values; a 10-byte payload gives three values, and under 6 bytes nothing
                        // is delivered.
                        int[] buffer = new int[(length - 4) >> 1];
                        NodeBase.bytesToInts(data, offset + 4, buffer, 0, length - 4, 2);
                        this.listener.onValues(frame.getGroup(), buffer);
                    }
                    break;

                case 1:
                    // parse gives null for a short payload, and that null is passed on to onInfo.
                    FirmwareInfo info = FirmwareInfo.parse(offset, data);
                    this.listener.onInfo(frame.getGroup(), info);
                    break;

                default:
                    break;
                }
            }
        }
        return false;
    }

    /**
     * Checks whether the message can be handled.
     * 
     * @param message Reply or request
     * @return True if the message is accepted
     */
    @Override
    public final boolean hasPending(FrameMessage message) {
        boolean isRequest;
        if (message instanceof BusFrame) {
            // Replies are always accepted; requests only when a source is set to answer them.
            if (!((BusFrame) message).isRequest() || this.source != null) {
                isRequest = true;
            } else {
                isRequest = false;
            }
        } else {
            isRequest = false;
        }
        if (!isRequest) {
            TimerService.instance.setState(19);
        }
        return isRequest;
    }

    /**
     * Gets the channel ID.
     * 
     * @return Channel ID
     */
    @Override
    public final int getId() {
        return 0x8c6;
    }

    /**
     * Gets the capabilities.
     * 
     * @return Capability flags
     */
    @Override
    public final int getType() {
        int type;
        if (this.listener != null) {
            // Base 13 with a listener and 12 without; a source adds bit 2, so a listener plus a
            // source gives 15.
            type = 13;
        } else {
            type = 12;
        }
        if (this.source != null) {
            type |= 2;
        }
        return type;
    }
}
