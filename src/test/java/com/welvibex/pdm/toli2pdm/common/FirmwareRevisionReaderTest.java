/*
 * Checks that FirmwareRevisionReader, registered on a PdmBus, turns the revision in an LPHD
 * nameplate tCdcDpl into a firmware generation.
 */
package com.welvibex.pdm.toli2pdm.common;

import static org.junit.Assert.assertEquals;

import app.breaker.data.refs.BreakerDataRefs;
import com.welvibex.pdm.cdc.pdmbus.PdmBus;
import com.welvibex.pdm.cdc.tCdcDpl;

import org.junit.Test;

public class FirmwareRevisionReaderTest {

    /**
     * Sets only the source and the revision, the two things the reader is tested on.
     */
    private static tCdcDpl nameplate(String fwRev) {
        return tCdcDpl.newBuilder().setSrc(BreakerDataRefs.lphdPhyNam).setFwRev(fwRev).build();
    }

    /** The trip unit's nameplate on the bus sets the firmware generation; a malformed revision keeps the last one. */
    @Test
    public void nameplateRevisionSetsFirmwareVersion() {
        PdmBus bus = new PdmBus();
        FirmwareRevisionReader reader = FirmwareRevisionReader.getInstance();
        // The reader is a shared instance; reset keeps revisions from other tests out of this one.
        reader.reset();
        bus.AddPdmReader(reader);

        bus.publishCdc(nameplate("0.12.0"));
        // Worked cases as asserted: 0.12.0 gives 2, 0.20.3 gives 3, and 2.7.1 gives 2 again, so
        // the result can go down as well as up.
        assertEquals(2, reader.getFirmwareVersion());
        bus.publishCdc(nameplate("0.20.3"));
        assertEquals(3, reader.getFirmwareVersion());
        bus.publishCdc(nameplate("2.7.1"));
        assertEquals(2, reader.getFirmwareVersion());
        bus.publishCdc(nameplate("2.7"));
        assertEquals(2, reader.getFirmwareVersion());
    }
}
