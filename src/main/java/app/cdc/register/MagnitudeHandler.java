/*
 * Reads the two registers at 24022 as one float and publishes it as a measured value. writeRequest
 * sends the read only when the counter equals 10, processRegisters decodes the reply, and
 * checkPublishNeed sets the ready flag that gates later reads.
 */
package app.cdc.register;

import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.pdmbus.iPdmPublisher;
import com.welvibex.pdm.cdc.tCdcMv;

import app.breaker.data.refs.BreakerDataRefs;
import app.routing.NodeBase;
import device.link.session.LinkControl;

public class MagnitudeHandler  extends RegisterBlockHandler
{
    private tCdcMv magnitude;

    public MagnitudeHandler() {
        super(24022, 2);
    }

    @Override
    public boolean writeRequest(LinkControl session, int writeCounter) {
        // The counter is compared with 10 itself, not a remainder, so a read goes out only on that
        // one value; once magnitude is held, the ready flag must also be set.
        if (getAddress() <= 0 || writeCounter != 10 || !isReady() && magnitude != null)
            return false;

        session.writeRegister(getAddress(), getStartAddress(), getLength());
        return true;
    }

    @Override
    public void processRegisters(int startAddress, short[] result, iPdmPublisher publisher) {
        if (!coversRange(startAddress, result.length))
            return;

        byte[] bytes = new byte[4];
        float[] floats = new float[1];
        int     index = 24022 - startAddress;

        // The NodeBase helpers turn the two registers into four bytes and then into one float; the
        // byte order is decided there.
        NodeBase.shortsToBytes(result, index, bytes, 0, 2);
        NodeBase.bytesToFloats(bytes, 0, floats, 0);

        // A new object is built only when the float differs, so an unchanged reading republishes
        // the same instance.
        if (magnitude == null || magnitude.getMag() != floats[0])
            magnitude = new tCdcMv(BreakerDataRefs.scbrACoefARtgHiDP8OpTmCoef, floats[0]);

        if (publisher != null)
            publisher.publishCdc(magnitude, 3000);
    }

    @Override
    public void checkPublishNeed(iPdmPublisher publisher) {
        setReady(publisher.DoINeedToPublish(ePdmType.tCdcMv, BreakerDataRefs.scbrACoefARtgHiDP8OpTmCoef, null));
    }

    @Override
    public void reset() {
        super.reset();
        magnitude = null;
    }
}
