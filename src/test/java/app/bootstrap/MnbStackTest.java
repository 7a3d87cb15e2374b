/*
 * Starts a simulated trip unit on a free local TCP port and points StackManager's MNB stack at it
 * through the mnb.host and mnb.port system properties. The test then waits until the unit's fixed
 * clock time appears on pdmBus. The properties are set before startMnbStack is called.
 */
package app.bootstrap;

import static org.junit.Assert.assertNotNull;

import app.breaker.data.refs.BreakerDataRefs;
import com.welvibex.pdm.cdc.tCdcBcr;
import bus.frame.sender.FrameSender;

import java.net.ServerSocket;

import org.junit.Test;

/** StackManager's MNB stack reaches a unit simulator over TCP at the address its settings give. */
public class MnbStackTest {

    @Test
    public void unitIsReachedOverTcp() throws Exception {
        // Port 0 lets the system choose a free port. The try block closes the server socket when
        // the test ends.
        try (ServerSocket server = new ServerSocket(0)) {
            System.setProperty("mnb.host", "localhost");
            System.setProperty("mnb.port", String.valueOf(server.getLocalPort()));
            TripUnit unit = new TripUnit(new FrameSender(21, 0, false));
            // The unit's clock always reports this time, which the wait below looks for as
            // lphdDTSource.
            unit.router.addChild(TripUnit.clock(1600000000000L));
            unit.acceptTcp(server);
            StackManager.startMnbStack();
            TripUnit.Published published = new TripUnit.Published();
            StackManager.pdmBus.AddPdmReader(published);
            StackManager.runMainLoop();
            try {
                assertNotNull(published.await(BreakerDataRefs.lphdDTSource,
                        cdc -> ((tCdcBcr) cdc).getActVal() == 1600000000000L));
            } finally {
                unit.stop();
                StackManager.pdmBus.RemovePdmReader(published);
                StackManager.resetStacks();
            }
        }
    }
}
