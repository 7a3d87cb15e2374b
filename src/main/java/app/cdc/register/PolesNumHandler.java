/*
 * Reads the register at 8161 and publishes its unsigned value as a pole-count setting.
 * writeRequest asks for it on counter values with remainder 7 modulo 10 until a value is held, and
 * reset clears the value so it is read again.
 */
package app.cdc.register;

import com.welvibex.pdm.cdc.ens.tCdcEnsPolesNum;
import com.welvibex.pdm.cdc.pdmbus.iPdmPublisher;

import app.breaker.data.refs.BreakerDataRefs;
import device.link.session.LinkControl;

public class PolesNumHandler extends RegisterBlockHandler {
    private tCdcEnsPolesNum polesNum;

    public PolesNumHandler() {
        super(8161, 1);
    }

    @Override
    public boolean writeRequest(LinkControl session, int writeCounter) {
        // Reads stop once polesNum is set, so a later change in the register is picked up only
        // after reset.
        if (getAddress() <= 0 || polesNum != null || writeCounter % 10 != 7)
            return false;

        session.writeRegister(getAddress(), getStartAddress(), getLength());
        return true;
    }

    @Override
    public void processRegisters(int startAddress, short[] result, iPdmPublisher publisher) {
        if (!coversRange(startAddress, result.length))
            return;

        // The raw register is used directly, masked to 0..65535 so a set high bit does not give a
        // negative number.
        int         value = result[8161 - startAddress] & 0xFFFF;

        if (polesNum == null || polesNum.getStVal() != value)
            polesNum = new tCdcEnsPolesNum(BreakerDataRefs.lphdPolesNum, value);

        if (publisher != null)
            publisher.publishCdc(polesNum, 30000);
    }

    /**
     * Left empty, so the ready flag stays false; writeRequest here does not use it.
     */
    @Override
    public void checkPublishNeed(iPdmPublisher publisher) {
    }

    @Override
    public void reset() {
        super.reset();
        polesNum = null;
    }
}
