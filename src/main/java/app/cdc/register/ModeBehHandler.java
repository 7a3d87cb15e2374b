/*
 * Reads the single register at 680, reduces it to one of two behaviour codes and publishes the
 * result. Reads may go out on any counter value, but only while checkPublishNeed has found that
 * the publisher needs the value.
 */
package app.cdc.register;

import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.ens.tCdcEnsModBeh;
import com.welvibex.pdm.cdc.pdmbus.iPdmPublisher;

import app.breaker.data.refs.BreakerDataRefs;
import device.link.session.LinkControl;

public class ModeBehHandler extends RegisterBlockHandler {

    private tCdcEnsModBeh modBeh;

    public ModeBehHandler() { super(680, 1); }

    @Override
    public boolean writeRequest(LinkControl session, int writeCounter) {
        // No counter test here: nothing is requested until checkPublishNeed has run with a
        // publisher that reports a need.
        if (getAddress() <= 0 || !isReady())
            return false;

        session.writeRegister(getAddress(), getStartAddress(), getLength());
        return true;
    }

    @Override
    public void processRegisters(int startAddress, short[] result, iPdmPublisher publisher) {
        if (!coversRange(startAddress, result.length))
            return;

        // Only the high byte counts: high byte zero gives 0, anything else gives 2; e.g. 0x00FF
        // gives 0 and 0x0100 gives 2.
        boolean     b = (result[680 - startAddress] & 0xFFFF & 0xFF00) == 0;
        int         value = b ? 0 : 2;

        if (modBeh == null || modBeh.getStVal() != value)
            modBeh = new tCdcEnsModBeh(BreakerDataRefs.lphdBeh, value);

        if (publisher != null)
            publisher.publishCdc(modBeh, 30000);
    }

    @Override
    public void checkPublishNeed(iPdmPublisher publisher) {
        setReady(publisher.DoINeedToPublish(ePdmType.tCdcEns, BreakerDataRefs.lphdBeh, null));
    }

    @Override
    public void reset() {
        super.reset();
        modBeh = null;
    }
}
