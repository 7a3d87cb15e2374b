/*
 * Checks what the NFC power restoration screens display. One test caches a short-time trip and
 * opens its recommendation through the trip-cause check. It then expands the possible-cause and
 * recommendation rows and compares their texts with string resources. The other opens the help
 * popup on two screens and counts its guide rows. click() and openHelp() idle after each tap so
 * fragment changes and popups have happened before anything is read.
 */
package app.ui.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvibex.lanrotec.ui.activities.NfcDashboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.breaker.data.refs.BreakerDataRefs;
import app.res.StringRes;
import app.res.ViewIds;

/**
 * What the NFC power restoration assistant shows when a user opens it: a case's cause and
 * recommendation texts, and the guide behind the help button.
 */
@RunWith(RobolectricTestRunner.class)
public class NfcAssistantTextsTest {

    /**
     * Set by each test from AssistantHosts.nfcDashboard().
     */
    private NfcDashboardActivity activity;

    /**
     * Idles after each tap so fragment transactions and view changes have run before the next
     * assertion.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        AssistantHosts.idle();
    }

    /**
     * Takes the parent so it can read views inside a fragment root or a popup row, not only in the
     * activity.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** A short-time trip up to five times Ir: its cause and recommendation open with their texts. */
    @Test
    public void shortTimeTripOpensItsCauseAndRecommendation() {
        activity = AssistantHosts.nfcDashboard();
        AssistantHosts.lastTrip("Short Circuit Protection");
        // Rating 1000 A, Ir 1000 A and Isd 3000 A: 3000 / 1000 = 3, within five times Ir, which
        // gives case 1.
        AssistantHosts.cache(AssistantHosts.setting(BreakerDataRefs.lphdARtg, 1000f),
                AssistantHosts.setting(BreakerDataRefs.ltPtocStrVal, 1000f),
                AssistantHosts.setting(BreakerDataRefs.stPtocStrVal, 3000f));
        Bundle state = new Bundle();
        // The check screen reads the indicator state from this key, here with the indicator out.
        state.putSerializable("trip status", "indicator out");
        activity.showCheckTripCause(state);
        AssistantHosts.idle();
        // Tapping the short-time row opens its recommendation because the cached cause matches
        // that row.
        click(ViewIds.layout_isd);
        assertTrue(activity.currentFragment instanceof IsdIiRecommendationFragment_);

        click(ViewIds.possible_cause_case1);
        // Later lookups go through this root, so they read views inside the recommendation
        // fragment.
        View root = activity.currentFragment.getView();
        assertEquals(View.VISIBLE, root.findViewById(ViewIds.isd_case1_sub1_detail).getVisibility());
        assertEquals(activity.getString(StringRes.isd_ii_case1_sub1_detail), text(root, ViewIds.isd_case1_sub1_detail));
        click(ViewIds.recommendation_case1);
        // The recommendation detail is a LinearLayout whose first child holds the first
        // recommendation line.
        LinearLayout recommendation = root.findViewById(ViewIds.isd_case1_sub3_detail);
        assertEquals(View.VISIBLE, recommendation.getVisibility());
        assertEquals(activity.getString(StringRes.isd_ii_case1_sub3_detail1),
                ((TextView) recommendation.getChildAt(0)).getText().toString());
    }

    /** The help button lists the trip unit's guide on the power restoration help, the breaker's elsewhere. */
    @Test
    public void helpListsTheGuideOfTheScreen() {
        activity = AssistantHosts.nfcDashboard();
        // Power restoration help is the screen whose guide lists the trip unit's values.
        activity.showPowerRestorationHelp();
        AssistantHosts.idle();
        LinearLayout rows = openHelp();
        // That guide has 21 rows, and the first one is titled "A".
        assertEquals(21, rows.getChildCount());
        assertEquals("A", text(rows.getChildAt(0), ViewIds.guide_title));
        assertEquals(activity.getString(StringRes.guide_ml_value_a), text(rows.getChildAt(0), ViewIds.guide_value));

        // This answer leaves the power restoration help for another screen, whose help lists the
        // breaker's 15-row guide.
        click(ViewIds.on_charged_nok);
        rows = openHelp();
        assertEquals(15, rows.getChildCount());
        assertEquals(activity.getString(StringRes.guide_value_a), text(rows.getChildAt(0), ViewIds.guide_value));
    }

    /**
     * Returns the row layout of a freshly opened help popup, after closing that popup.
     */
    private LinearLayout openHelp() {
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.btn_help).getVisibility());
        click(ViewIds.btn_help);
        // Takes the most recently shown popup, which is the help just opened by the tap.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        LinearLayout rows = popup.getContentView().findViewById(ViewIds.lay_help_text_breaker);
        // Dismissing before returning keeps the popup from staying up and covering the views the
        // next tap reaches; the returned rows can still be read.
        popup.dismiss();
        return rows;
    }
}
