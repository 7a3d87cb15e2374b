/*
 * Exchanges status values, management data and position writes with an accessory over the bus, in
 * both roles. When a listener is attached, buildSubscribe, buildQuery and buildWriteRequest route
 * request frames built with 2, 3 and 9 as the seventh argument. accept passes incoming non-request
 * frames of priority 2 to onHealth and of priority 3 to handleValues. When a source is set,
 * incoming requests are answered from StatusSource: priority 3 gets six ints, priority 9 passes a
 * position to onPosition, and priority 2 gets a six-byte block carrying the count. accept returns
 * false in every case.
 */
package app.accessory.pdm;

import bus.frame.BusFrame;
import bus.frame.FrameMessage;
import app.routing.NodeBase;
import app.timing.tasks.TimerService;
import com.welvibex.pdm.toli2pdm.common.AbstractConnectedItem;

public final class AccessoryStatusHandler extends AbstractConnectedItem implements ControlChannel {

    /**
     * Responder data. While it is null, incoming requests are ignored and hasPending refuses them.
     */
    private StatusSource source;
    private StatusListener listener;

    public AccessoryStatusHandler(){
        super();
    }

    /**
     * The 24 bytes are unpacked as six 4-byte ints through NodeBase.bytesToInts. Shorter payloads
     * are dropped.
     */
    private void handleValues(BusFrame frame){
        int start = frame.getHeaderLength();
        int len = frame.getPayloadLength();
        byte[] array = frame.getData();

        if(len < 24){
            return;
        }

        int[] values = new int[6];

        NodeBase.bytesToInts(array, start, values, 0, 24, 4);

        this.listener.onStatusValues(frame.getGroup(), values);
    }

    /**
     * A source returning fewer than six ints gets no reply and no state change. Only the first six
     * ints are sent.
     */
    private void replyValues(BusFrame frame){
        int[] values = this.source.getValues();
        if(values.length < 6){
            return;
        }

        byte[] array = new byte[24];
        NodeBase.intsToBytes(values, 0, array,0, 6, 4);

        BusFrame out = frame.withPayload(array);

        super.connection.route(out);
    }

    public final void setSource(StatusSource source){
        this.source = source;
    }

    @Override
    public final int getId() {
        return 2242;
    }

    /**
     * This follows the same rule as AccessoryCfgHandler.hasPending, with source in place of
     * buffers.
     */
    @Override
    public final boolean hasPending(FrameMessage message) {
        boolean ret = false;
        if(message instanceof BusFrame){
            ret = !((BusFrame)message).isRequest() || (this.source != null);
        }
        if(!ret){
            TimerService.instance.setState(19);
        }
        return ret;
    }

    @Override
    public final boolean accept(FrameMessage message) {
        if(message instanceof BusFrame){
            BusFrame frame = (BusFrame)message;
            int start = frame.getHeaderLength();
            int len = frame.getPayloadLength();
            byte[] array = frame.getData();

            if(frame.isRequest()){

                // Without a source, requests are dropped and no state is set.
                if(this.source != null){
                    switch (frame.getPriority()){
                        case 3:
                            this.replyValues(frame);
                        break;
                        case 9:
                            // the second payload byte carries the position
                            if(len >= 2){
                                // The first byte is not read. buildWriteRequest puts 0 there.
                                int position = (array[start + 1] & 0x00FF);
                                this.source.onPosition(position);
                            }else {
                                // A payload shorter than two bytes sets state 14 instead of 19.
                                TimerService.instance.setState(14);
                            }
                        break;
                        case 2:

                            // Every byte is 0xFF except byte 4, which holds the low eight bits of
                            // the count. A count of 300 is sent as 44. The requester side reads
                            // that same byte 4 as health.
                            byte[] mngtValues = new byte[6];
                            for(int i = mngtValues.length - 1; i >= 0; i--){
                                mngtValues[i] = (byte)0xFF;
                            }

                            mngtValues[4] = (byte)(this.source.getCount() & 0x00FF);
                            BusFrame out = frame.withPayload(mngtValues);

                            super.connection.route(out);
                        break;
                        default:
                            TimerService.instance.setState(19);
                    }
                }
            }else {

                // Without a listener, non-request frames are ignored. A command other than 31
                // unregisters this handler, but the frame is still decoded.
                if(this.listener != null){
                    if(frame.getCommand() != 31){
                        super.connection.unregister(this);
                    }
                    switch (frame.getPriority()){
                        case 2:
                            if(len >= 6){
                                // The byte is masked to 0..255 and then cast back to byte. Values
                                // from 128 up therefore arrive negative: 200 reaches onHealth as
                                // -56.
                                int h = ((int)array[start + 4] & 0x00FF);
                                this.listener.onHealth(frame.getGroup(), (byte)h);
                            }
                            break;
                        // Other priorities are ignored.
                        case 3:
                            this.handleValues(frame);
                            break;
                    }
                }

            }

        }
        return false;
    }

    /**
     * The payload is 0 followed by the low byte of value. A value of 1 gives 0, 1, which the
     * responder's priority-9 branch reads as position 1.
     */
    @Override
    public BusFrame buildWriteRequest(int slot, int value) {

        BusFrame frame = new BusFrame(
                3,
                true,
                slot,
                1,
                this.connection.getRoot().getSelfId(),
                this.getId(),
                9,
                2);

        int pos = frame.getHeaderLength();
        byte[] data = frame.getData();
        data[pos++]= 0;
        data[pos++]= (byte)(value & 0x00FF);

        frame.setCommand(super.connection.allocateId(this));
        super.connection.route(frame);

        return frame;

    }

    /**
     * The four 0xFF payload bytes are not read by this class's responder branch for priority 2.
     */
    @Override
    public final BusFrame buildSubscribe(int slot) {

        BusFrame frame = new BusFrame(
                3,
                true,
                slot,
                1,
                this.connection.getRoot().getSelfId(),
                this.getId(),
                2,
                4);

        int pos = frame.getHeaderLength();
        byte[] data = frame.getData();
        data[pos++]= (byte)0xFF;
        data[pos++]= (byte)0xFF;
        data[pos++]= (byte)0xFF;
        data[pos++]= (byte)0xFF;

        frame.setCommand(super.connection.allocateId(this));
        super.connection.route(frame);

        return frame;

    }

    /**
     * This frame carries no payload bytes. The responder answers with six ints.
     */
    @Override
    public final BusFrame buildQuery(int slot) {

        BusFrame frame = new BusFrame(
                3,
                true,
                slot,
                1,
                this.connection.getRoot().getSelfId(),
                this.getId(),
                3,
                0);
        frame.setCommand(super.connection.allocateId(this));
        super.connection.route(frame);
        return frame;
    }

    /**
     * Bit 1 marks an attached listener and bit 2 marks a source, on top of 12.
     */
    @Override
    public final int getType() {
        int ret = 12;
        if(this.listener != null){
            ret |= 1;
        }
        if(this.source != null){
            ret |= 2;
        }
        return ret;
    }

    /**
     * The mutual registration with StatusListener.attachControl stops at the identity check.
     */
    @Override
    public final void attachListener(StatusListener listener){
        if(this.listener != listener){
            this.listener = listener;
            this.listener.attachControl(this);
        }
    }
}
