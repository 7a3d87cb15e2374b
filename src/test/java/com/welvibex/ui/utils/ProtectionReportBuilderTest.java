/*
 * Builds one setting group holding two settings, under ltPtocStrVal with 630 and ltPtocOpDlTm with
 * 16, loads it into ProtectionReportBuilder and checks that the report shows each label followed
 * by its bold value.
 */
package com.welvibex.ui.utils;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.tCdcAsg;
import com.welvibex.pdm.cdc.tCdcSgcb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.breaker.data.refs.BreakerDataRefs;
import app.res.StringRes;

@RunWith(RobolectricTestRunner.class)
public class ProtectionReportBuilderTest {

    /**
     * The Robolectric application supplies the strings that both the builder and the assertions
     * read.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** The long-time settings of the loaded group appear in the report with their labels and values. */
    @Test
    public void reportListsTheGroupSettings() {
        tCdcSgcb sgcb = new tCdcSgcb(BreakerDataRefs.ltPtocSgcb, null, null, 1, new String[]{"A"},
                new tCdcCommon[]{new tCdcAsg(BreakerDataRefs.ltPtocStrVal, null, null, 630f, 5),
                        new tCdcAsg(BreakerDataRefs.ltPtocOpDlTm, null, null, 16f, 4)}, 0, 0, false);
        ProtectionReportBuilder builder = new ProtectionReportBuilder(context, false);
        // Only the first group slot is filled; the other three are null.
        builder.loadSettingGroups(sgcb, null, null, null);
        // Index 0 selects the loaded group.
        String report = builder.buildReport(0);
        // Only the start of the value is matched, so text after 630, such as decimals or a unit,
        // does not affect the check.
        assertTrue(report, report.contains(context.getString(StringRes.ir) + " = <b>630"));
        assertTrue(report, report.contains(context.getString(StringRes.tr) + " = <b>16"));
    }
}
