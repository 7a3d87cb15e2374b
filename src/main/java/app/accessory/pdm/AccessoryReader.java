/*
 * Polls an accessory for configuration limits and status counters and publishes the decoded values
 * to a PDM publisher. poll first reselects the slot when the channel's state version changes, then
 * re-reads the publisher's needs when its readers version changes. It then sends parameter
 * requests on cycles 0 to 3 and a status request on cycle 1 of a 21-poll round. Replies come back
 * through onValue and onMeasurements, which drop anything not from the current slot. A channel
 * must be attached before poll, because refreshSlots uses it without a null check.
 */
package app.accessory.pdm;

import app.routing.Endpoint;
import app.routing.NodeBase;
import app.breaker.data.refs.BreakerDataRefs;
import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.pdmbus.iPdmPublisher;
import com.welvibex.pdm.cdc.pdmbus.iPdmReader;
import com.welvibex.pdm.cdc.tCdcIns;
import com.welvibex.pdm.cdc.tCdcMv;

import java.util.HashMap;
import java.util.Map;

public class AccessoryReader implements ValueListener, iPdmReader {

    /**
     * Maps the parameter ids that sendConfig requests (0 to 3) to the limit references published
     * for them. onValue ignores any id not in this map.
     */
    private static Map<Integer, tCdcORef> refsByIndex = new HashMap<Integer, tCdcORef>();
    static {
        refsByIndex.put(0, BreakerDataRefs.cmx1OpCntHLim);
        refsByIndex.put(1, BreakerDataRefs.cxfOpCntHLim);
        refsByIndex.put(2, BreakerDataRefs.cmnOpCntHLim);
        refsByIndex.put(3, BreakerDataRefs.cmx2OpCntHLim);
    }

    private iPdmPublisher publisher;

    private AccessoryChannel channel;

    /**
     * Publisher needs version last acted on. reset sets it to 0, so a nonzero needs version is
     * re-read on the next poll.
     */
    private int readersVersion;
    /**
     * Channel state version at the last slot selection. A change triggers reselection.
     */
    private int lastSlotVersion;
    /**
     * Selected device address, where 0 means none. poll sends nothing and every reply is dropped
     * while it is 0.
     */
    private int currentSlot;
    private boolean publishIns;
    private boolean publishMv;
    /**
     * Position in the round, from 0 to 20. It advances only on polls that have a channel and a
     * slot.
     */
    private int cycle;
    private Map<Integer, tCdcIns> pending = new HashMap<Integer, tCdcIns>();

    public AccessoryReader(){
        this.reset();
    }

    /**
     * Returns true only when a request was routed. The frame returned by buildParamRequest is
     * discarded.
     */
    private boolean sendConfig(){
        // the first four cycles each request one configuration parameter
        final int config;
        if(this.cycle == 0){
            config = 0;
        }else if(this.cycle == 1){
            config = 1;
        }else if(this.cycle == 2){
            config = 2;
        }else if(this.cycle == 3){
            config = 3;
        }else {
            config = -1;
        }

        if(config != -1){
            this.channel.buildParamRequest(this.currentSlot, config);
            return true;
        }else{
            return false;
        }
    }

    /**
     * The status request goes out once per round, on cycle 1, the same poll that requests
     * parameter 1.
     */
    private boolean pollStatus(){
        if(this.cycle == 1){
            this.channel.requestStatus(this.currentSlot);
            return true;
        }else{
            return false;
        }
    }

    /**
     * Returns false only when the state version changed and the device list is null or empty. An
     * unchanged version leaves the slot as it is and returns true.
     */
    private boolean refreshSlots(){

        int version = this.channel.getStateVersion();
        if(this.lastSlotVersion != version){
            // reset runs only while no slot is selected. The stored version and slot are
            // overwritten just below.
            if(this.currentSlot == 0){
                this.reset();
            }
            this.lastSlotVersion = version;
            this.currentSlot = 0;
            this.channel.refreshDevices();
            Endpoint[] devices = this.channel.getDevices();
            // lastSlotVersion is already updated at this point, so later polls see no change and
            // send nothing until the version changes again.
            if(devices == null || devices.length == 0){
                return false;
            }
            // The highest address among answering devices is chosen. For example, address 3 with
            // type 14 and address 5 with type 13 give slot 3, because 13 & 2 is 0.
            for(int i = devices.length-1 ; i >= 0; i--){
                // only devices that answer requests
                if((devices[i].getType() & 2) != 0){
                    int stateVersion = devices[i].getAddress().getValue();
                    if(this.currentSlot < stateVersion){
                        this.currentSlot = stateVersion;
                    }
                }
            }

        }
        return true;
    }
    /**
     * Converts the four bytes at index into one int through NodeBase.bytesToInts.
     */
    private int readInt(byte[] array, int index){
        int[] values;
        (values = new int[1])[0] = 0;
        NodeBase.bytesToInts(array, index, values, 0, 4, 4);
        return values[0];
    }

    /**
     * Needs are recomputed only when the publisher's needs version differs from the one stored.
     * publishIns is true if any of the four limit references is needed; publishMv is true if any
     * of the five status references is needed.
     */
    private void updateInterests(){
        if(
                (this.publisher != null) &&
                        (this.readersVersion != this.publisher.GetReadersNeedsVersion())){

            this.readersVersion = this.publisher.GetReadersNeedsVersion();

            this.publishIns =
                    this.publisher.DoINeedToPublish(ePdmType.tCdcIns, BreakerDataRefs.cmx1OpCntHLim, null) ||
                    this.publisher.DoINeedToPublish(ePdmType.tCdcIns, BreakerDataRefs.cxfOpCntHLim, null) ||
                    this.publisher.DoINeedToPublish(ePdmType.tCdcIns, BreakerDataRefs.cmnOpCntHLim, null) ||
                    this.publisher.DoINeedToPublish(ePdmType.tCdcIns, BreakerDataRefs.cmx2OpCntHLim, null);
            this.publishMv =
                    this.publisher.DoINeedToPublish(ePdmType.tCdcMv, BreakerDataRefs.scbrOpCntResRat, null) ||
                    this.publisher.DoINeedToPublish(ePdmType.tCdcMv, BreakerDataRefs.scbrOpCnt, null) ||
                    this.publisher.DoINeedToPublish(ePdmType.tCdcMv, BreakerDataRefs.scbrOpCntHLim, null) ||
                    this.publisher.DoINeedToPublish(ePdmType.tCdcMv, BreakerDataRefs.scbrOpCntLoad, null) ||
                    this.publisher.DoINeedToPublish(ePdmType.tCdcMv, BreakerDataRefs.scbrOpCntLoadHLim, null);
        }
    }

    /**
     * This reader declares interest in nothing, and TakeNewCdc below ignores incoming values.
     */
    @Override
    public boolean AreYouInterrestIn(ePdmType pdmType, tCdcORef logicalNodeRef, tCdcORef itemRef) {
        return false;
    }

    /**
     * The reader registers itself with the publisher only when the publisher changes. Setting null
     * only clears the reference.
     */
    @Override
    public final void SetThePublisher(iPdmPublisher publisher) {
        if(this.publisher != publisher){
            this.publisher = publisher;
            if(publisher != null){
                publisher.AddPdmReader(this);
            }
        }
    }

    @Override
    public void TakeNewCdc(tCdcCommon pdmValue, long lastNTPRefresh) {

    }

    /**
     * This mirrors AccessoryCfgHandler.attachListener. The identity check stops the two calls from
     * recursing.
     */
    @Override
    public void attachChannel(AccessoryChannel channel){
        if(this.channel != channel){
            this.channel = channel;
            channel.attachListener(this);
        }
    }

    /**
     * The 28-byte block holds ints at offsets 0 and 4, two skipped words at 8 and 12, a float at
     * 16, and ints at 20 and 24. This matches the length check in AccessoryCfgHandler.
     */
    @Override
    public void onMeasurements(int group, byte[] array, int index){
        if(this.currentSlot != group){
            return;
        }

        int pos = index;
        int _hours = this.readInt(array,pos);

        pos += 4;
        int _mins = this.readInt(array,pos);

        pos += 4 + 4 + 4;
        float[] _flt = new float[1];
        _flt[0] = 0f;
        NodeBase.bytesToFloats(array, pos, _flt, 0);
        float _total = _flt[0];

        pos += 4;
        int _secs = this.readInt(array,pos);

        pos += 4;
        int _msecs = this.readInt(array,pos);

        if(this.publisher != null){
            this.publisher.publishCdc(new tCdcIns(BreakerDataRefs.scbrOpCnt,_hours));
            this.publisher.publishCdc(new tCdcIns(BreakerDataRefs.scbrOpCntLoad,_mins));
            // A NaN float is not published. The four int values are always published.
            if(!Float.isNaN(_total)){
                this.publisher.publishCdc(new tCdcMv(BreakerDataRefs.scbrOpCntResRat, _total));
            }
            this.publisher.publishCdc(new tCdcIns(BreakerDataRefs.scbrOpCntHLim,_secs));
            this.publisher.publishCdc(new tCdcIns(BreakerDataRefs.scbrOpCntLoadHLim,_msecs));
        }
    }

    @Override
    public void onValue(int group, int version, int id, byte[] array, int index) {

        if(this.currentSlot != group){
            return;
        }


        // Version 2 is the version buildParamRequest writes.
        if(version == 2){
            if(this.refsByIndex.keySet().contains(id)){

                // big-endian 32-bit value after a 4-byte header
                int pos = index + 2 + 2;
                // The handler's index is already past the four echo bytes, so this reads payload
                // bytes 8 to 11, the last four of twelve. For example, 00 00 01 2C gives 300.
                int _as_int = 0;
                int _tmp;
                _tmp = array[pos++];
                _tmp &= 0xFF;
                _tmp <<= 24;
                _tmp &= 0xFF000000;
                _as_int |= _tmp;
                _tmp = array[pos++];
                _tmp &= 0xFF;
                _tmp <<= 16;
                _tmp &= 0x00FF0000;
                _as_int |= _tmp;
                _tmp = array[pos++];
                _tmp &= 0xFF;
                _tmp <<=  8;
                _tmp &= 0x0000FF00;
                _as_int |= _tmp;
                _tmp = array[pos++];
                _tmp &= 0xFF;
                _as_int |= _tmp;

                tCdcIns _cdc = new tCdcIns(this.refsByIndex.get(id), _as_int);

                if(this.publisher != null){
                    this.publisher.publishCdc(_cdc,6000L);
                }
            }
        }
    }

    /**
     * Sends the periodic requests to the accessory.
     * @return true if a request was sent
     */
    public final boolean poll(){

        // When refreshSlots fails, no request is sent and the cycle does not advance.
        if(!this.refreshSlots()){
            return false;
        }

        this.updateInterests();

        boolean ret = false;
        if(
                (this.channel != null) &&
                        (this.currentSlot > 0)){

            // The cycle advances even when neither kind of value is needed, which keeps the round
            // length fixed.
            if(this.publishIns){
                ret = this.sendConfig();
            }
            if(this.publishMv){
                if(this.pollStatus()){
                    ret = true;
                }
            }

            // 20 wraps to 0, so each round lasts 21 polls. Parameter 0 is requested again on the
            // 22nd poll.
            if(this.cycle == 20){
                this.cycle = 0;
            }else {
                this.cycle++;
            }

        }
        return ret;
    }

    /**
     * With lastSlotVersion at 0, the next poll reselects the slot whenever the channel reports a
     * nonzero state version. pending gets a null entry for each key of refsByIndex.
     */
    public final void reset(){
        this.readersVersion = 0;
        this.lastSlotVersion = 0;
        this.currentSlot = 0;
        this.cycle = 0;
        for(Integer index : this.refsByIndex.keySet()){
            this.pending.put(index, null);
        }
        this.publishIns=false;
    }
}
