/*
 * Exchanges configuration parameters and status measurements with an accessory over the bus, in
 * both directions. When a listener is attached, buildParamRequest and requestStatus route request
 * frames. Incoming non-request frames go from accept to handleUnsolicited. That method passes
 * priority-5 frames to handleParamReply, which checks version and id before calling onValue, and
 * priority-0 frames to handleStatusReply, which needs at least 28 bytes before calling
 * onMeasurements. When buffers are set, incoming request frames go to handleResponse, which
 * answers them from FrameBuffers. Any refusal sets TimerService state 19.
 */
package app.accessory.pdm;

import bus.frame.BusFrame;
import bus.frame.FrameMessage;
import app.timing.tasks.TimerService;
import com.welvibex.pdm.toli2pdm.common.AbstractConnectedItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AccessoryCfgHandler extends AbstractConnectedItem implements AccessoryChannel {

    Logger log = LoggerFactory.getLogger(AccessoryCfgHandler.class);

    /**
     * Receiver of decoded replies. While it is null, accept drops every non-request frame and bit
     * 1 of getType stays clear.
     */
    private ValueListener listener;
    /**
     * Source of reply payloads. While it is null, incoming requests are refused: hasPending
     * returns false for them and handleResponse returns false.
     */
    private FrameBuffers buffers;

    public AccessoryCfgHandler(){
        super();
    }

    /**
     * Reads the payload as request version, request id, reply version and reply id, followed by
     * the value. The listener gets the index just past these four bytes.
     */
    private void handleParamReply(BusFrame frame){
        int start = frame.getHeaderLength();
        int len = frame.getPayloadLength();
        byte[] array = frame.getData();

        // Twelve bytes is four echo bytes plus eight value bytes, which is exactly what
        // replyWithConfig builds. Shorter payloads are dropped without logging.
        if(len < 12){
            return;
        }

        byte requestVersion = array[start++];
        byte requestId = array[start++];

        byte replyVersion = array[start++];
        byte replyId = array[start++];

        // a request version of 0xFF accepts any reply version
        if(requestVersion != (byte)0xFF){
            if(requestVersion != replyVersion){
                this.log.warn("AccessoryCfgParam - "
                                + "Mismatch between request ({}) and reply ({}) version",
                        requestVersion, replyVersion);
                return;
            }
        }

        // The id must always match; unlike the version, it has no wildcard.
        if(requestId != replyId){
            this.log.warn("AccessoryCfgParam - "
                            + "Mismatch between request ({}) and reply ({}) ID",
                    requestId, replyId);
            return;
        }

        // The frame group is passed as the slot. For example, with versions 2 and 2 and ids 1 and
        // 1, the listener gets the index start+4.
        this.listener.onValue(frame.getGroup(), replyVersion, replyId, array, start);
    }

    /**
     * The first two request bytes are taken as version and id, which is the layout
     * buildParamRequest writes (2, then the parameter). They are echoed twice, followed by eight
     * buffer bytes.
     */
    private boolean replyWithConfig(BusFrame frame){
        int start = frame.getHeaderLength();
        byte[] array = frame.getData();

        byte version = array[start + 0];
        byte id = array[start + 1];

        byte[] reply = new byte[12];
        reply[0] = version;
        reply[1] = id;

        reply[2] = version;
        reply[3] = id;

        final int size = 8;

        // When there is no buffer for this version and id, state 19 is set and nothing is routed.
        byte[] data = this.buffers.readBufferAt(version, id);
        if(data == null){

            TimerService.instance.setState(19);
            return false;
        }
        // A buffer shorter than eight bytes makes System.arraycopy throw
        // IndexOutOfBoundsException.
        System.arraycopy(data,  0, reply, 4, size);

        BusFrame out = frame.withPayload(reply);

        // The reply reuses the incoming request through withPayload. The route result becomes the
        // return value of accept.
        return super.connection.route(out);
    }

    private void handleStatusReply(BusFrame frame){
        int start = frame.getHeaderLength();
        int len = frame.getPayloadLength();
        byte[] array = frame.getData();

        // Twenty-eight bytes is the size replyWithStatus sends. Shorter payloads are ignored.
        if(len < 28){
            return;
        }

        this.listener.onMeasurements(frame.getGroup(), array, start);
    }

    /**
     * Handles frames that are not requests. It returns false in every case, so accept reports
     * false for them.
     */
    private boolean handleUnsolicited(BusFrame frame){

        // A command other than 31 unregisters this handler from the connection. The current frame
        // is still processed below.
        if(frame.getCommand() != 31){
            super.connection.unregister(this);
        }

        if(frame.getPriority() == 5){
            this.handleParamReply(frame);
        }else if(frame.getPriority() == 0){
            this.handleStatusReply(frame);
        }
        return false;
    }

    private boolean handleResponse(BusFrame frame){
        if(this.buffers == null){
            return false;
        }

        // The requested priority picks the reply: 5 gets an eight-byte parameter block, 0 gets the
        // 28-byte status block.
        if(frame.getPriority() == 5){
            return this.replyWithConfig(frame);
        }else if(frame.getPriority() == 0){
            return this.replyWithStatus(frame);
        }else {
            TimerService.instance.setState(19);
            return false;
        }
    }

    @Override
    public int getId() {
        return 2248;
    }

    @Override
    public boolean hasPending(FrameMessage message) {
        boolean ret = false;
        if(message instanceof BusFrame){
            ret = !((BusFrame)message).isRequest() || (this.buffers != null);
        }
        if(!ret){
            TimerService.instance.setState(19);
        }
        return ret;
    }

    /**
     * Dispatches on isRequest. For an answered request it returns the route result; otherwise it
     * returns false.
     */
    @Override
    public boolean accept(FrameMessage message) {
        if(!(message instanceof BusFrame)){
            return false;
        }
        boolean ret;

        BusFrame frame = (BusFrame)message;
        if(frame.isRequest()){
            ret = this.handleResponse(frame);
        }else {
            if(this.listener != null){
                ret = this.handleUnsolicited(frame);
            }else {
                ret = false;
            }
        }

        return ret;
    }



    /**
     * Bit 1 marks an attached listener and bit 2 marks buffers on top of the fixed 12. With both
     * set the result is 15. The readers test the same bit 2 on endpoint types when they pick a
     * slot.
     */
    @Override
    public int getType() {
        int ret = 12;
        if(this.listener != null){
            ret |= 1;
        }
        if(this.buffers != null){
            ret |= 2;
        }
        return ret;
    }

    public void setBuffers(FrameBuffers buffers) {
        this.buffers = buffers;
    }

    /**
     * The identity check ends the mutual registration: ValueListener.attachChannel calls back
     * here, and that second call finds the same listener and stops. Passing null while a listener
     * is set throws NullPointerException.
     */
    @Override
    public void attachListener(ValueListener listener){
        if(this.listener != listener){
            this.listener = listener;
            this.listener.attachChannel(this);
        }

    }

    /**
     * It reads buffers without a null check, so callers must ensure buffers is set, as
     * handleResponse does. The first 28 buffer bytes are copied, and a shorter buffer throws
     * IndexOutOfBoundsException.
     */
    public boolean replyWithStatus(BusFrame frame){
        byte[] data = this.buffers.readBuffer();
        if(data == null){
            TimerService.instance.setState(19);
            return false;
        }
        byte[] values = new byte[28];
        System.arraycopy(data, 0, values, 0, 28);

        BusFrame out = frame.withPayload(values);
        return super.connection.route(out);
    }

    /**
     * The seventh constructor argument is 0 here and 5 in buildParamRequest, the same two values
     * the reply paths compare getPriority against. The caller gets the routed frame.
     */
    @Override
    public BusFrame requestStatus(int slot){

        BusFrame frame = new BusFrame(
                3,
                true,
                slot,
                1,
                this.connection.getRoot().getSelfId(),
                this.getId(),
                0,
                0);
        // The command id is allocated for this handler before the frame is routed, so the routed
        // frame carries it.
        frame.setCommand(super.connection.allocateId(this));
        super.connection.route(frame);
        return frame;
    }

    /**
     * The payload is version byte 2 followed by the low byte of param. A param of 258 is therefore
     * sent as 2. Version 2 is the only version AccessoryReader.onValue publishes.
     */
    @Override
    public BusFrame buildParamRequest(int slot, int param) {

        BusFrame frame = new BusFrame(
                3,
                true,
                slot,
                1,
                this.connection.getRoot().getSelfId(),
                this.getId(),
                5,
                2);

        int pos = frame.getHeaderLength();
        byte[] data = frame.getData();
        data[pos++] = 2;
        data[pos++] = (byte)(param & 0x00FF);

        frame.setCommand(super.connection.allocateId(this));
        super.connection.route(frame);

        return frame;
    }
}
