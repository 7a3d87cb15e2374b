/*
 * Two Robolectric tests on the demo dashboard's breaker tab, drawn with native graphics so that
 * rendered pixels carry real colours. The first renders the trip origin button into a bitmap and
 * checks the contrast between its text and its bar using luminance. The second opens the trip
 * screen from that button, scrolls to its last section, and opens Restore power from the
 * assistants twice, going back after each time.
 */
package app.ui.fragments;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;

import app.activities.DemoHost;
import app.res.ViewIds;
import app.ui.assistant.CircuitBreakerRecommendationFragment;

import com.google.android.material.tabs.TabLayout;
import com.welvibex.lanrotec.ui.activities.BluetoothActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TripUnitFragmentTest {

    /**
     * Relative luminance as defined by WCAG 2: each sRGB channel is linearised, then the channels
     * are weighted 0.2126, 0.7152 and 0.0722. White gives 1.0 and black 0.0, so white on black has
     * a ratio of (1.05)/(0.05) = 21.
     */
    private static double luminance(int color) {
        double[] rgb = {Color.red(color) / 255.0, Color.green(color) / 255.0, Color.blue(color) / 255.0};
        for (int i = 0; i < 3; i++) {
            rgb[i] = rgb[i] <= 0.03928 ? rgb[i] / 12.92 : Math.pow((rgb[i] + 0.055) / 1.055, 2.4);
        }
        return 0.2126 * rgb[0] + 0.7152 * rgb[1] + 0.0722 * rgb[2];
    }

    /** The breaker tab's trip origin ("no trip" on the demo breaker) is drawn in a colour that reads on its bar. */
    @Test
    public void tripOriginIsReadableOnItsBar() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        BluetoothActivity_ activity = DemoHost.openDashboard(application);
        ((TabLayout) activity.findViewById(ViewIds.se_tab_layout)).getTabAt(4).select();
        DemoHost.await(() -> activity.findViewById(ViewIds.breakerStateOrigin) != null
                && "no trip".equals(((Button) activity.findViewById(ViewIds.breakerStateOrigin)).getText().toString()));
        Button origin = activity.findViewById(ViewIds.breakerStateOrigin);
        // The button is measured at exactly 320 px wide with an unconstrained height and then laid
        // out at that size, so the bitmap size does not depend on its parent.
        origin.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        origin.layout(0, 0, origin.getMeasuredWidth(), origin.getMeasuredHeight());
        Bitmap drawn = Bitmap.createBitmap(origin.getWidth(), origin.getHeight(), Bitmap.Config.ARGB_8888);
        origin.draw(new Canvas(drawn));
        // The strongest contrast of the text's middle band with the bar beside the text (1 when nothing stands out).
        double bar = luminance(drawn.getPixel(origin.getWidth() / 8, origin.getHeight() / 2));
        double contrast = 1;
        // The scan covers the middle half of the width and the middle third of the height.
        // contrast starts at 1, the ratio of a colour with itself, so a band with no differing
        // pixel fails the 4.5 check.
        for (int x = origin.getWidth() / 4; x < origin.getWidth() * 3 / 4; x++) {
            for (int y = origin.getHeight() / 3; y < origin.getHeight() * 2 / 3; y++) {
                double text = luminance(drawn.getPixel(x, y));
                // For example, a bar of 0.2 against text of 1.0 gives 1.05 / 0.25 = 4.2, which is
                // below the 4.5 that WCAG AA asks for normal text.
                contrast = Math.max(contrast, (Math.max(bar, text) + 0.05) / (Math.min(bar, text) + 0.05));
            }
        }
        assertTrue("contrast " + contrast, contrast >= 4.5);
    }

    /**
     * The trip screen that the breaker tab's trip origin opens: its assistants' Restore power (the
     * breaker reporting that module) opens the closed breaker's restoration screen, again after
     * going back to the trip screen. The assistants' button has a size, and the last section scrolls into view.
     */
    @Test
    public void restorePowerOpensAgainAfterGoingBack() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        BluetoothActivity_ activity = DemoHost.openDashboard(application);
        // The module is reported before the tab opens, so the trip screen's assistants offer
        // Restore power.
        WaveformsFragmentTest.reportModule(application, 4, "LV850004");
        ((TabLayout) activity.findViewById(ViewIds.se_tab_layout)).getTabAt(4).select();
        DemoHost.await(() -> activity.findViewById(ViewIds.breakerStateOrigin) != null);
        activity.findViewById(ViewIds.breakerStateOrigin).performClick();
        DemoHost.await(() -> DemoHost.shown(activity) instanceof TripFragment && DemoHost.shown(activity).getView() != null);
        TripFragment trip = (TripFragment) DemoHost.shown(activity);
        View screen = trip.getView();
        DemoHost.await(() -> screen.findViewById(ViewIds.action_my_assistants).getHeight() > 0);
        // Scrolling by the full height of the content goes past the end, so the last section must
        // come into view.
        screen.scrollBy(0, ((android.view.ViewGroup) screen).getChildAt(0).getHeight());
        DemoHost.await(() -> screen.findViewById(ViewIds.zsi_layout).getGlobalVisibleRect(new android.graphics.Rect()));
        // The second pass shows that Restore power still opens the restoration screen after going
        // back to the trip screen.
        for (int i = 0; i < 2; i++) {
            trip.getView().findViewById(ViewIds.action_my_assistants).performClick();
            // The wait requires the button to be shown and laid out, so the click lands on a
            // button that has a size.
            DemoHost.await(() -> trip.restorePowerButton.isShown() && trip.restorePowerButton.getHeight() > 0);
            trip.restorePowerButton.performClick();
            DemoHost.await(() -> DemoHost.shown(activity) instanceof CircuitBreakerRecommendationFragment);
            activity.onBackPressed();
            DemoHost.await(() -> DemoHost.shown(activity) == trip && trip.getView() != null);
        }
    }
}
