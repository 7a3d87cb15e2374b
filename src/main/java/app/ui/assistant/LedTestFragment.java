/*
 * Fragment that shows an LED test help popup on request and reports its screen to analytics on
 * each resume.
 */
package app.ui.assistant;

import androidx.fragment.app.Fragment;

import app.res.StringRes;

import analytics.AnalyticsTracker;

import com.welvibex.lanrotec.ui.utils.ChannelUtils;
import com.welvibex.lanrotec.ui.views.PowerRestorationHelpPopup;

public class LedTestFragment extends Fragment {

    /* Assistant fragment UI */
    public PowerRestorationHelpPopup ledTestDialog;


    /* Model Data */
    public String pendingMessage = "";

    public void showHelpDialog() {
        // Shows the popup with an empty message, so only the help title carries content.
        showLedDialog(Boolean.FALSE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ledTestDialog = null;
    }

    /**
     * Showing LED test help popup
     * @param showRelatedConditions
     */
    public final void showLedDialog(Boolean showRelatedConditions) {
        String title = getString(StringRes.help);
        // Inflating popup layout and show the pop up
        String message;
        // true adds the presumed electrical fault text as the message; false leaves the message
        // empty.
        if (showRelatedConditions.booleanValue()) {
            message = getString(StringRes.presume_electrical_fault);
        } else {
            message = "";
        }
        // A new popup is built on every call and replaces the previous reference; onDestroy then
        // drops it.
        ledTestDialog = new PowerRestorationHelpPopup(
                getActivity(),
                getView(),
                message,
                title,
                true);
        ledTestDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().setCurrentScreen(getActivity(), "TestLED");
        AnalyticsTracker.getInstance().setUserProperty("Channel", ChannelUtils.getConnectionMode());
    }
}
