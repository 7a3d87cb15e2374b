/*
 * Shows the self-diagnostic recommendation screen. After the superclass setup, onViewCreated
 * reveals the case-1 block, binds views and wires three expandable sections plus the waveform and
 * close-breaker buttons. It then reads the last trip log and fills the header texts through
 * fillHeader. Each section header holds a toggle_btn whose checked state decides whether its
 * detail view is shown. In Bluetooth mode the restore-power button is hidden; otherwise
 * second_lay_txt takes the upper-cased Bluetooth dialog title.
 */
package app.ui.assistant;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.welvibex.communication.data.CommonCache;
import com.welvibex.lanrotec.ui.views.ListDataView_;
import com.welvibex.materialui.widget.SETextView;
import com.welvibex.pdm.cdc.tCdcDpl;
import com.welvibex.pdm.cdc.tCdcLogEntry;
import com.welvibex.pdm.cdc.tCdcSgcb;
import com.welvibex.ui.utils.DigitalModuleManager;

import app.activities.BluetoothActivity;
import app.res.LayoutRes;
import app.res.StringRes;
import app.res.ViewIds;
import app.ui.helpers.UiHelpers;

public class SelfDiagnosticRecommendationFragment extends app.ui.assistant.BaseRecommendationFragment {
    public LinearLayout otherAssistantsLayout;
    public LinearLayout possibleCauseLayout;
    public LinearLayout additionalInvLayout;
    public LinearLayout recommendationLayout;
    public SETextView possibleCauseText;
    public SETextView additionalInvText;
    public LinearLayout recommendationText;
    public LinearLayout restorePowerButton;

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_self_diagnostic_recommendation, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        final View v = view;
        super.onViewCreated(view, savedInstanceState);
        ((LinearLayout) v.findViewById(ViewIds.layout_if_case1)).setVisibility(View.VISIBLE);
        // moduleManager, currentGroupView, earthLeakageView and dplData are inherited fields
        // filled here.
        this.moduleManager = DigitalModuleManager.getInstance();
        this.currentGroupView = (ListDataView_) v.findViewById(ViewIds.interrupted_current_layout);
        this.earthLeakageView = (ListDataView_) v.findViewById(ViewIds.current_rms_layout);
        this.currentGroupView.setSubtitle(2);
        this.earthLeakageView.setSubtitle(1);
        this.otherAssistantsLayout = (LinearLayout) v.findViewById(ViewIds.other_assistants);
        // dplData is read straight from CommonCache, while tripLog below goes through
        // requestCommonData.
        this.dplData = (tCdcDpl) CommonCache.getInstance().getByFields(null, "", "LPHD", 1, "PhyNam");
        this.possibleCauseLayout = (LinearLayout) v.findViewById(ViewIds.possible_cause_case1);
        this.additionalInvLayout = (LinearLayout) v.findViewById(ViewIds.additional_inv_case1);
        this.recommendationLayout = (LinearLayout) v.findViewById(ViewIds.recommendation_case1);
        this.possibleCauseText = (SETextView) v.findViewById(ViewIds.if_case1_sub1_detail);
        this.additionalInvText = (SETextView) v.findViewById(ViewIds.if_case1_sub2_detail);
        this.recommendationText = (LinearLayout) v.findViewById(ViewIds.if_case1_sub3_detail);
        this.restorePowerButton = (LinearLayout) v.findViewById(ViewIds.restore_power_btn);
        // In Bluetooth mode restorePowerButton is hidden; in any other mode only the label text
        // changes and the button stays as laid out.
        if (getActivity() instanceof BluetoothActivity) {
            this.restorePowerButton.setVisibility(View.GONE);
        } else {
            ((SETextView) v.findViewById(ViewIds.second_lay_txt)).setText(getString(StringRes.dialog_bluetooth_title).toUpperCase());
        }
        // Each header flips its own toggle_btn. XOR with true negates the state, so a checked
        // toggle becomes unchecked and hides possibleCauseText.
        this.possibleCauseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The inner parameter v shadows the outer view v, so the toggle is looked up
                // through the layout field.
                ToggleButton possibleCauseToggle = (ToggleButton) SelfDiagnosticRecommendationFragment.this.possibleCauseLayout.findViewById(ViewIds.toggle_btn);
                possibleCauseToggle.setChecked(possibleCauseToggle.isChecked() ^ true);
                if (possibleCauseToggle.isChecked()) {
                    SelfDiagnosticRecommendationFragment.this.possibleCauseText.setVisibility(View.VISIBLE);
                } else {
                    SelfDiagnosticRecommendationFragment.this.possibleCauseText.setVisibility(View.GONE);
                }
            }
        });
        this.additionalInvLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToggleButton additionalInvToggle = (ToggleButton) SelfDiagnosticRecommendationFragment.this.additionalInvLayout.findViewById(ViewIds.toggle_btn);
                additionalInvToggle.setChecked(additionalInvToggle.isChecked() ^ true);
                if (additionalInvToggle.isChecked()) {
                    SelfDiagnosticRecommendationFragment.this.additionalInvText.setVisibility(View.VISIBLE);
                } else {
                    SelfDiagnosticRecommendationFragment.this.additionalInvText.setVisibility(View.GONE);
                }
            }
        });
        // recommendationText is a LinearLayout holding the recommendation details and follows the
        // same toggle pattern.
        this.recommendationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToggleButton recommendationToggle = (ToggleButton) SelfDiagnosticRecommendationFragment.this.recommendationLayout.findViewById(ViewIds.toggle_btn);
                recommendationToggle.setChecked(recommendationToggle.isChecked() ^ true);
                if (recommendationToggle.isChecked()) {
                    SelfDiagnosticRecommendationFragment.this.recommendationText.setVisibility(View.VISIBLE);
                } else {
                    SelfDiagnosticRecommendationFragment.this.recommendationText.setVisibility(View.GONE);
                }
            }
        });
        // Without arguments the waveform button keeps its layout visibility and gets no click
        // listener. With arguments, a missing "wfc_state" reads as false and hides the button.
        Bundle args = getArguments();
        if (args != null) {
            Boolean isSupported = Boolean.valueOf(args.getBoolean("wfc_state"));
            this.otherAssistantsLayout.findViewById(ViewIds.waveform_btn).setVisibility(isSupported.booleanValue() ? View.VISIBLE : View.GONE);
            this.otherAssistantsLayout.findViewById(ViewIds.waveform_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same navigation as the waveform click listeners: showWfcOrLogs(true, ...) on
                    // the BluetoothActivity with 2 under "navigate from".
                    Bundle bundle = UiHelpers.createIntBundle("navigate from", 2);
                    ((BluetoothActivity) SelfDiagnosticRecommendationFragment.this.getActivity()).showWfcOrLogs(true, bundle);
                }
            });
        }
        this.otherAssistantsLayout.findViewById(ViewIds.close_breaker_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelfDiagnosticRecommendationFragment.this.openMoaModule();
            }
        });
        // tripLog is fetched before fillHeader, and causeHeader, causeDetail, startDateText and
        // endDateText are read only after it.
        this.tripLog = (tCdcLogEntry) requestCommonData(null, "Trip", "GLOG", 1, "LastEvt");
        fillHeader();
        ((SETextView) getView().findViewById(ViewIds.cause_trip)).setText(causeHeader);
        // An empty causeDetail hides the phase line, yet its text is still set to the empty
        // string.
        if (causeDetail.isEmpty()) {
            getView().findViewById(ViewIds.phase_trip).setVisibility(View.GONE);
        }
        ((SETextView) getView().findViewById(ViewIds.phase_trip)).setText(causeDetail);
        TextView dateTrip = (SETextView) getView().findViewById(ViewIds.date_trip);
        TextView timeTrip = (SETextView) getView().findViewById(ViewIds.time_trip);
        dateTrip.setText(startDateText);
        timeTrip.setText(endDateText);
    }

    @Override
    public boolean onBackPressed2() {
        return false;
    }

    @Override
    public void bindSgcbMember(tCdcSgcb sgcb) {
    }
}
