/*
 * Runs StackManager's USB serial stack against a simulated trip unit whose clock answers with a
 * fixed time. The test waits until that time is published on pdmBus as lphdDTSource.
 */
package app.bootstrap;

import static org.junit.Assert.assertNotNull;

import app.breaker.data.refs.BreakerDataRefs;
import com.welvibex.pdm.cdc.tCdcBcr;
import bus.frame.sender.FrameSender;

import org.junit.Test;

/** StackManager's USB serial stack carries the bus to the trip unit and back. */
public class SerialStackTest {

    @Test
    public void unitIsReachedOverTheSerialStack() throws Exception {
        TripUnit unit = new TripUnit(new FrameSender(21, 35, false));
        unit.router.addChild(TripUnit.clock(1700000000000L));
        StackManager.startSerialStack(false);
        TripUnit.Published published = new TripUnit.Published();
        // The reader is added before the unit connects, so a value published right after
        // connecting is not missed.
        StackManager.pdmBus.AddPdmReader(published);
        unit.connectSerial();
        StackManager.runMainLoop();
        try {
            assertNotNull(published.await(BreakerDataRefs.lphdDTSource,
                    cdc -> ((tCdcBcr) cdc).getActVal() == 1700000000000L));
        } finally {
            // The unit stops and the reader is removed even when the wait fails.
            unit.stop();
            StackManager.pdmBus.RemovePdmReader(published);
        }
    }
}
