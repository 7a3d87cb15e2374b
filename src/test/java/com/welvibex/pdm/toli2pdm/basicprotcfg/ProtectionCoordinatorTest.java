/*
 * Builds the long-delay protection chain over a router whose transport is a recording Link, then
 * checks that a device reply reaches a bus reader as a setting group. The coordinator gets the
 * channel through onDataReady and the bus through SetThePublisher, and the callback task drives
 * it. Polling isDone makes the coordinator send its read as a priority-0 frame. The test answers
 * that frame with a serialized ProtectionConfig and reads the pickup back from the published
 * tCdcSgcb.
 */
package com.welvibex.pdm.toli2pdm.basicprotcfg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import app.breaker.data.refs.BreakerDataRefs;
import app.routing.Router;
import app.timing.tasks.TaskScheduler;
import bus.frame.BusFrame;
import com.welvibex.pdm.cdc.common.DateTimeFormatTI081;
import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcTime;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.pdmbus.PdmBus;
import com.welvibex.pdm.cdc.pdmbus.PdmBusTest;
import com.welvibex.pdm.cdc.pdmbus.tCdcFilter;
import com.welvibex.pdm.cdc.tCdcAsg;
import com.welvibex.pdm.cdc.tCdcSgcb;
import com.welvibex.pdm.toli2pdm.common.FirmwareRevisionReader;
import com.welvibex.pdm.toli2pdm.protsettings.SettingGroupControllerTest;

import org.junit.Test;

/** The basic protection configuration as BasicProtocolInitializer joins it: channel under the router, coordinator on the bus, callback task polling. */
public class ProtectionCoordinatorTest {

    /** The long-delay settings the device reports come out as the Lt PTOC setting group with its pickup. */
    @Test
    public void longDelayConfigIsPublishedAsSgcb() {
        // The scheduler is only constructed, before any part of the chain, and is not kept.
        new TaskScheduler();
        // FirmwareRevisionReader is a shared instance, so it is reset to keep a revision left by
        // another test out of this one.
        FirmwareRevisionReader.getInstance().reset();
        SettingGroupControllerTest.Link link = new SettingGroupControllerTest.Link();
        Router root = new Router();
        root.setTransport(link);
        root.setDelegate(new SettingGroupControllerTest.OneDevice());
        PdmBus bus = new PdmBus();
        PdmBusTest.Subscriber screen = new PdmBusTest.Subscriber(new tCdcFilter(null, "Lt", "PTOC", 1, "Sgcb", ePdmType.tCdcSgcb, true));
        bus.AddPdmReader(screen);

        ProtectionConfigChannel channel = new ProtectionConfigChannel();
        ProtectionCoordinator coordinator = new ProtectionCoordinator();
        ProtectionCallbackTask task = new ProtectionCallbackTask();
        root.addChild(channel);
        coordinator.onDataReady(channel);
        coordinator.SetThePublisher(bus);
        task.setCallback(coordinator);

        BusFrame read = null;
        // Polls at most 10 times and stops as soon as a priority-0 frame has gone out; read stays
        // null if none does.
        for (int i = 0; i < 10 && read == null; i++) {
            task.isDone();
            read = link.last(0);
        }
        assertNotNull("the long-delay settings are asked for", read);

        DateTimeFormatTI081 time = new DateTimeFormatTI081(new tCdcTime(1_600_000_000_000L));
        ProtectionConfig reported = new ProtectionConfig(ProtectionConfig.Type.LongDelay, ProtectionConfig.SettingGroup.SETTING_GROUP_A,
                true, true, time, time, 630f, 0f, 10f, 0f, 0);
        // The reply reuses the request's bytes with the config as payload, and names 35 and
        // DEVICE, the ids that the Link and OneDevice report.
        root.deliver(new BusFrame(3, false, 35, SettingGroupControllerTest.DEVICE, read.withPayload(reported.toBytes()).getData()));

        // Takes the newest setting group, so an earlier publication to the screen does not affect
        // the check.
        tCdcSgcb sgcb = (tCdcSgcb) screen.taken.get(screen.taken.size() - 1);
        assertEquals(BreakerDataRefs.ltPtocSgcb, sgcb.getSrc());
        tCdcAsg pickup = null;
        for (tCdcCommon setting : sgcb.getSettings()) {
            if (BreakerDataRefs.ltPtocStrVal.equals(setting.getSrc())) pickup = (tCdcAsg) setting;
        }
        // The reported 630 must survive the round trip to within 0.5.
        assertEquals(630f, pickup.getFloatSetMag(), 0.5f);
    }
}
