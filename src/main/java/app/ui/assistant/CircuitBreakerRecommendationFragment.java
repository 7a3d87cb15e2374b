/*
 * Shows a circuit-breaker power-restoration recommendation screen and closes it when a license
 * broadcast confirms that a digital module is active. In onCreate it registers itself with its own
 * view notifier and starts a local broadcast receiver. It inflates its layout in onCreateView, and
 * onViewCreated then fires onViewChanged, which binds views into inherited fields and wires the
 * click handlers. onDestroyView clears those fields and sets viewDestroyed, which the receiver
 * checks. onDestroy unregisters the receiver.
 */
package app.ui.assistant;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.activities.BluetoothActivity;
import app.res.LayoutRes;
import app.res.StringRes;
import app.res.ViewIds;

import analytics.AnalyticsTracker;

import com.welvibex.lanrotec.ui.interfaces.ToolbarTitleInterface;
import com.welvibex.lanrotec.ui.utils.ChannelUtils;
import com.welvibex.lanrotec.ui.views.ERMSVisibilityTextView;
import com.welvibex.materialui.widget.SETextView;
import com.welvibex.ui.utils.DigitalModuleManager;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CircuitBreakerRecommendationFragment extends CircuitBreakerFragment implements HasViews, OnViewChangedListener {
    /**
     * Collects the listeners registered while onCreate has this notifier installed; onViewCreated
     * notifies them once the view exists.
     */
    public final OnViewChangedNotifier registry = new OnViewChangedNotifier();

    public View rootView;

    /**
     * Gets its one action in onCreate before the receiver is registered with it.
     */
    public final IntentFilter intentFilter = new IntentFilter();
    public final BroadcastReceiver licenseReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only if the view is alive, the assistant popup exists and is showing, moaActive
            // is set and the module reports activated; a broadcast failing any check is ignored.
            if (!viewDestroyed && operationAssistant != null && operationAssistant.isPopupShowing() && moaActive && moduleManager.isActivated(DigitalModuleManager.DigitalModuleId.MASTERPACT_OPERATION_ASSISTANT)) {
                Toast.makeText(getActivity(), getString(StringRes.digital_module_validated), Toast.LENGTH_SHORT).show();
                operationAssistant.dismissPopup();
                // Clearing the flag makes a repeated broadcast fail the check above, so the
                // dashboard return happens once.
                moaActive = false;
                returnToDashboard();
            }
        }
    };

    // True while no view exists; the license receiver ignores broadcasts then.
    public volatile boolean viewDestroyed = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the previous notifier, so registering on the next line adds this
        // fragment to registry; the old notifier is restored at the end of onCreate so later
        // registrations are unaffected.
        OnViewChangedNotifier oldRegistry = OnViewChangedNotifier.replaceNotifier(registry);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        intentFilter.addAction("schneider.android.digital.license");
        super.onCreate(savedInstanceState);
        // The receiver stays registered from onCreate to onDestroy, which is longer than the view
        // lives, so it can fire with no view.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(licenseReceiver, intentFilter);
        OnViewChangedNotifier.replaceNotifier(oldRegistry);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the superclass view when it provides one and inflates the recommendation layout
        // only when it returns null.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(LayoutRes.fragment_cb_on_recommendation, container, false);
        }
        viewDestroyed = false;
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewChanged finds views through internalFindViewById, which reads rootView, so
        // onCreateView must have set rootView before this call.
        registry.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // The text and layout fields assigned here are inherited from the superclass; a missing id
        // yields null.
        labelOne = (SETextView) finder.internalFindViewById(ViewIds.txt_power_not_lost);
        detailsOne = (SETextView) finder.internalFindViewById(ViewIds.cb_on_case1_sub1_detail);
        detailsTwo = (SETextView) finder.internalFindViewById(ViewIds.cb_on_case1_sub2_detail);
        labelFour = (SETextView) finder.internalFindViewById(ViewIds.second_lay_txt);
        firstContainer = (LinearLayout) finder.internalFindViewById(ViewIds.restore_power_btn);
        ermsText = (ERMSVisibilityTextView) finder.internalFindViewById(ViewIds.view_erms_engaged);
        secondContainer = (LinearLayout) finder.internalFindViewById(ViewIds.lay_is_power_supply_lost);
        relativeContainer = (RelativeLayout) finder.internalFindViewById(ViewIds.lay_power_supply_lost);
        thirdContainer = (LinearLayout) finder.internalFindViewById(ViewIds.other_assistants);
        View possibleCauseCaseOne = finder.internalFindViewById(ViewIds.possible_cause_case1);
        View recommendationCaseOne = finder.internalFindViewById(ViewIds.recommendation_case1);
        View button_no = finder.internalFindViewById(ViewIds.button_no);
        View button_yes = finder.internalFindViewById(ViewIds.button_yes);
        View close_breaker_btn = finder.internalFindViewById(ViewIds.close_breaker_btn);
        // Each click listener is attached only when its view was found, so a layout without that
        // id gets no handler.
        if (possibleCauseCaseOne != null)
            possibleCauseCaseOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleDetailsOne(view);
                }
            });
        if (recommendationCaseOne != null)
            recommendationCaseOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleDetailsTwo(view);
                }
            });
        if (button_no != null)
            button_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Answering no hides the question and shows labelOne; the yes handler shows
                    // relativeContainer instead.
                    secondContainer.setVisibility(View.GONE);
                    labelOne.setVisibility(View.VISIBLE);
                }
            });
        if (button_yes != null)
            button_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    secondContainer.setVisibility(View.GONE);
                    relativeContainer.setVisibility(View.VISIBLE);
                }
            });
        if (close_breaker_btn != null)
            close_breaker_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openMoaModule();
                }
            });
        if (firstContainer != null)
            firstContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openPraModule();
                }
            });
        AnalyticsTracker.getInstance().setCurrentScreen(getActivity(), "CircuitBreakerOnRecommendation");
        AnalyticsTracker.getInstance().setUserProperty("Channel", ChannelUtils.getConnectionMode());
        Activity activity = getActivity();
        if (activity instanceof ToolbarTitleInterface) {
            ((ToolbarTitleInterface) activity).setTitle2(ToolbarTitleInterface.Mode.ASSISTANT, getActivity().getString(StringRes.power_restoration_title));
        }
        // Inside a BluetoothActivity the first container is hidden; in any other activity
        // labelFour shows the uppercased Bluetooth dialog title instead.
        if (getActivity() instanceof BluetoothActivity) {
            firstContainer.setVisibility(View.GONE);
        } else {
            labelFour.setText(getString(StringRes.dialog_bluetooth_title).toUpperCase());
        }
        appContext = getActivity();
        moduleManager = DigitalModuleManager.getInstance();
        ermsText.attachToActivity(getActivity());
        // Without arguments the waveform button is left as the layout sets it; with arguments, a
        // missing wfc_state key reads as false and hides it.
        Bundle args = getArguments();
        if (args != null) {
            Boolean isWfcEngaged;
            isWfcEngaged = args.getBoolean("wfc_state");
            View waveformButton = thirdContainer.findViewById(ViewIds.waveform_btn);
            waveformButton.setVisibility(isWfcEngaged ? View.VISIBLE : View.GONE);
            // The listener gets this fragment so the click can act on it.
            waveformButton.setOnClickListener(new CircuitBreakerWaveformClickListener(this));
        }
    }

    @Override
    public void onDestroy() {
        // Matches the registration in onCreate; skipping it would leave the receiver referencing a
        // destroyed fragment.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(licenseReceiver);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view references makes internalFindViewById return null, and setting
        // viewDestroyed afterwards makes the receiver ignore broadcasts until the next
        // onCreateView.
        rootView = null;
        labelOne = null;
        detailsOne = null;
        detailsTwo = null;
        labelFour = null;
        firstContainer = null;
        ermsText = null;
        secondContainer = null;
        relativeContainer = null;
        thirdContainer = null;
        viewDestroyed = true;
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Reads rootView into a local and returns null when no view exists, before onCreateView or
        // after onDestroyView.
        View view = rootView;
        return view == null ? null : view.findViewById(id);
    }
}
