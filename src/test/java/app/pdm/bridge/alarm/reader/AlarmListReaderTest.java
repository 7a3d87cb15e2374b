/*
 * Sets a new AlarmListReader as a publisher on a fresh PdmBus. It adds a catch-all reader that
 * records each tCdcIns value under its source reference. It then publishes one alarm list and
 * checks the medium and high counts the alarm reader derives from it. The counts are read right
 * after publishCdc, so the bus must deliver to readers before that call returns.
 */
package app.pdm.bridge.alarm.reader;

import static org.junit.Assert.assertEquals;

import app.breaker.data.refs.BreakerDataRefs;
import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcAlm;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.pdmbus.PdmBus;
import com.welvibex.pdm.cdc.pdmbus.iPdmPublisher;
import com.welvibex.pdm.cdc.pdmbus.iPdmReader;
import com.welvibex.pdm.cdc.tCdcAlmList;
import com.welvibex.pdm.cdc.tCdcIns;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class AlarmListReaderTest {

    /** An alarm list on the bus gives the medium (severity 2) and high (severity 4) counts. */
    @Test
    public void alarmListIsCountedBySeverity() {
        PdmBus bus = new PdmBus();
        new AlarmListReader().SetThePublisher(bus);
        Map<tCdcORef, Integer> counts = new HashMap<>();
        // This reader accepts every type and source; a later tCdcIns from the same source
        // overwrites the earlier value in the map.
        bus.AddPdmReader(new iPdmReader() {
            public boolean AreYouInterrestIn(ePdmType type, tCdcORef src, tCdcORef dst) {
                return true;
            }

            public void SetThePublisher(iPdmPublisher publisher) {
            }

            public void TakeNewCdc(tCdcCommon cdc, long time) {
                if (cdc instanceof tCdcIns) {
                    counts.put(cdc.getSrc(), ((tCdcIns) cdc).getStVal());
                }
            }
        });
        // Severities in the list are 2, 4, 4 and 1, so the medium count is 1 and the high count is
        // 2; D, with severity 1, falls in neither count checked.
        bus.publishCdc(new tCdcAlmList(BreakerDataRefs.calhAlmList, new tCdcAlm[]{
                new tCdcAlm("A", null, 2, 1, 1), new tCdcAlm("B", null, 4, 1, 1),
                new tCdcAlm("C", null, 4, 1, 1), new tCdcAlm("D", null, 1, 1, 1)}));
        assertEquals(Integer.valueOf(1), counts.get(BreakerDataRefs.calhAlmMedCnt));
        assertEquals(Integer.valueOf(2), counts.get(BreakerDataRefs.calhAlmHighCnt));
    }
}
