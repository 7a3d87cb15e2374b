/*
 * Reads the two status registers at 675 and 676, derives a boolean state and a quality code from
 * their high bytes, and publishes the state only when the quality code is 0. Reads go out on
 * counter values with remainder 9 modulo 10, and after the first reply also need the ready flag.
 */
package app.cdc.register;

import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.pdmbus.iPdmPublisher;
import com.welvibex.pdm.cdc.tCdcSps;

import app.breaker.data.refs.BreakerDataRefs;
import device.link.session.LinkControl;

public class SpsStatusHandler extends RegisterBlockHandler 
{
    private tCdcSps sps;

    public SpsStatusHandler()
    {
        super(675, 2);
    }

    @Override
    public boolean writeRequest(LinkControl session, int writeCounter) {
        if (getAddress() <= 0 || writeCounter % 10 != 9 || (!isReady() && sps != null))
            return false;

        session.writeRegister(getAddress(), getStartAddress(), getLength());
        return true;
    }

    @Override
    public void processRegisters(int startAddress, short[] result, iPdmPublisher publisher) {
        if (!coversRange(startAddress, result.length))
            return;

        // Bit 0 of the high byte of 675 sets the quality (set gives 0, clear gives 2), and bit 0
        // of the high byte of 676 gives the state; e.g. 0x0100 in 676 gives true. The shift is
        // signed, but only bit 0 is tested, so sign extension has no effect.
        int         val = result[675 - startAddress] >> 8;
        boolean     stVal = (result[676 - startAddress] >> 8 & 0x01) != 0;
        int         quality = (val & 0x01) != 0 ? 0 : 2;

        // A new object is built on every reply, even when nothing changed.
        sps = new tCdcSps(BreakerDataRefs.lphdProtSetRemEna, stVal, null, quality);

        // A status with quality 2 is stored but not published.
        if (sps.getQuality() == 0 && publisher != null)
            publisher.publishCdc(sps, 30000);
    }

    @Override
    public void checkPublishNeed(iPdmPublisher publisher) {
        setReady(publisher.DoINeedToPublish(ePdmType.tCdcSps, BreakerDataRefs.lphdProtSetRemEna, null));
    }

    @Override
    public void reset() {
        super.reset();
        sps = null;
    }
}
