/*
 * Fills an alarm-driven recommendation screen and lets the user expand or collapse its sections. A
 * subclass binds the public view fields and starts an alarm request. onPraAlarm then takes the
 * first data set recorded after the alarm and, when it is a tCdcDpc, picks string resources from
 * its origin category and identifier to fill the cause, investigation and step texts. The toggle
 * methods show or hide a section, choosing the known or unknown layout by whether tripDpc was set.
 * startBleService swaps the progress bar for the content and showAssistantHeader cancels the alarm
 * request; handler2, onPraAlarm and onStop call these two, so the spinner and the request end by
 * whichever path comes first.
 */
package app.ui.assistant;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.ToggleButton;

import app.ble.listeners.RecordListener;
import app.res.StringRes;
import app.res.ViewIds;

import analytics.AnalyticsTracker;

import com.welvibex.communication.data.alarms.AlarmSource;
import com.welvibex.lanrotec.ui.utils.ChannelUtils;
import com.welvibex.lanrotec.ui.utils.helper.OriginTextHelper;
import com.welvibex.materialui.widget.SETextView;
import com.welvibex.pdm.cdc.common.tCdcAlm;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.tCdcDpc;
import com.welvibex.pdm.cdc.tCdcSgcb;

public class AlarmRecommendationFragment extends BaseRecommendationFragment implements AlarmSource.PraAlarmListener
{
    /**
     * View references bound by the subclass once its view exists and set back to null when that
     * view is destroyed, so each may be null outside that span.
     */
    public SETextView causeDetailText;
    public LinearLayout additionalInvCaseLayout;
    public LinearLayout recommendationKnownLayout;
    public ProgressBar progressBar;
    public ScrollView mainScrollView;
    /**
     * Set only by onPraAlarm when the alarm data set is a tCdcDpc; while it is null,
     * toggleAdditionalInv and toggleRecommendation act on the unknown layouts instead of the known
     * ones.
     */
    public tCdcDpc tripDpc;
    public SETextView possibleCauseText;
    public SETextView header2Text;
    public SETextView additionalInvKnownText;
    public LinearLayout additionalInvUnknownLayout;
    public LinearLayout recommendationUnknownLayout;
    public SETextView secondLayText;
    public SETextView caseSub3Detail1Text;
    public SETextView caseSub3Detail2Text;
    public SETextView caseSub3Detail3Text;
    public SETextView caseSub3Detail4Text;
    public LinearLayout restorePowerButton;
    public LinearLayout  otherAssistantsLayout;
    
    /**
     * Alarm source used to cancel the request; it stays null unless the subclass obtained one, and
     * showAssistantHeader checks for that before cancelling.
     */
    public AlarmSource alarmsManager;
    /**
     * Once the delay is over, shows the content and releases the alarm listener
     */
    public Handler handler2 = new Handler()
    {
        
        // Reacts to any message whatever its what field: it first reveals the content, then
        // cancels the alarm request, so a screen that got no matching alarm still leaves the
        // spinner after the delay.
        public void handleMessage(Message msg)
        {
            handleDelayedRefresh(AlarmRecommendationFragment.this);

            showAssistantHeader();
        }
    };
    

    /**
     * Static entry used by handler2; it only forwards to startBleService on the given fragment.
     */
    public static void handleDelayedRefresh(AlarmRecommendationFragment fragment)
    {
        fragment.startBleService();
    }

    /**
     * Host that receives record filters; the subclass assigns it only when the activity is a
     * ConnectionProvider, and while it is null the subclass skips the alarm request and shows the
     * content at once.
     */
    public RecordListener dataHost;

    @Override
    public boolean onBackPressed2()
    {
        return false;
    }

    /**
     * Toggle Cause Detail in Case 1
     */

    public void toggleCauseDetail(View view)
    {
        // The toggle is looked up inside the clicked frame, so that frame must contain a view with
        // ViewIds.toggle_btn.
        ToggleButton causeToggleBtn = (ToggleButton) view.findViewById(ViewIds.toggle_btn);
        // The click lands on the frame, not on the button, so the checked state is flipped by
        // hand; for example an unchecked toggle becomes checked and the detail text turns VISIBLE.
        causeToggleBtn.setChecked(causeToggleBtn.isChecked() ? false : true);
        causeDetailText.setVisibility((causeToggleBtn.isChecked() ? View.VISIBLE : View.GONE));
    }

    /**
     * Toggle view of additional investigations
     */
    public void toggleAdditionalInv(View view)
    {
        ToggleButton additionalToggleBtn = (ToggleButton) view.findViewById(ViewIds.toggle_btn);
        additionalToggleBtn.setChecked(additionalToggleBtn.isChecked() ? false : true);
        // tripDpc is non-null only after a matching alarm has been handled, so the specific text
        // is expanded; otherwise the generic unknown layout is.
        if (tripDpc != null)
        {
            additionalInvKnownText.setVisibility((additionalToggleBtn.isChecked() ? View.VISIBLE : View.GONE));
        }
        else
        {
            additionalInvUnknownLayout.setVisibility((additionalToggleBtn.isChecked() ? View.VISIBLE : View.GONE));
        }
    }

    /**
     * Toggle view of Recommendation
     */

    public void toggleRecommendation(View view)
    {
        ToggleButton additionalToggleBtn = (ToggleButton) view.findViewById(ViewIds.toggle_btn);
        additionalToggleBtn.setChecked(additionalToggleBtn.isChecked() ? false : true);
        // Same known/unknown choice as toggleAdditionalInv, applied to the two recommendation
        // layouts.
        if (tripDpc != null)
        {
            recommendationKnownLayout.setVisibility((additionalToggleBtn.isChecked() ? View.VISIBLE : View.GONE));
        }
        else
        {
            recommendationUnknownLayout.setVisibility((additionalToggleBtn.isChecked() ? View.VISIBLE : View.GONE));
        }
    }

    public final void startBleService()
    {
        // Both views are nulled when the subclass's view is destroyed, and the delayed handler can
        // still fire after that, so this check turns such a late call into a no-op.
        if (progressBar != null && mainScrollView != null)
        {
            progressBar.setVisibility(View.GONE);
            mainScrollView.setVisibility(View.VISIBLE);
        }
    }

    public final void showAssistantHeader()
    {
        // alarmsManager is null when no data host was present; in that case nothing was requested
        // and nothing is cancelled.
        if (alarmsManager != null)
        {
            alarmsManager.cancelPra();
        }
    }

    /**
     * One of cases triggered.
     */
    @Override
    public void onPraAlarm(tCdcAlm tCdcAlm)
    {
        // Expects the array to hold at least one element; only the first data set is examined.
        tCdcCommon dataSet = tCdcAlm.getDataSetAfterAlm()[0];

            // The content is revealed before the type check, so the spinner goes away even when
            // the data set is not a tCdcDpc.
            startBleService();
        if (dataSet != null &&
                dataSet instanceof tCdcDpc)
        {
            tripDpc = (tCdcDpc) dataSet;
            OriginTextHelper.getOriginText(tripDpc, appContext);
            String originIdent = tripDpc.getOrigin().getOrIdent();
            int orCat = tripDpc.getOrigin().getOrCat();
            // Only category 1 with one of three exact identifiers, and category 4 with "Under
            // voltage MN", rewrite the texts; any other combination leaves the layout's texts
            // unchanged. originIdent must be non-null, because both the string switch and equals
            // dereference it.
            switch (orCat)
            {
                case 1:
                    switch (originIdent)
                    {
                        // The MX2 and MX1 cases differ only in the possible-cause resource and in
                        // the coil-specific message, detail and investigation texts; the four step
                        // texts are the same.
                        case "Wired to coil MX2":
                            possibleCauseText.setText(appContext.getString(StringRes.case_possible_cause_mx));
                            header2Text.setVisibility(View.VISIBLE);
                            header2Text.setText(appContext.getString(StringRes.nt_message_mx2));
                            causeDetailText.setText(appContext.getString(StringRes.nt_case1_sub1_mx2));
                            additionalInvKnownText.setText(appContext.getString(StringRes.nt_case1_sub2_mx2));
                            caseSub3Detail1Text.setText(appContext.getString(StringRes.nt_case1_sub3_opening_order));
                            caseSub3Detail2Text.setText(appContext.getString(StringRes.nt_case1_sub3_mx1_mx2));
                            caseSub3Detail3Text.setText(appContext.getString(StringRes.nt_case1_sub3_root_cause));
                            caseSub3Detail4Text.setText(appContext.getString(StringRes.nt_case1_sub3_note1_2));
                            break;
                        case "Wired to coil MX1":
                            possibleCauseText.setText(appContext.getString(StringRes.case_possible_cause));
                            header2Text.setVisibility(View.VISIBLE);
                            header2Text.setText(appContext.getString(StringRes.nt_message_mx1));
                            causeDetailText.setText(appContext.getString(StringRes.nt_case1_sub1_mx1));
                            additionalInvKnownText.setText(appContext.getString(StringRes.nt_case1_sub2_mx1));
                            caseSub3Detail1Text.setText(appContext.getString(StringRes.nt_case1_sub3_opening_order));
                            caseSub3Detail2Text.setText(appContext.getString(StringRes.nt_case1_sub3_mx1_mx2));
                            caseSub3Detail3Text.setText(appContext.getString(StringRes.nt_case1_sub3_root_cause));
                            caseSub3Detail4Text.setText(appContext.getString(StringRes.nt_case1_sub3_note1_2));
                            break;
                        // Micrologic has no additional investigation, so that text is emptied and
                        // its whole section is hidden.
                        case "Micrologic":
                            possibleCauseText.setText(appContext.getString(StringRes.case_possible_cause_mx));
                            header2Text.setVisibility(View.VISIBLE);
                            header2Text.setText(appContext.getString(StringRes.nt_message_mx1_mx2));
                            causeDetailText.setText(appContext.getString(StringRes.nt_case1_sub1_mx1_mx2));
                            additionalInvKnownText.setText(appContext.getString(StringRes.empty));
                            caseSub3Detail1Text.setText(appContext.getString(StringRes.nt_case1_sub3_opening_order));
                            caseSub3Detail2Text.setText(appContext.getString(StringRes.nt_case1_sub3_local_remote));
                            caseSub3Detail3Text.setText(appContext.getString(StringRes.nt_case1_sub3_root_cause));
                            caseSub3Detail4Text.setText(appContext.getString(StringRes.nt_case1_sub3_local_remote_note));
                            additionalInvCaseLayout.setVisibility(View.GONE);
                            break;
                    }
                    break;
                case 4:
                    // Unlike category 1, this branch does not set header2Text's visibility, so it
                    // keeps whatever the layout gives it.
                    if (originIdent.equals("Under voltage MN"))
                    {
                        possibleCauseText.setText(appContext.getString(StringRes.case_possible_cause_mn));
                        header2Text.setText(appContext.getString(StringRes.nt_message_mn));
                        causeDetailText.setText(appContext.getString(StringRes.nt_case1_sub1_mn));
                        additionalInvKnownText.setText(appContext.getString(StringRes.nt_case1_sub2_mn));
                        caseSub3Detail1Text.setText(appContext.getString(StringRes.nt_case1_sub3_opening_order));
                        caseSub3Detail2Text.setText(appContext.getString(StringRes.nt_case1_sub3_mn));
                        caseSub3Detail3Text.setText(appContext.getString(StringRes.nt_case1_sub3_root_cause));
                        caseSub3Detail4Text.setText(appContext.getString(StringRes.nt_case1_sub3_note1_2));
                    }
                    break;
            }
            // The request is cancelled here only after a tCdcDpc has been handled; for other data
            // sets it stays open until handler2 fires or onStop runs.
            showAssistantHeader();
        }

    }

    /**
     * Receives SGCB data without acting on it; this screen reads only alarm data.
     */
    @Override
    public void bindSgcbMember(tCdcSgcb sgcb)
    {
    }

    /**
     * Cancels the alarm request so that no alarm callback updates the views while the fragment is
     * stopped.
     */
    @Override
    public void onStop()
    {
        super.onStop();
        showAssistantHeader();
    }
    @Override
    public void onResume() {
        // Reports the screen name and the current connection channel to analytics on every resume,
        // not only on first display.
        super.onResume();
        //Firebase
        AnalyticsTracker.getInstance().setCurrentScreen(getActivity(), "NoTripRecommendation");
        AnalyticsTracker.getInstance().setUserProperty("Channel", ChannelUtils.getConnectionMode());
    }
}
