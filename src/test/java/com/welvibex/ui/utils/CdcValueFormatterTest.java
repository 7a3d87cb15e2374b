/*
 * Checks under Robolectric how CdcValueFormatter labels and describes tCdcAsg settings by their
 * source reference. It also checks how CdcSourceFilters match references with and without the
 * logical-device name.
 */
package com.welvibex.ui.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.tCdcAsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.breaker.data.refs.BreakerDataRefs;
import app.res.StringRes;

@RunWith(RobolectricTestRunner.class)
public class CdcValueFormatterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Only the reference and the value matter here; the two object arguments are null.
     */
    private static tCdcAsg asg(tCdcORef ref, float value) {
        return new tCdcAsg(ref, null, null, value, 5);
    }

    /** Settings are labelled through the source filters: Ir with its amps, the 27-2 threshold as Vmin 2. */
    @Test
    public void settingsGetTheirLabelsAndUnits() {
        tCdcAsg ir = asg(BreakerDataRefs.ltPtocStrVal, 630f);
        assertEquals(context.getString(StringRes.ir), CdcValueFormatter.getLabel(ir, context));
        // 630f is shown without decimals, followed by a space and the amp string.
        assertEquals("630 " + context.getString(StringRes.amp), CdcValueFormatter.describeValue(ir, true, context));
        assertEquals(context.getString(StringRes.v_min2), CdcValueFormatter.getLabel(asg(BreakerDataRefs.vMaxPtuvStrVal, 200f), context));
        // The ST PTOC pickup is described as the bare number, with no unit appended even though
        // true is passed.
        assertEquals("4000", CdcValueFormatter.describeValue(asg(BreakerDataRefs.stPtocStrVal, 4000f), true, context));
    }

    /** Most filters ignore the logical-device name; the directional ones compare the whole reference. */
    @Test
    public void filtersCompareWithOrWithoutTheDeviceName() {
        tCdcORef otherDeviceIr = new tCdcORef("/OTHER", "Lt", "PTOC", 1, "StrVal");
        tCdcORef otherDeviceIfw = new tCdcORef("/OTHER", "Fwd", "PTOC", 1, "StrVal");
        // Lt PTOC matches despite the /OTHER device name.
        assertTrue(CdcSourceFilters.matchesLtPtocStrVal(asg(otherDeviceIr, 1f)));
        // Fwd PTOC under /OTHER fails, and the reference from BreakerDataRefs matches.
        assertFalse(CdcSourceFilters.matchesFwdPtocStrVal(asg(otherDeviceIfw, 1f)));
        assertTrue(CdcSourceFilters.matchesFwdPtocStrVal(asg(BreakerDataRefs.fwdPtocStrVal, 1f)));
    }
}
