/*
 * Reads the register at 8306 once per reset, on counter values with remainder 5 modulo 10, and
 * publishes its unsigned value as an enumerated standard setting.
 */
package app.cdc.register;

import com.welvibex.pdm.cdc.ens.tCdcEnsStandard;
import com.welvibex.pdm.cdc.pdmbus.iPdmPublisher;

import app.breaker.data.refs.BreakerDataRefs;
import device.link.session.LinkControl;

public class StandardHandler extends RegisterBlockHandler {
    private tCdcEnsStandard standard;

    public StandardHandler() {
        super(8306, 1);
    }

    @Override
    public boolean writeRequest(LinkControl session, int writeCounter) {
        // Further reads stop once standard holds a value; reset clears it so the register is
        // requested again.
        if (getAddress() <= 0 || standard != null || writeCounter % 10 != 5)
            return false;

        session.writeRegister(getAddress(), getStartAddress(), getLength());
        return true;
    }

    @Override
    public void processRegisters(int startAddress, short[] result, iPdmPublisher publisher) {
        if (!coversRange(startAddress, result.length))
            return;

        int         value = result[8306 - startAddress] & 0xFFFF;

        if (standard == null || standard.getStVal() != value)
            standard = new tCdcEnsStandard(BreakerDataRefs.lphdStandard, value);

        if (publisher != null)
            publisher.publishCdc(standard, 0L);
    }

    /**
     * Left empty, so the ready flag stays false; writeRequest does not read it.
     */
    @Override
    public void checkPublishNeed(iPdmPublisher publisher) {
    }

    @Override
    public void reset() {
        super.reset();
        this.standard = null;
    }
}
