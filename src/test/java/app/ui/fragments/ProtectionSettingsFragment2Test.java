package app.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import app.activities.DemoHost;
import app.res.ViewIds;

import com.welvibex.lanrotec.ui.activities.BluetoothActivity_;
import com.welvibex.lanrotec.ui.views.protectiongroups.BaseProtectionGroupView;
import com.welvibex.lanrotec.ui.views.protectiongroups.LsiProtectionGroupView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ProtectionSettingsFragment2Test {

    /** The long-time group's header opens its curve, which takes the breaker's long-time, short-time and instantaneous settings. */
    @Test
    public void lsiCurveTakesTheReadSettings() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        DashboardFragment2 dashboard = DemoHost.openProtectionTab(application);
        BluetoothActivity_ activity = (BluetoothActivity_) dashboard.requireActivity();
        LsiProtectionGroupView lsi = null;
        for (BaseProtectionGroupView group : dashboard.protectionFragment.protectionGroups) {
            if (group instanceof LsiProtectionGroupView) {
                lsi = (LsiProtectionGroupView) group;
            }
        }
        lsi.findViewById(ViewIds.lay_head).performClick();
        DemoHost.await(() -> DemoHost.shown(activity) instanceof CurvePagerFragment);
        CurvePagerFragment curves = (CurvePagerFragment) DemoHost.shown(activity);
        DemoHost.await(() -> curves.curveFragment0 != null && curves.curveFragment0.pioc1StrVal != null);
        ProtectionSettingsFragment2 curve = curves.curveFragment0;
        // The chart and the toggle below it have a size on screen.
        DemoHost.await(() -> curve.protectionView.getHeight() > 0 && curve.getView().findViewById(ViewIds.switch_values_coeff).getHeight() > 0);
        // Each setting lands in its own slot and in the chart drawn from it.
        assertEquals(630f, curve.ltPtoc1StrVal.getFloatSetMag(), 0f);
        assertEquals(16f, curve.ltPtoc1OpDlTm.getFloatSetMag(), 0f);
        assertEquals(1890f, curve.stPtoc1StrVal.getFloatSetMag(), 0f);
        assertEquals(0.2f, curve.stPtoc1OpDlTm.getFloatSetMag(), 1e-6f);
        assertEquals(630f, curve.protectionView.ltPtoc1StrValMag, 0f);
        assertSame(curve.ltPtoc1OpDlTm, curve.protectionView.ltPtoc1OpDlTm);
        assertSame(curve.stPtoc1StrVal, curve.protectionView.stPtoc1StrVal);
        assertSame(curve.pioc1StrVal, curve.protectionView.pioc1StrVal);
    }
}
