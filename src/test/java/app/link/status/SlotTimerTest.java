/*
 * Holds two tests of the link status code. The first counts the request frames a SlotTimer sends
 * for one unit across two ticks, when every request is answered at once with an empty endpoint
 * list. The second checks that FrameEntry.checksum gives equal results for two separately built
 * entries with the same unit, descriptor and payload contents.
 */
package app.link.status;

import static org.junit.Assert.assertEquals;

import app.routing.Address;
import app.routing.Router;
import app.timing.tasks.TaskScheduler;
import bus.frame.BusFrame;
import bus.frame.FrameHandler;
import bus.frame.FrameMessage;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;

public class SlotTimerTest {

    /** A priority-3 unit that lists no endpoints is asked once, not again on every refresh. */
    @Test
    public void emptyEndpointReplyBringsTheUnitUpToDate() {
        new TaskScheduler();
        Router router = new Router();
        SlotTimer slots = new SlotTimer();
        AtomicInteger queries = new AtomicInteger();
        // Each request is counted and then answered synchronously, inside handle, by delivering
        // the same frame back with an empty payload.
        router.setTransport(new FrameHandler() {
            @Override
            public boolean handle(FrameMessage message) {
                if (message instanceof BusFrame && ((BusFrame) message).isRequest()) {
                    queries.incrementAndGet();
                    router.deliver(((BusFrame) message).withPayload(new byte[0]));
                }
                return true;
            }

            @Override
            public int getState() {
                return 0;
            }

            @Override
            public int getDeviceId() {
                return 5;
            }
        });
        // The SlotTimer is both a child of the router and its delegate, so delivered replies can
        // reach it.
        router.addChild(slots);
        router.setDelegate(slots);
        new SessionHandler().attach(slots);
        // Announces unit 21 with descriptor 0x0301, so the first tick has a unit to query.
        slots.onFrame(21, 0x0301);
        // The first tick sends the query, which is answered with no endpoints at once; the second
        // tick must find the unit up to date, so the count stays 1.
        slots.tick();
        slots.tick();
        assertEquals(1, queries.get());
    }

    /** Two entries with the same unit, descriptor and payload give the same checksum. */
    @Test
    public void equalEntriesGiveEqualChecksums() {
        // Address is used as a lambda returning 20, so both entries share one unit object.
        Address unit = () -> 20;
        FrameEntry first = new FrameEntry(unit, 0x0123);
        FrameEntry second = new FrameEntry(unit, 0x0123);
        // The payloads are separate arrays with equal contents, so the checksum has to follow the
        // bytes rather than the array instance.
        first.payload = new byte[]{6};
        second.payload = new byte[]{6};
        assertEquals(first.checksum(), second.checksum());
    }
}
