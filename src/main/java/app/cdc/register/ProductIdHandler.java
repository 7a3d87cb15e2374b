/*
 * Reads the register at 8409, maps it to a product code and publishes it only when the code
 * changes. Reads go out on counter values with remainder 3 modulo 10, and only while
 * checkPublishNeed has marked the handler ready.
 */
package app.cdc.register;

import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.ens.tCdcEnsProductId;
import com.welvibex.pdm.cdc.pdmbus.iPdmPublisher;

import app.breaker.data.refs.BreakerDataRefs;
import device.link.session.LinkControl;

public class ProductIdHandler extends RegisterBlockHandler {
    private tCdcEnsProductId productId;

    public ProductIdHandler() {
        super(8409, 1);
    }

    @Override
    public boolean writeRequest(LinkControl session, int writeCounter) {
        if (getAddress() <= 0 || !isReady() || writeCounter % 10 != 3)
            return false;

        session.writeRegister(getAddress(), getStartAddress(), getLength());
        return true;
    }

    @Override
    public void processRegisters(int startAddress, short[] result, iPdmPublisher publisher) {
        if (!coversRange(startAddress, result.length))
            return;

        int         i = result[8409 - startAddress] & 0xFFFF;
        // The two listed raw values map to 0 and 1; every other value maps to 2.
        int         value = i == 17120 ? 0 : i == 17124 ? 1 : 2;

        tCdcEnsProductId id = new tCdcEnsProductId(BreakerDataRefs.lphdProductID, value);
        // Publishing happens only when the code changes. The cached productId is updated only when
        // a publisher is given, so after a call with a null publisher a later call still sees the
        // change and publishes it.
        if (publisher != null && (productId == null || id.getStVal() != productId.getStVal())) {
            productId = id;
            publisher.publishCdc(id, 30000);
        }
    }

    @Override
    public void checkPublishNeed(iPdmPublisher publisher) {
        setReady(publisher.DoINeedToPublish(ePdmType.tCdcEns, BreakerDataRefs.lphdProductID, null));
    }

    @Override
    public void reset() {
        super.reset();
        productId = null;
    }
}
