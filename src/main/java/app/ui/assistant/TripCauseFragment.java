/*
 * Fragment that explains a trip to the user through popups and forwards a trip status to the
 * dashboard. showTripCauseDialog picks one of three popups from two flags and turns tripDetail
 * into a label with ProtectionMatcher. sendTripStatus hands tripStatus to an NfcDashboardActivity
 * host. The popup and log entry references are dropped in onDestroy.
 */
package app.ui.assistant;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.res.StringRes;

import analytics.AnalyticsTracker;

import com.welvibex.lanrotec.ui.activities.NfcDashboardActivity;
import com.welvibex.lanrotec.ui.utils.ChannelUtils;
import com.welvibex.lanrotec.ui.utils.helper.ProtectionMatcher;
import com.welvibex.lanrotec.ui.views.PowerRestorationHelpPopup;
import com.welvibex.lanrotec.ui.views.TripInconsistencyPopup;
import com.welvibex.pdm.cdc.tCdcLogEntry;

import java.util.Locale;

public class TripCauseFragment extends Fragment {


    /* Assistant fragment UI */
    public PowerRestorationHelpPopup tripDialog;

    /* Model Data */
    public String tripDetail = "";
    public String tripStatus = "";
    public tCdcLogEntry tripLogEntry;

    /*
     * Prepares the trip status and passes it on to the dashboard activity
     */
    public void sendTripStatus() {
        // tripStatus is stored as a Serializable under "trip status"; when the host is not an
        // NfcDashboardActivity, the bundle is discarded.
        Bundle bundle = new Bundle();
        bundle.putSerializable("trip status", tripStatus);
        if(getActivity() instanceof NfcDashboardActivity){
            ((NfcDashboardActivity)getActivity()).showTestLed(bundle);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {
        // Releases the popup and the log entry so they are not held beyond the fragment's life.
        super.onDestroy();
        tripDialog = null;
        tripLogEntry = null;
    }

    /**
     * showing trip cause according to input parameters
     * @param tripKnown
     * @param isTrip
     */
    public final void showTripCauseDialog(boolean tripKnown, boolean isTrip) {
        // isTrip is checked first, so tripKnown matters only when isTrip is false; for example
        // isTrip false with tripKnown true shows the trip label, or the no-trip text when the
        // label is empty, under the dialog title.
        String message;
        String title = "";
        if (isTrip) {
            //show trip detail dialog
            message = String.format(
                    Locale.getDefault(),
                    getString(StringRes.dialog_title_detail),
                    ProtectionMatcher.getTripLabel(getContext(),tripDetail));
            // Trip case: the help title over the trip label formatted into dialog_title_detail,
            // with the popup's last argument false, unlike the known-trip branch.
            title = getString(StringRes.help);
            //inflating popup layout and initializing its UI
            tripDialog = new PowerRestorationHelpPopup(
                    getActivity(),
                    getView(),
                    message,
                    title,
                    false);
            tripDialog.show();
        } else {
            // Trip not known: a TripInconsistencyPopup says the LED may not have been reset, and
            // no reference to it is kept.
            if (!tripKnown) {
                //show fault mode dialog
                message = getString(StringRes.maybe_led_not_reset);
                title = getString(StringRes.help);
                new TripInconsistencyPopup(getActivity(), getView(), message, title)
                        .showPopup();
            } else {
                //user able to know which trip did happen
                if (ProtectionMatcher.getTripLabel(getContext(), tripDetail).isEmpty()) {
                    //no trip has been found!
                    message = String.format(
                            Locale.getDefault(),
                            getString(StringRes.dialog_title_detail),
                            getString(StringRes.no_trip));
                } else {
                    // The label is computed a second time here, so it is looked up twice when it
                    // is non-empty.
                    message = String.format(
                            Locale.getDefault(),
                            getString(StringRes.dialog_title_detail),
                            ProtectionMatcher.getTripLabel(getContext(), tripDetail));
                }
                // The known-trip branch uses dialog_title rather than help as its title.
                title = getString(StringRes.dialog_title);
                //inflating popup layout nad initializing its UI
                tripDialog = new PowerRestorationHelpPopup(
                        getActivity(),
                        getView(),
                        message,
                        title,
                        true);
                tripDialog.show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen and the connection channel to analytics on every resume.
        AnalyticsTracker.getInstance().setCurrentScreen(getActivity(), "CheckTripCause");
        AnalyticsTracker.getInstance().setUserProperty("Channel", ChannelUtils.getConnectionMode());
    }
}
