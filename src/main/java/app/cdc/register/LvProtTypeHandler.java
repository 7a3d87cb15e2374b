/*
 * Reads one register, maps its raw value onto an enumerated protection-type code and publishes it.
 * writeRequest asks for the register on counter values with remainder 3 modulo 10, until
 * processRegisters has stored a value; reset clears it so the read is requested again.
 */
package app.cdc.register;

import com.welvibex.pdm.cdc.ens.tCdcEnsLVProtType;
import com.welvibex.pdm.cdc.pdmbus.iPdmPublisher;

import app.breaker.data.refs.BreakerDataRefs;
import device.link.session.LinkControl;

public class LvProtTypeHandler extends RegisterBlockHandler {
    private tCdcEnsLVProtType lvProtType;

    public LvProtTypeHandler() {
        super(8270, 1);
    }

    @Override
    public boolean writeRequest(LinkControl session, int writeCounter) {
        // Once lvProtType is set no further reads are sent, so the register is read once per
        // reset.
        if (getAddress() <= 0 || this.lvProtType != null || writeCounter % 10 != 3)
            return false;

        session.writeRegister(getAddress(), getStartAddress(), getLength());
        return true;
    }

    @Override
    public void processRegisters(int startAddress, short[] result, iPdmPublisher publisher) {
        if (!coversRange(startAddress, result.length))
            return;

        int         i = result[8270 - startAddress] & 0xFFFF;
        // The five listed raw values map to codes 0 to 4 in order; any other value, including 0,
        // becomes 5.
        int         value = i == 12848 ? 0 : i == 13104 ? 1 : i == 13616 ? 2 : i == 13872 ? 3 : i == 14128 ? 4 : 5;

        if (lvProtType == null || lvProtType.getStVal() != value)
            lvProtType = new tCdcEnsLVProtType(BreakerDataRefs.lphdProtType, value);

        if (publisher != null)
            publisher.publishCdc(lvProtType, 30000);
    }

    /**
     * Left empty, so the ready flag stays false; this writeRequest does not consult it.
     */
    @Override
    public void checkPublishNeed(iPdmPublisher publisher) {
    }

    @Override
    public void reset() {
        super.reset();
        this.lvProtType = null;
    }
}
