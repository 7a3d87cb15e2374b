/*
 * Holds the view references of an internal failure recommendation screen and folds its parts on
 * tap. Nine toggle methods share one pattern: flip the ToggleButton inside the tapped header, then
 * show the matching detail text or whole layout when checked, and hide it with GONE otherwise. No
 * method here assigns the view fields, so they must be bound before the first tap. The screen
 * lists no settings, logs its analytics on each resume and calls clearReferences once destroyed.
 */
package app.ui.assistant;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import analytics.AnalyticsTracker;

import com.welvibex.lanrotec.ui.utils.ChannelUtils;
import com.welvibex.lanrotec.ui.views.ERMSVisibilityTextView;
import com.welvibex.materialui.widget.SETextView;
import com.welvibex.pdm.cdc.tCdcSgcb;

public class InternalFailureRecommendationFragment extends BaseRecommendationFragment {

    public LinearLayout sectionOne;
    public LinearLayout sectionTwo;
    public LinearLayout sectionThree;
    public SETextView detailOne;
    public SETextView detailTwo;
    public SETextView detailThree;
    public LinearLayout layoutOne;
    public SETextView detailFour;
    public SETextView detailFive;
    public SETextView detailSix;
    public LinearLayout layoutTwo;
    public SETextView detailSeven;
    public SETextView detailEight;
    public SETextView detailNine;
    public LinearLayout layoutThree;
    public SETextView detailTen;
    public SETextView detailEleven;
    public SETextView detailTwelve;
    public SETextView detailThirteen;
    public SETextView detailFourteen;
    public LinearLayout layoutFour;
    public LinearLayout layoutFive;

    public ERMSVisibilityTextView ermsView;

    /**
     * Visibility follows the button inside the tapped header, not the detail view's own state.
     * Button and section therefore stay in step only if nothing else changes either one.
     */
    public void toggleDetailOne(View view) {
        ToggleButton btn = (ToggleButton) view.findViewById(app.res.ViewIds.toggle_btn);
        btn.setChecked(!btn.isChecked());

        if (btn.isChecked())
            detailOne.setVisibility(View.VISIBLE);
        else
            detailOne.setVisibility(View.GONE);
    }

    public void toggleDetailTwo(View view) {
        ToggleButton btn = (ToggleButton) view.findViewById(app.res.ViewIds.toggle_btn);
        btn.setChecked(!btn.isChecked());

        if (btn.isChecked())
            detailTwo.setVisibility(View.VISIBLE);
        else
            detailTwo.setVisibility(View.GONE);
    }

    /**
     * The layout toggles hide a whole LinearLayout, with every view inside it, rather than a
     * single text.
     */
    public void toggleLayoutOne(View view) {
        ToggleButton btn = (ToggleButton) view.findViewById(app.res.ViewIds.toggle_btn);
        btn.setChecked(!btn.isChecked());

        if (btn.isChecked())
            layoutOne.setVisibility(View.VISIBLE);
        else
            layoutOne.setVisibility(View.GONE);
    }

    public void toggleDetailFour(View view) {
        ToggleButton btn = (ToggleButton) view.findViewById(app.res.ViewIds.toggle_btn);
        btn.setChecked(!btn.isChecked());

        if (btn.isChecked())
            detailFour.setVisibility(View.VISIBLE);
        else
            detailFour.setVisibility(View.GONE);
    }

    public void toggleDetailFive(View view) {
        ToggleButton btn = (ToggleButton) view.findViewById(app.res.ViewIds.toggle_btn);
        btn.setChecked(!btn.isChecked());

        if (btn.isChecked())
            detailFive.setVisibility(View.VISIBLE);
        else
            detailFive.setVisibility(View.GONE);
    }

    public void toggleLayoutTwo(View view) {
        ToggleButton btn = (ToggleButton) view.findViewById(app.res.ViewIds.toggle_btn);
        btn.setChecked(!btn.isChecked());

        if (btn.isChecked())
            layoutTwo.setVisibility(View.VISIBLE);
        else
            layoutTwo.setVisibility(View.GONE);
    }

    public void toggleDetailSeven(View view) {
        ToggleButton btn = (ToggleButton) view.findViewById(app.res.ViewIds.toggle_btn);
        btn.setChecked(!btn.isChecked());

        if (btn.isChecked())
            detailSeven.setVisibility(View.VISIBLE);
        else
            detailSeven.setVisibility(View.GONE);
    }

    public void toggleDetailEight(View view) {
        ToggleButton btn = (ToggleButton) view.findViewById(app.res.ViewIds.toggle_btn);
        btn.setChecked(!btn.isChecked());

        if (btn.isChecked())
            detailEight.setVisibility(View.VISIBLE);
        else
            detailEight.setVisibility(View.GONE);
    }

    public void toggleLayoutThree(View view) {
        ToggleButton btn = (ToggleButton) view.findViewById(app.res.ViewIds.toggle_btn);
        btn.setChecked(!btn.isChecked());

        if (btn.isChecked())
            layoutThree.setVisibility(View.VISIBLE);
        else
            layoutThree.setVisibility(View.GONE);
    }

    /**
     * Leaves the settings group unused, so this screen adds no rows for it.
     */
    @Override
    public void bindSgcbMember(tCdcSgcb sgcb) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Runs after super.onDestroy, so clearReferences cannot affect work done in the
        // superclass's onDestroy.
        clearReferences();
    }

    @Override
    public boolean onBackPressed2() {
        // Returns false in every case.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Logged on every resume, so returning to the screen records it again.
        AnalyticsTracker.getInstance().setCurrentScreen(getActivity(), "InternalFailureRecommendation");

        AnalyticsTracker.getInstance().setUserProperty("Channel",
                ChannelUtils.getConnectionMode());
    }
}
