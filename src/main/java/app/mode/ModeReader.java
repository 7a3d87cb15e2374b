/*
 * Three parts work together here. attach links a controller back to this reader, and poll sends a
 * request to the chosen device group. onValue takes the decoded 4-byte answer, stores it as the
 * current mode and republishes it. reset clears the version, group and mode so the device list is
 * scanned again on a later poll.
 */
package app.mode;

import app.breaker.data.refs.BreakerDataRefs;
import app.routing.Endpoint;
import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.ens.tCdcEnsModBeh;
import com.welvibex.pdm.cdc.pdmbus.iPdmPublisher;
import com.welvibex.pdm.cdc.pdmbus.iPdmReader;

/**
 * Publishes the device's operating mode (LPHD Mod) read through a ModeController. Each poll finds
 * the device group again when the device list changed, then asks for the mode while a reader of
 * the bus needs it or none was read yet.
 */
public class ModeReader implements iPdmReader {

    private ModeController controller;
    private iPdmPublisher publisher;
    private tCdcEnsModBeh mode;
    private int lastVersion;
    private int group;

    /**
     * The identity check keeps repeated calls with the same controller from registering this
     * reader again.
     */
    public void attach(ModeController controller) {
        if (this.controller != controller) {
            this.controller = controller;
            controller.setReader(this);
        }
    }

    /**
     * A value from a group other than the polled one is not stored, but it still republishes the
     * last stored mode. Nothing is published until some value has been stored.
     */
    void onValue(int source, int value) {
        if (source == group) {
            mode = new tCdcEnsModBeh(BreakerDataRefs.lphdMod, value);
        }
        if (publisher != null && mode != null) {
            publisher.publishCdc(mode, 6000L);
        }
    }

    boolean poll() {
        if (controller == null) {
            return false;
        }
        int version = controller.getStateVersion();
        // A version of 0 equals both the starting lastVersion and the value after reset, so it
        // causes no scan.
        if (version != lastVersion) {
            lastVersion = version;
            group = 0;
            controller.refreshDevices();
            Endpoint[] devices = controller.getDevices();
            // Example: types 3, 2 and 1 at addresses 5, 9 and 12 give group 9, the highest address
            // whose type has the 2 bit set. A null list leaves group 0, which blocks requests.
            for (int i = devices == null ? -1 : devices.length - 1; i >= 0; i--) {
                if ((devices[i].getType() & 2) != 0 && group < devices[i].getAddress().getValue()) {
                    group = devices[i].getAddress().getValue();
                }
            }
        }
        boolean needed = publisher != null && publisher.DoINeedToPublish(ePdmType.tCdcEns, BreakerDataRefs.lphdMod, null);
        // Returns true only when a request was sent.
        if (group > 0 && (needed || mode == null)) {
            controller.request(group);
            return true;
        }
        return false;
    }

    public void reset() {
        lastVersion = 0;
        group = 0;
        mode = null;
    }

    @Override
    public boolean AreYouInterrestIn(ePdmType type, tCdcORef src, tCdcORef dst) {
        return false;
    }

    @Override
    public void SetThePublisher(iPdmPublisher publisher) {
        if (this.publisher != publisher) {
            this.publisher = publisher;
            if (publisher != null) {
                publisher.AddPdmReader(this);
            }
        }
    }

    @Override
    public void TakeNewCdc(tCdcCommon cdc, long time) {
    }
}
