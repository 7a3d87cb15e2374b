/*
 * Bus reader that keeps the latest health value and three trip counters pushed to it, serves them
 * by slot, and turns front switch positions into control commands. TakeNewCdc stores each incoming
 * item, and getValues and getCount read the stored items. onPosition publishes through the
 * publisher handed over by SetThePublisher. AreYouInterrestIn returns false for every query.
 */
package app.accessory.pdm;

import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.ens.tCdcEnsCtlAuto;
import com.welvibex.pdm.cdc.ens.tCdcEnsHealth;
import com.welvibex.pdm.cdc.pdmbus.iPdmPublisher;
import com.welvibex.pdm.cdc.pdmbus.iPdmReader;
import com.welvibex.pdm.cdc.pdmbus.tCdcFilter;
import com.welvibex.pdm.cdc.tCdcIns;

import app.breaker.data.refs.BreakerDataRefs;

public final class HealthReader implements StatusSource, iPdmReader {
    /**
     * Matches health items; the instanceof check in TakeNewCdc also guards the cast.
     */
    static private tCdcFilter healthFilter = new tCdcFilter(null, null, "LPHD", 1, "Health", //$NON-NLS-1$ //$NON-NLS-2$
            ePdmType.tCdcEns, true);
    /**
     * Matches instance-count items; the data object name then picks which counter slot is filled.
     */
    static private tCdcFilter tripFilter = new tCdcFilter(null, "Trip", "GLOG", 1, null, //$NON-NLS-1$ //$NON-NLS-2$
            ePdmType.tCdcIns, true);

    private tCdcEnsHealth health;

    private tCdcIns longTripCount;

    private tCdcIns shortTripCount;

    private tCdcIns instantTripCount;

    private iPdmPublisher publisher;

    @Override
    public final boolean AreYouInterrestIn(ePdmType what, tCdcORef dataSrc, tCdcORef aim) {
        return false;
    }

    @Override
    public final void SetThePublisher(iPdmPublisher publisher) {
        this.publisher = publisher;
    }

    @Override
    public void TakeNewCdc(tCdcCommon todo, long detected) {
        if (HealthReader.healthFilter.DoWeKeep(todo) && todo instanceof tCdcEnsHealth) {
            this.health = (tCdcEnsHealth) todo;
        } else if (HealthReader.tripFilter.DoWeKeep(todo)) {
            // A later item with the same name replaces the stored counter, so only the latest
            // value is kept.
            if ("TripOpICnt".equals(todo.getSrc().getDOName())) { //$NON-NLS-1$
                this.instantTripCount = (tCdcIns) todo;
            } else if ("TripOpSTCnt".equals(todo.getSrc().getDOName())) { //$NON-NLS-1$
                this.shortTripCount = (tCdcIns) todo;
            } else if ("TripOpLTCnt".equals(todo.getSrc().getDOName())) { //$NON-NLS-1$
                this.longTripCount = (tCdcIns) todo;
            }
        }
    }

    /**
     * Gets the trip counters.
     * 
     * @return State array
     */
    @Override
    public int[] getValues() {
        // Six slots, with long, short and instant counts in slots 1 to 3; slot 0, slots 4 and 5,
        // and any counter not yet received stay 0.
        int[] values = new int[6];
        if (this.longTripCount != null) {
            values[1] = this.longTripCount.getStVal();
        }
        if (this.shortTripCount != null) {
            values[2] = this.shortTripCount.getStVal();
        }
        if (this.instantTripCount != null) {
            values[3] = this.instantTripCount.getStVal();
        }
        return values;
    }

    /**
     * Gets the health state.
     * 
     * @return Health value, or 0 if unknown
     */
    @Override
    public final int getCount() {
        if (this.health != null) {
            return this.health.getStVal();
        } else {
            return 0;
        }
    }

    /**
     * Handles the position events.
     * 
     * @param front the Front switch position
     */
    @Override
    public void onPosition(int front) {
        // Without a publisher the position is dropped.
        if (this.publisher != null) {
            tCdcEnsCtlAuto control = null;
            // Inverts the position: front 1 sends 0 and front 0 sends 1.
            if (front == 1) {
                control = new tCdcEnsCtlAuto(BreakerDataRefs.cswiCtlAuto, 0);
            } else if (front == 0) {
                control = new tCdcEnsCtlAuto(BreakerDataRefs.cswiCtlAuto, 1);
            }
            this.publisher.publishCdc(control);
        }
    }
}
