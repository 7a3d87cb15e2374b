/*
 * Checks both directions of breaker control over a router with a recording Link and a PdmBus with
 * an XCBR Pos screen. The controller gets the channel through onAttached and the bus through
 * SetThePublisher, and the holder drives it; one isDone call sends the position read as a
 * priority-0 frame. The reply is published as a tCdcDpc. A CSWI Pos tCdcDpc published on the bus
 * then goes out as a priority-3 frame to the trip unit.
 */
package com.welvibex.pdm.toli2pdm.tbreaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import app.breaker.data.refs.BreakerDataRefs;
import app.core.base.link.control.ControlChannel;
import app.routing.Router;
import app.timing.tasks.TaskScheduler;
import bus.frame.BusFrame;
import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcOrigin;
import com.welvibex.pdm.cdc.common.tCdcTime;
import com.welvibex.pdm.cdc.pdmbus.PdmBus;
import com.welvibex.pdm.cdc.pdmbus.PdmBusTest;
import com.welvibex.pdm.cdc.pdmbus.tCdcFilter;
import com.welvibex.pdm.cdc.tCdcDpc;
import com.welvibex.pdm.toli2pdm.protsettings.SettingGroupControllerTest;

import org.junit.Test;

/** Breaker control as TBreakerInitializer joins it: ControlChannel under the router, BreakerController on the bus, BreakerHolder polling. */
public class BreakerControllerTest {

    /** The position read from the device is published, and an open request on CSWI Pos goes to the device as an open command. */
    @Test
    public void positionIsPublishedAndOpenRequestIsSent() {
        // Only constructed, before any part of the chain.
        new TaskScheduler();
        SettingGroupControllerTest.Link link = new SettingGroupControllerTest.Link();
        Router root = new Router();
        root.setTransport(link);
        root.setDelegate(new SettingGroupControllerTest.OneDevice());
        PdmBus bus = new PdmBus();
        PdmBusTest.Subscriber screen = new PdmBusTest.Subscriber(new tCdcFilter(null, "", "XCBR", 1, "Pos", ePdmType.tCdcDpc, true));
        bus.AddPdmReader(screen);

        ControlChannel channel = new ControlChannel();
        BreakerController controller = new BreakerController();
        BreakerHolder holder = new BreakerHolder();
        root.addChild(channel);
        controller.onAttached(channel);
        controller.SetThePublisher(bus);
        holder.setDelegate(controller);

        // A single call is enough for the read to go out.
        holder.isDone();
        BusFrame read = link.last(0);
        assertNotNull("the position is asked for", read);
        byte[] closed = {0, 1, 0, 1};
        // The reply reuses the request's bytes with the four-byte position as payload, from id 35
        // to DEVICE.
        root.deliver(new BusFrame(3, false, 35, SettingGroupControllerTest.DEVICE, read.withPayload(closed).getData()));
        tCdcDpc position = (tCdcDpc) screen.taken.get(0);
        assertEquals(BreakerDataRefs.xcbrPos, position.getSrc());
        // The payload named closed is expected to arrive as stVal 2.
        assertEquals(2, position.getStVal());

        // No priority-3 frame exists yet, so the one checked below can only come from the publish.
        assertNull(link.last(3));
        // A request with value 1 on CSWI Pos under /BREAKER is expected to go out as the open
        // command.
        bus.publishCdc(new tCdcDpc(null, new tCdcORef("/BREAKER", "", "CSWI", 1, "Pos"), 1, new tCdcTime(), new tCdcOrigin(3), 0, false));
        BusFrame open = link.last(3);
        assertNotNull("the open command is sent", open);
        assertEquals(SettingGroupControllerTest.DEVICE, open.getOpcode());
    }
}
