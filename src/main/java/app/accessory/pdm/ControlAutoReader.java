/*
 * Links a ControlChannel to a PDM publisher. It publishes the accessory's health and three trip
 * counters and turns CtlAuto ENS values into write requests. poll reselects the slot when the
 * channel's state version changes and refreshes needs when the publisher's readers version
 * changes. It then subscribes on every poll while health is needed or unknown, and queries the
 * counters once per 40 polls. The StatusListener callbacks cache and publish what arrives.
 * attachControl must be called before poll, which uses the channel without a null check.
 */
package app.accessory.pdm;

import app.routing.Endpoint;
import app.timing.tasks.TimerService;
import app.breaker.data.refs.BreakerDataRefs;
import app.cdc.session.SessionManager;
import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.ens.tCdcEnsHealth;
import com.welvibex.pdm.cdc.pdmbus.iPdmPublisher;
import com.welvibex.pdm.cdc.pdmbus.iPdmReader;
import com.welvibex.pdm.cdc.pdmbus.iPdmUserMngt;
import com.welvibex.pdm.cdc.pdmbus.tCdcFilter;
import com.welvibex.pdm.cdc.tCdcEns;
import com.welvibex.pdm.cdc.tCdcIns;

public final class ControlAutoReader implements StatusListener, iPdmReader {


    /**
     * TakeNewCdc acts only on values this filter keeps. It is built once with CSWI, CtlAuto and
     * the ENS type.
     */
    private static final tCdcFilter keepFilter =
            new tCdcFilter(null, "", "CSWI", 1, "CtlAuto", ePdmType.tCdcEns, false);

    private iPdmPublisher publisher;
    private ControlChannel control;
    private int readersVersion;
    /**
     * Poll counter from 0 to 39. The counter query fires when it is 6.
     */
    private int tick;
    /**
     * Channel state version at the last slot selection.
     */
    private int lastCount = 0;
    /**
     * Selected device address, where 0 means none. Callbacks for any other slot are not cached.
     */
    private int slot = 0;

    private boolean needsEns;
    private boolean needsIns;

    /**
     * Cached values are republished. firstIns holds values[1], secondIns values[2] and thirdIns
     * values[3] of each status report.
     */
    private tCdcEnsHealth healthValue;
    private tCdcIns firstIns;
    private tCdcIns secondIns;
    private tCdcIns thirdIns;

    public ControlAutoReader(){
        this.reset();
    }

    /**
     * Without a publisher, both flags keep their previous values.
     */
    private final void updateNeeds(){


        if(this.publisher != null){
            this.needsEns = this.publisher.DoINeedToPublish(ePdmType.tCdcEns, BreakerDataRefs.lphdHealth, null);
            this.needsIns = (
                this.publisher.DoINeedToPublish(ePdmType.tCdcIns, BreakerDataRefs.tripGlogTripOpICnt, null) ||
                        this.publisher.DoINeedToPublish(ePdmType.tCdcIns, BreakerDataRefs.tripGlogTripOpLTCnt, null) ||
                        this.publisher.DoINeedToPublish(ePdmType.tCdcIns, BreakerDataRefs.tripGlogTripOpSTCnt, null));
        }
    }

    @Override
    public final boolean AreYouInterrestIn(ePdmType pdmType, tCdcORef logicalNodeRef, tCdcORef itemRef) {
        return false;
    }

    @Override
    public final void SetThePublisher(iPdmPublisher publisher) {
        if(this.publisher != publisher){
            this.publisher = publisher;
            if(publisher != null){
                publisher.AddPdmReader(this);
            }
        }
    }

    /**
     * When a TimerService exists and the publisher's user management is a SessionManager, the
     * session key of the value's source is stored as TimerService value 16 before the write.
     */
    @Override
    public void TakeNewCdc(tCdcCommon pdmValue, long lastNTPRefresh) {
        if(!keepFilter.DoWeKeep(pdmValue)){
            return;
        }
        if(pdmValue instanceof tCdcEns){
            if(TimerService.instance != null){
                iPdmUserMngt mngt = this.publisher.GetPdmUserMngt();
                if(mngt instanceof SessionManager){
                    TimerService.instance.setValue(16,
                            ((SessionManager)mngt).getSessionKey(pdmValue.getSrc()));
                }
            }
            tCdcEns source = (tCdcEns)pdmValue;
            if(this.control != null){
                // CtlAuto on writes 0, off writes 1
                if(source.getStVal() == 1){
                    // Values other than 0 and 1 send nothing, yet TimerService is still cleared
                    // below.
                    this.control.buildWriteRequest(this.slot, 0);
                }else if(source.getStVal() == 0){
                    this.control.buildWriteRequest(this.slot, 1);
                }
            }
            if(TimerService.instance != null){
                TimerService.instance.clear();
            }
        }
    }

    @Override
    public void onStatusValues(int slot, int[] values){

        // values[0], values[4] and values[5] are not used.
        if(values.length < 6){
            return;
        }

        if(this.slot != slot){
            return;
        }

        final int p1 = values[1];
        final int p2 = values[2];
        final int p3 = values[3];

        // A cached counter is replaced only when its value changes. An unchanged 7 reported twice
        // publishes the same object twice.
        if((this.firstIns == null) || (this.firstIns.getStVal() != p1)){
            this.firstIns = new tCdcIns(BreakerDataRefs.tripGlogTripOpLTCnt, p1);
        }
        if((this.secondIns == null) || (this.secondIns.getStVal() != p2)){
            this.secondIns = new tCdcIns(BreakerDataRefs.tripGlogTripOpSTCnt, p2);
        }        
        if((this.thirdIns == null) || (this.thirdIns.getStVal() != p3)){
            this.thirdIns = new tCdcIns(BreakerDataRefs.tripGlogTripOpICnt, p3);
        }

        // All three counters are published on every accepted report.
        if(this.publisher != null){
            this.publisher.publishCdc(this.firstIns);
            this.publisher.publishCdc(this.secondIns);
            this.publisher.publishCdc(this.thirdIns);
        }

    }

    @Override
    public void attachControl(ControlChannel control){
        if(this.control != control){
            this.control = control;
            this.control.attachListener(this);
        }
    }

    /**
     * A health report from another slot leaves the cache unchanged, but the current cached value
     * is still published.
     */
    @Override
    public void onHealth(int slot, int health){
        if(this.slot == slot){
            this.healthValue = new tCdcEnsHealth(BreakerDataRefs.lphdHealth, health);
        }
        if(this.publisher != null){
            this.publisher.publishCdc(this.healthValue,6000L);
        }
    }

    /**
     * Sends the periodic requests to the accessory.
     * @return true if a request was sent
     */
    public final boolean poll(){

        // control must already be attached.
        int currentCount = this.control.getStateVersion();
        if(this.lastCount != currentCount){
            // reset() runs only while no slot is selected; otherwise the stored health and counters
            // are cleared. lastCount and slot are set again just below.
            if(this.slot == 0){
                this.reset();
            }else{
                this.healthValue = null;
                this.firstIns = null;
                this.secondIns = null;
                this.thirdIns = null;
            }
            this.lastCount = currentCount;
            this.slot = 0;
            this.control.refreshDevices();
            Endpoint[] devices = this.control.getDevices();
            // lastCount is already updated and slot is 0, so nothing is sent until the state
            // version changes again.
            if(devices == null){
                return false;
            }
            if(devices.length == 0){
                return false;
            }

            // The highest address among devices with type bit 2 becomes the slot, the same rule
            // AccessoryReader uses.
            for(int i = devices.length - 1; i >= 0; i--){
                // only devices that answer requests
                if((devices[i].getType() & 2) != 0){
                    int stateVersion = devices[i].getAddress().getValue();
                    if(this.slot < stateVersion){
                        this.slot = stateVersion;
                    }
                }
            }
        }

        // Needs are re-read only when the publisher's readers version moves.
        if(
                (this.publisher != null) &&
                        (this.readersVersion != this.publisher.GetReadersNeedsVersion())){

            this.readersVersion = this.publisher.GetReadersNeedsVersion();

            this.updateNeeds();
        }

        boolean sent = false;

        if(
                (this.control != null) &&
                        (this.slot > 0)){


            if(this.needsEns || (this.healthValue == null)){
                // subscribe while the health is needed or not yet known
                this.control.buildSubscribe(this.slot);
                sent = true;
            }

            // After a reset the query goes out on the seventh poll with a slot, then once every 40
            // polls.
            if(this.needsIns && (this.tick == 6)){
                this.control.buildQuery(this.slot);
                sent = true;
            }

            // tick advances only while a slot is selected.
            this.tick++;
            if(this.tick >= 40){
                this.tick = 0;
            }
        }

        return sent;
    }

    /**
     * Clears all state, so the next poll reselects the slot and re-reads needs whenever the
     * channel and publisher versions are nonzero.
     */
    public final void reset(){
        this.readersVersion = 0;
        this.tick = 0;
        this.lastCount = 0;
        this.slot = 0;
        this.needsEns = false;
        this.needsIns = false;
        this.healthValue = null;
        this.thirdIns = null;
        this.firstIns = null;
        this.secondIns = null;
    }
}
