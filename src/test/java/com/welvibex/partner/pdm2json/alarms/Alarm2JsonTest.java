package com.welvibex.partner.pdm2json.alarms;

import static org.junit.Assert.assertEquals;

import app.breaker.data.refs.BreakerDataRefs;
import com.welvibex.pdm.cdc.common.tCdcAlm;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcTime;
import com.welvibex.pdm.cdc.tCdcMv;

import org.junit.Test;

public class Alarm2JsonTest {

    /** An alarm with its codes, time, sequence number and a data set after the alarm is written and read back unchanged. */
    @Test
    public void alarmsSurviveWriteAndParse() {
        tCdcAlm alarm = new tCdcAlm("PTUF1_OpAlmID", new tCdcTime(1_600_000_000_123L, 10), 4, 2, 0x02, 7,
                null, new tCdcCommon[] {new tCdcMv(BreakerDataRefs.mmxuHz, 49.5f)});

        tCdcAlm[] back = Alarm2Json.parseAlarms(Alarm2Json.writeAlarms(new tCdcAlm[] {alarm}));

        assertEquals(1, back.length);
        assertEquals("PTUF1_OpAlmID", back[0].getShortName());
        assertEquals(4, back[0].getSeverity());
        assertEquals(2, back[0].getStatus());
        assertEquals(0x02, back[0].getLogBook());
        assertEquals(7, back[0].getSeqNb());
        assertEquals(1_600_000_000_123L, back[0].getTime().getMse());
        assertEquals(10, back[0].getTime().getTq());
        tCdcMv mv = (tCdcMv) back[0].getDataSetAfterAlm()[0];
        assertEquals(BreakerDataRefs.mmxuHz, mv.getSrc());
        assertEquals(49.5f, mv.getMag(), 0.001f);
    }

    /** Entries without a name are skipped and text that is not JSON gives an empty list. */
    @Test
    public void unnamedEntriesAndBadTextAreDropped() {
        assertEquals(1, Alarm2Json.parseAlarms("{\"members\":[{\"severity\":\"High\"},{\"name\":\"x\"}]}").length);
        assertEquals(0, Alarm2Json.parseAlarms("not json").length);
    }
}
