/*
 * Checks that CdcJsonHelper turns a list of data objects into JSON and back, keeping each object's
 * type, reference and main values. The list holds a setting group with two settings and a single
 * status point. The group's first setting is a float setting and the second wraps an enumerated
 * mode. Reading back must restore the concrete classes, so the test casts each element by
 * position. A truncated JSON string must produce null rather than a partial list.
 */
package com.welvibex.partner.pdm2json.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.breaker.data.refs.BreakerDataRefs;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcScaledValueConfig;
import com.welvibex.pdm.cdc.ens.tCdcEnsProtMod;
import com.welvibex.pdm.cdc.tCdcAsg;
import com.welvibex.pdm.cdc.tCdcEng;
import com.welvibex.pdm.cdc.tCdcSgcb;
import com.welvibex.pdm.cdc.tCdcSps;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class CdcJsonHelperTest {

    /** A setting group with an ASG, an ENG over an ENS and an SPS comes back with its types, references and values. */
    @Test
    public void cdcListSurvivesJsonAndBack() {
        tCdcAsg pickup = new tCdcAsg(BreakerDataRefs.ltPtocStrVal, new tCdcScaledValueConfig(1.0f), 630f, 5);
        // The mode's value is 3, and an int array holding 2 and 3 is also passed to the
        // constructor.
        tCdcEng mode = new tCdcEng(new tCdcEnsProtMod(BreakerDataRefs.ltPtocMod, 3), new int[] {2, 3});
        // The group has two names, an active group of 1 and the edited flag set. The assertions
        // below read these back.
        tCdcSgcb group = new tCdcSgcb(new String[] {"A", "B"}, new tCdcCommon[] {pickup, mode}, BreakerDataRefs.ltPtocSgcb, 1, 0, true);
        tCdcSps remote = new tCdcSps(BreakerDataRefs.lphdProtSetRemEna, true);

        // Serialises the group and the status point in one call, with false as the second
        // argument.
        String json = CdcJsonHelper.cdcList2Json(Arrays.<tCdcCommon>asList(group, remote), false);
        List<tCdcCommon> back = CdcJsonHelper.json2CdcList(json);

        assertEquals(2, back.size());
        tCdcSgcb sgcb = (tCdcSgcb) back.get(0);
        assertEquals(BreakerDataRefs.ltPtocSgcb, sgcb.getSrc());
        assertEquals(1, sgcb.getActiveSettingGroup());
        assertTrue(sgcb.isEdited());
        assertEquals(Arrays.asList("A", "B"), Arrays.asList(sgcb.getSettingGroupNames()));
        tCdcAsg asg = (tCdcAsg) sgcb.getSettings()[0];
        assertEquals(BreakerDataRefs.ltPtocStrVal, asg.getSrc());
        // A small tolerance is used because the setting's value goes through JSON as a number.
        assertEquals(630f, asg.getFloatSetMag(), 0.001f);
        tCdcEng eng = (tCdcEng) sgcb.getSettings()[1];
        assertEquals(BreakerDataRefs.ltPtocMod, eng.getSrc());
        assertEquals(3, eng.getStVal());
        tCdcSps sps = (tCdcSps) back.get(1);
        assertEquals(BreakerDataRefs.lphdProtSetRemEna, sps.getSrc());
        assertTrue(sps.getStVal());
    }

    @Test
    public void malformedJsonGivesNull() {
        // The text ends inside an object, and json2CdcList must return null for it rather than
        // throw.
        assertNull(CdcJsonHelper.json2CdcList("{\"cdcList\": [ {\"type\": "));
    }
}
