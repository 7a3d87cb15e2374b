/*
 * Bridges one attached breaker device and the PDM bus in both directions. The timer-driven
 * pollAndSend selects the device from the status source's entries whenever their version changes.
 * It then sends position, status and rack-position requests in a four-step rotation. The device
 * bit words reach onOpen, onClose and onTrigger, which decode them into cached PDM objects and
 * publish them. TakeNewCdc handles incoming bus messages: a matching trip log entry replaces the
 * cached position, while remote-control and position commands go to the ATOS stub or status
 * source, send the matching request at once and move the rotation on. reset drops the device id,
 * the version and all cached states.
 */
package com.welvibex.pdm.toli2pdm.tbreaker;

import com.welvibex.gaia.toli.tos.TosAttachListener;
import com.welvibex.gaia.toli.tos.iATOSV0Stub;
import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcOrigin;
import com.welvibex.pdm.cdc.common.tCdcTime;
import com.welvibex.pdm.cdc.ens.tCdcEnsCbChaInd;
import com.welvibex.pdm.cdc.ens.tCdcEnsCbChaMot;
import com.welvibex.pdm.cdc.ens.tCdcEnsCbClsCap;
import com.welvibex.pdm.cdc.ens.tCdcEnsCtlAuto;
import com.welvibex.pdm.cdc.ens.tCdcEnsCtlRem;
import com.welvibex.pdm.cdc.ens.tCdcEnsRkdPos;
import com.welvibex.pdm.cdc.pdmbus.iPdmPublisher;
import com.welvibex.pdm.cdc.pdmbus.iPdmReader;
import com.welvibex.pdm.cdc.pdmbus.iPdmUserMngt;
import com.welvibex.pdm.cdc.pdmbus.tCdcFilter;
import com.welvibex.pdm.cdc.tCdcDpc;
import com.welvibex.pdm.cdc.tCdcEns;
import com.welvibex.pdm.cdc.tCdcLogEntry;

import protocol.control.AbstractChannel;
import protocol.control.ControlEndpoint;
import protocol.control.ControlListener;
import app.routing.Endpoint;
import app.timing.tasks.TimerService;
import app.breaker.data.refs.BreakerDataRefs;
import app.cdc.session.SessionManager;

/**
 * Publishes the breaker position, status and rack position received from the
 * attached device on the PDM bus, and forwards the PDM position and
 * remote-control requests to the device.
 */
public final class BreakerController extends AbstractChannel
                                     implements ControlListener, TosAttachListener, iPdmReader {

    
	/**
	 * TakeNewCdc tests these filters in the order last event, remote control, position, and a
	 * message takes only the first branch whose whole condition holds.
	 */
	private static tCdcFilter POS_FILTER = new tCdcFilter(null, "", "CSWI", 1, "Pos", ePdmType.tCdcDpc, false);
	private static tCdcFilter CTL_REM_FILTER = new tCdcFilter(null, "", "CSWI", 1, "CtlRem", ePdmType.tCdcEns, false);
	private static tCdcFilter LAST_EVENT_FILTER = new tCdcFilter(null, "Trip", "GLOG", 1, "LastEvt", ePdmType.tCdcLogEntry, true);
    
    /**
     * The device status source
     */
    private ControlEndpoint statusSource;
    /**
     * The user-rights access
     */
    private iATOSV0Stub atosStub;    
    /**
     * Publisher readers-needs version at the last flag refresh; pollAndSend recomputes the three
     * publish flags only when the publisher's version differs from this one.
     */
    private int readersVersion;
    /**
     * True when any of the five status objects has a reader; even with all three flags false,
     * pollAndSend still requests a state while its bit word is 0.
     */
    private boolean publishEnsGroup;
    private boolean publishDpc;
    private boolean publishPosEns;
    /**
     * Null until SetThePublisher; every publishCdc call in this class checks it first.
     */
    private iPdmPublisher publisher;

    /**
     * Breaker position with trip origin
     */
    private tCdcDpc tripDpc;

    // status
    private tCdcEnsCtlAuto autoCtl;
    private tCdcEnsCtlRem remoteCtl;

    // position
    private tCdcEnsRkdPos rackPos;
    /**
     * These and the two control objects above are rebuilt by onClose from the status word and stay
     * null while their presence bit is clear.
     */
    private tCdcEnsCbChaMot cbChaMot;
    private tCdcEnsCbChaInd cbChaInd;
    private tCdcEnsCbClsCap cbClsCap;

    /**
     * Status bits last received
     */
    private int statusBits; 
    /**
     * Position and trip bits last received
     */
    private int tripBits; 
    /**
     * Rack position bits last received
     */
    private int posBits; 

    /**
     * Polling cycle step (0 polls everything, 1 to 4 alternate the requests)
     */
    private int cycleCounter;
    /**
     * Last device list version read from the status source
     */
    private int lastVersion; 
    /**
     * Attached device identifier (0 when none)
     */
    private int deviceId;
    
    /**
     * Reset the cached state of the attached device.
     */
    public final void reset() {
        // Setting readersVersion to 0 forces a publish-flag refresh on the next poll unless the
        // publisher's version is also 0; the publish flags, publisher and attached sources are
        // kept.
        readersVersion = 0;
        tripDpc = null;
        rackPos = null;
        cbChaMot = null;
        cbChaInd = null;
        cbClsCap = null;
        
        autoCtl = null;
        remoteCtl = null;
        
        statusBits = 0;
        tripBits = 0;
        posBits = 0;
        // With lastVersion and deviceId back to 0, device selection reruns as soon as readCount
        // returns anything other than 0.
        lastVersion = 0;
        deviceId = 0;
        cycleCounter = 0;
    }
    
 
    /**
     * Sets the same bit words and counters as reset; the cached objects and publish flags keep
     * Java's defaults, null and false.
     */
    public BreakerController()
    {
        statusBits = 0;
        tripBits = 0;
        posBits = 0;
        cycleCounter = 0;
        lastVersion = 0;
        deviceId = 0;
    }

    /**
     *
     * @param cdc
     * @param timestamp
     */
    @Override
    public final void TakeNewCdc(tCdcCommon cdc, long timestamp) {
        // The cached position is read once; the log branch needs one already decoded by onOpen,
        // because a log entry is only compared against it.
        tCdcDpc newTripDpc = tripDpc;
        if ( LAST_EVENT_FILTER.DoWeKeep(cdc) && newTripDpc != null && cdc instanceof tCdcLogEntry ){
            tCdcLogEntry traj = (tCdcLogEntry) cdc;
            if ( traj.getTrgRef() instanceof tCdcDpc ){
		tCdcDpc dpc = (tCdcDpc) traj.getTrgRef();
		// The logged position must target xcbrPos and have the same state value and origin
		// category as the cached one; e.g. a cached state 2 with category 8 matches a logged state
		// 2 with category 8.
		if (dpc.getSrc().equals(BreakerDataRefs.xcbrPos) && (dpc.getStVal() == newTripDpc.getStVal()) && (dpc.getOrigin().getOrCat() == newTripDpc.getOrigin().getOrCat())){
                    // same position and origin category, but another origin identifier
                    if (!dpc.getOrigin().getOrIdent().equals(newTripDpc.getOrigin().getOrIdent())) {
                        // Adopting the logged position and setting bit 2 in tripBits makes the
                        // next onOpen differ unless the device reports that bit too: a cached
                        // 0x10003 becomes 0x10007, so a reply of 0x10003 rebuilds tripDpc with
                        // origin Trip, while 0x10007 keeps the logged position.
                        tripDpc = dpc;
                        tripBits |= 4;
                        if (publisher != null) {
                            // 3000L matches the value onOpen passes when publishing the position.
                            publisher.publishCdc(dpc, 3000L); 
                        }
                    }
		}                
            }
        } else if (CTL_REM_FILTER.DoWeKeep(cdc) && atosStub != null && cdc instanceof tCdcEns ) {
            // When a timer service exists, value 16 is set to the session key that the session
            // manager holds for the command's source.
            if( TimerService.instance != null )
            {
                iPdmUserMngt userMngt = publisher.GetPdmUserMngt();
                if (userMngt instanceof SessionManager) {
                    TimerService.instance.setValue(16, ((SessionManager) userMngt).getSessionKey(cdc.getSrc()) );
                }
            }
            tCdcEns ens = (tCdcEns) cdc;
            // States 0 and 1 request different rights levels (2 and 1) for the device; any other
            // state sends no rights request but still runs the steps below.
            if ( ens.getStVal()== 0){
                atosStub.setUserRights(deviceId, 17170432, 2);
            } else if ( ens.getStVal()== 1){
                atosStub.setUserRights(deviceId, 17170432, 1);
            } 
                    
            // Counter 2 together with the immediate start call reproduces the status step of
            // pollAndSend, so if any bit word is nonzero the next poll moves to step 3 and asks
            // for the position.
            cycleCounter = 2;
                    if( TimerService.instance != null )
                        TimerService.instance.clear();
                    if (statusSource != null)
                        statusSource.start(deviceId);
          
        } else if (POS_FILTER.DoWeKeep(cdc) && statusSource != null && cdc instanceof tCdcDpc) {
            if( TimerService.instance != null )
            {
                iPdmUserMngt userMngt = publisher.GetPdmUserMngt();
                if (userMngt instanceof SessionManager) {
                    TimerService.instance.setValue(16, ((SessionManager) userMngt).getSessionKey(cdc.getSrc()) );
                }
            }  
            tCdcDpc dpc = (tCdcDpc) cdc;
            // State 1 calls setUpperLimit and state 2 calls setSchedule for the device; other
            // states only restart the rotation.
            if ( dpc.getStVal() == 1){
                    statusSource.setUpperLimit(deviceId);
            } else if ( dpc.getStVal() == 2){
                statusSource.setSchedule(deviceId);
            } 
            
            // Counter 1 together with the immediate stop call reproduces the position step, so the
            // next poll moves to step 2, the status request.
            cycleCounter = 1;
                    if( TimerService.instance != null )
                        TimerService.instance.clear();
            statusSource.stop(deviceId);
        }
    }

    /**
     * Refresh which PDM objects have readers
     */
    private void updatePublishFlags() {
        // Without a publisher the flags keep their last values, which are false initially.
        if (publisher != null) {
            publishDpc = publisher.DoINeedToPublish(ePdmType.tCdcDpc, BreakerDataRefs.xcbrPos, null);
            publishPosEns = publisher.DoINeedToPublish(ePdmType.tCdcEns, BreakerDataRefs.xcbrRkdPos, null);
            // One flag for five objects: status is polled when any of them has a reader.
            publishEnsGroup = (publisher.DoINeedToPublish(ePdmType.tCdcEns, BreakerDataRefs.xcbrCbChaMot, null)
                    || publisher.DoINeedToPublish(ePdmType.tCdcEns, BreakerDataRefs.xcbrCbChaInd, null)
                    || publisher.DoINeedToPublish(ePdmType.tCdcEns, BreakerDataRefs.xcbrCbClsCap, null) || publisher.DoINeedToPublish(ePdmType.tCdcEns, BreakerDataRefs.cswiCtlAuto, null) || publisher.DoINeedToPublish(ePdmType.tCdcEns, BreakerDataRefs.cswiCtlRem, null));
        }

    }

    @Override
    public final boolean AreYouInterrestIn(ePdmType pdmTypeId, tCdcORef dstRef, tCdcORef srcRef) {
        // TakeNewCdc filters incoming messages with its own three filters, whatever this returns.
        return false;
    }

    @Override
    public final void SetThePublisher(iPdmPublisher publisher) {
        // Registers only with a publisher that differs from the current one, so passing the same
        // publisher again adds no second registration; null only clears the reference.
        if (this.publisher != publisher) {
            this.publisher = publisher;
            if (publisher != null) {
                publisher.AddPdmReader(this);
            }
        }
    }

    @Override
    public final boolean isEnabled() {
        // Constant answer; only the three bit-word getters reflect the device.
        return false;
    }

    @Override
    public final int getCapacity() {
        // Raw position word from onOpen, including bit 2 when a trip log entry replaced the
        // position.
        return tripBits;
    }

    /**
     * @return status bits last received
     */
    @Override
    public final int getLimit() {
        return statusBits;
    }
    
    /**
     * @return rack position bits last received
     */
    @Override
    public final int getStatus() {
        return posBits;
    }

    @Override
    public final boolean isReady()
    {
        return false;
    }
    
    /**
     * Attach the status source and register as its listener
     *
     * @param statusSource
     */
    @Override
    public final void onAttached(ControlEndpoint statusSource)
    {
        // Registers as listener only for a new source, so attaching the same source again changes
        // nothing; onStubAttached follows the same rule.
        if (this.statusSource != statusSource)
        {
            this.statusSource = statusSource;
            statusSource.setListener(this);
        }
    }

    
    @Override
    public final void onStubAttached(iATOSV0Stub stub){
        if (this.atosStub != stub)
        {
            this.atosStub = stub;
            stub.setListener(this);
        }
    }

    /**
     * Refresh the attached device when the device list changed, then request
     * the states to read in this cycle.
     *
     * @return true if a request was sent
     */
    protected final boolean pollAndSend() {
        boolean requestInProgressNotOver = false;
        // get number of device updates
        int newGaiaUpdate = statusSource.readCount();
        // A count of 0 equals the initial lastVersion, so no selection happens until readCount
        // returns a different value.
        if (lastVersion != newGaiaUpdate) {
            // Device list has changed (or is uninitialized)
            if (deviceId == 0) {
                // Cached states are cleared only when no device was selected before; if a device
                // was selected, its bit words carry over into the new selection.
                reset();
            }
            lastVersion = newGaiaUpdate;
            // deviceId drops to 0 before the scan, so an empty list or a list with no flagged
            // entry leaves no device and sends no requests until the version changes again.
            deviceId = 0;
            statusSource.refresh();
            Endpoint[] entries = statusSource.readEntries();
            if (entries == null || entries.length == 0) {
                // No device.
                return false;
            }
            // Pick the highest id among the entries flagged with bit 2
            for (int it = entries.length - 1; it >= 0; it--) {
                // Taking the maximum makes the scan direction irrelevant; e.g. entries typed 2, 1,
                // 3 at addresses 5, 9, 7 yield 7, because address 9 lacks the flag.
                Endpoint ano = entries[it];
                if ((ano.getType() & 2) != 0) {
                    final int deviceTypeId = ano.getAddress().getValue();
                    if (deviceId < deviceTypeId) {
                        deviceId = deviceTypeId;
                    }
                }

            }
        }

        if (publisher != null && readersVersion != publisher.GetReadersNeedsVersion()) {
            readersVersion = publisher.GetReadersNeedsVersion();
            updatePublishFlags();
        }

        // only if a device is attached
        if (deviceId > 0) {
            // All three words at 0 means nothing has been decoded yet, at start or after reset, so
            // step 0 sends every request.
            boolean isUpdate = tripBits == 0 && statusBits == 0 && posBits == 0;
            
            if ( isUpdate) {
                cycleCounter = 0;
            } else {
                // Otherwise the counter runs 1, 2, 3, 4, 1: position at 1 and 3, status at 2, rack
                // position at 4, so over four polls the position is asked for twice and each of
                // the other two once.
                cycleCounter++;
                if (cycleCounter > 4) {
                    cycleCounter = 1;
                }
            }
            // position and trip: first cycle and odd cycles
            if ((cycleCounter == 0 || (cycleCounter & 0x01) == 1)
                    && (publishDpc || tripBits == 0)) {
                // Each request is skipped when nothing reads its objects and its word is already
                // nonzero; the zero check keeps asking until a first answer arrives.
                statusSource.stop(deviceId);
                requestInProgressNotOver = true;
            }
            // status: first cycle and cycle 2
            if ((cycleCounter == 0 || cycleCounter == 2)
                    && (publishEnsGroup || statusBits == 0)) {
                statusSource.start(deviceId);
                requestInProgressNotOver = true;
            }

            // rack position: first cycle and cycle 4
            if (cycleCounter == 0 || cycleCounter == 4) {
                if (publishPosEns || posBits == 0) {
                    statusSource.requestState(deviceId);
                    requestInProgressNotOver = true;
                }
            }
        }

        // True when at least one request went out during this poll; also false when no device is
        // attached.
        return requestInProgressNotOver;
    }

    @Override
    public final void onTrigger(int index, int atch) {
        // Replies for any other id are dropped, including every reply while deviceId is 0; onClose
        // and onOpen apply the same check.
        if (deviceId != index) {
            return;
        }
        // prevent unnecessary PDM publishes by maintaining position state
        if (posBits != atch) {
            // The rack position is rebuilt only when the word changes, but the publish below runs
            // on every reply for this device with the cached object.
            posBits = atch;
            // bits 16 to 18 flag a known rack position, bits 0 to 2 give it
            if ((atch & 0x70000) != 0) {
                int dev_pos;
                // A single low bit selects the position: 1 gives 0, 2 gives 1 and 4 gives 2; e.g.
                // 0x10002 yields 1, while 0x10003 or 0x10000 fall through to 3.
                if ((atch & 7) == 1) {
                    dev_pos = 0;
                }
                else if ((atch & 7) == 2) {
                    dev_pos = 1;
                }
                else if ((atch & 7) == 4) {
                    dev_pos = 2;
                }
                else {
                    dev_pos = 3;
                }

                rackPos = new tCdcEnsRkdPos(BreakerDataRefs.xcbrRkdPos, dev_pos);
            } else {
                // Without any of bits 16 to 18 the position is unknown, so the cached object is
                // dropped.
                rackPos = null;
            }
        }
        if (publisher != null) {
            publisher.publishCdc(rackPos, 6000L);
        }
    }
    
    @Override
    public final void onClose(int index, int atch) {
        if (deviceId != index) {
            return;
        }
        // prevent unnecessary PDM publishes by maintaining status state
        if (statusBits != atch) {
            // The XOR marks the bits that changed, so only the objects whose value or presence bit
            // moved are rebuilt, and the others keep their cached instance.
            int changedStatus = statusBits ^ atch;
            statusBits = atch;
            // each value bit (low half) has a presence bit 16 places higher
            if ((changedStatus & 0x10001) != 0) {
                // Example: 0x10001 gives cbChaMot 0 and 0x10000 gives 1, because the value inverts
                // bit 0.
                if ((statusBits & 0x10000) == 0) {
                    cbChaMot = null;
                } else if ((statusBits & 1) != 0) {
                    cbChaMot = new tCdcEnsCbChaMot(BreakerDataRefs.xcbrCbChaMot, 0);
                } else {
                    cbChaMot = new tCdcEnsCbChaMot(BreakerDataRefs.xcbrCbChaMot, 1);
                }
            }
            // cbClsCap and cbChaInd follow their value bits (7 and 6) directly, while remoteCtl
            // and autoCtl invert theirs (5 and 1) as cbChaMot does.
            if ((changedStatus & 0x800080) != 0) {
                if ((statusBits & 0x800000) == 0) {
                    cbClsCap = null;
                } else if ((statusBits & 0x80) != 0) {
                    cbClsCap = new tCdcEnsCbClsCap(BreakerDataRefs.xcbrCbClsCap, 1);
                } else {
                    cbClsCap = new tCdcEnsCbClsCap(BreakerDataRefs.xcbrCbClsCap, 0);
                }
            }
            if ((changedStatus & 0x400040) != 0) {
                if ((statusBits & 0x400000) == 0) {
                    cbChaInd = null;
                } else if ((statusBits & 0x40) != 0) {
                    cbChaInd = new tCdcEnsCbChaInd(BreakerDataRefs.xcbrCbChaInd, 1);
                } else {
                    cbChaInd = new tCdcEnsCbChaInd(BreakerDataRefs.xcbrCbChaInd, 0);
                }
            }
            if ((changedStatus & 0x200020) != 0) {
                if ((statusBits & 0x200000) == 0) {
                    remoteCtl = null;
                } else {
                    if ((statusBits & 0x20) != 0) {
                        remoteCtl = new tCdcEnsCtlRem(BreakerDataRefs.cswiCtlRem, 0);
                    } else {
                        remoteCtl = new tCdcEnsCtlRem(BreakerDataRefs.cswiCtlRem, 1);
                    }
                }
            }
            if ((changedStatus & 0x20002) != 0) {
                if ((statusBits & 0x20000) == 0) {
                    autoCtl = null;
                } else if ((statusBits & 2) != 0) {
                    autoCtl = new tCdcEnsCtlAuto(BreakerDataRefs.cswiCtlAuto, 0);
                } else {
                    autoCtl = new tCdcEnsCtlAuto(BreakerDataRefs.cswiCtlAuto, 1);
                }
            }
        }

        // All five objects are published on every reply for this device, whether they changed or
        // not.
        if (publisher != null) {
            publisher.publishCdc(cbChaMot, 6000L);
            publisher.publishCdc(cbChaInd, 6000L);
            publisher.publishCdc(cbClsCap, 6000L);

            publisher.publishCdc(remoteCtl, 6000L);
            publisher.publishCdc(autoCtl, 6000L);
        }
    }
    
    @Override
     public final void onOpen(int index, int atch) {
        if (deviceId != index) {
            return;
        }
        // prevent unnecessary PDM publishes by maintaining trip-state
        if (tripBits != atch) {
            // A trip log entry may have set bit 2 in tripBits, so a device word without that bit
            // still counts as a change here.
            tripBits = atch;
            // bit 16 flags a known position, bit 0 gives it
            if ((atch & 0x10000) != 0) {
                tCdcOrigin origin;
                // Bit 2 gives category 8 with Trip (SDE), otherwise bit 1 gives category 8 with
                // Trip, otherwise category 0; TakeNewCdc compares a logged position against this
                // category.
                if ((atch & 4) != 0) {
                    origin = new tCdcOrigin(8, "Trip (SDE)");
                } else if ((atch & 2) != 0) {
                    origin = new tCdcOrigin(8, "Trip");
                } else {
                    origin = new tCdcOrigin(0);
                }
                // Bit 0 clear gives state 1 and set gives state 2; e.g. 0x10003 yields state 2
                // with origin Trip.
                if ((tripBits & 1) == 0) {
                    tripDpc = new tCdcDpc(BreakerDataRefs.xcbrPos, null, 1, new tCdcTime(), origin, 0, false);
                }
                else {
                    tripDpc = new tCdcDpc(BreakerDataRefs.xcbrPos, null, 2, new tCdcTime(), origin, 0, false);
                }
            } else {
                // With bit 16 clear the position is unknown, which also disables the log-entry
                // branch of TakeNewCdc until a position is decoded again.
                tripDpc = null;
            }
        }

        if (publisher != null) {
            publisher.publishCdc(tripDpc, 3000L);
        }
    }

}
