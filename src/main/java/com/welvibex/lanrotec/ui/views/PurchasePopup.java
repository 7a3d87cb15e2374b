/*
 * Popup offering one digital module for purchase, filled with that module's icon and texts. When
 * AppState reports neither USB nor the other connection ready, it first shows a progress view,
 * which switches to the purchase view after 10 seconds or sooner when a license broadcast finds
 * the module available. While the popup is shown in that mode, it listens for the license
 * broadcast. If the module turns out to be activated, it shows a toast, closes itself and opens
 * the screen for that module. Call showPopup after construction; dismissPopup cancels the timer
 * and stops listening.
 */
package com.welvibex.lanrotec.ui.views;

import app.activities.BluetoothActivity;
import app.ui.fragments.EnergyPerPhaseFragment_;
import app.res.DrawableRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.res.ViewIds;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welvibex.communication.bean.AppState;
import com.welvibex.lanrotec.ui.activities.NfcDashboardActivity;
import com.welvibex.lanrotec.ui.fragments.harmonics.IndividualHarmonicsFragment;
import com.welvibex.lanrotec.ui.utils.OneAppUtils;
import com.welvibex.ui.utils.DigitalModuleManager;
import com.welvibex.ui.utils.dialog.PopupDialogHelper;

public class PurchasePopup extends PopupDialogHelper {
    private static final String TAG = "d1";
    /**
     * Window the popup is centered on in showPopup.
     */
    private final View anchorView;
    /**
     * Used to read strings and reach LocalBroadcastManager. For some modules it is cast to an
     * activity once a license arrives, so it should be the hosting activity.
     */
    private final Context context;
    private final DigitalModuleManager.DigitalModuleId moduleId;
    private final DigitalModuleManager moduleManager;
    private final LinearLayout purchaseLayout;
    private final LinearLayout progressLayout;
    private final TextView titleText;
    private final TextView shortDescText;
    private final TextView descriptionText;
    private final TextView benefitText;
    private final ImageView iconView;
    /**
     * A single instance that showPopup registers, and that dismissPopup or a successful activation
     * unregisters.
     */
    private final LicenseReceiver licenseReceiver = new LicenseReceiver();
    private final AppState communicationBean;
    /**
     * Created only in progress mode and null otherwise, which is why dismissPopup checks it before
     * use.
     */
    public Handler handler;

    public PurchasePopup(Context t, View anchor, DigitalModuleManager.DigitalModuleId id) {
        this.anchorView = anchor;
        this.context = t;
        this.moduleId = id;
        this.moduleManager = DigitalModuleManager.getInstance();
        this.communicationBean = AppState.getInstance();
        View popup = LayoutInflater.from(t).inflate(LayoutRes.popup_digital_purchase, null);
        Button shareButton = popup.findViewById(ViewIds.popup_checkable_yes);
        shareButton.setText(t.getResources().getString(StringRes.share));
        shareButton.setVisibility(View.GONE);
        ImageButton closeBtn = popup.findViewById(ViewIds.popup_checkable_no);
        RelativeLayout demoIconLayout = popup.findViewById(ViewIds.lay_demo_icon);
        purchaseLayout = popup.findViewById(ViewIds.lay_purchase);
        progressLayout = popup.findViewById(ViewIds.lay_progress_bar);
        Button noThanksBtn = popup.findViewById(ViewIds.popup_checkable_no_thanks);
        titleText = popup.findViewById(ViewIds.title_text);
        shortDescText = popup.findViewById(ViewIds.tv_short_desc);
        descriptionText = popup.findViewById(ViewIds.txt_digi_descr);
        benefitText = popup.findViewById(ViewIds.txt_digi_bene);
        iconView = popup.findViewById(ViewIds.iv_digi_icon);
        // Evaluated once here, so the popup's starting view depends on the connection state at the
        // moment it is built.
        if (shouldShowProgress()) {
            progressLayout.setVisibility(View.VISIBLE);
            purchaseLayout.setVisibility(View.GONE);

            // Switch from the progress view to the purchase view after 10 seconds
            handler = new Handler();
            // 10 * 1000 = 10000 ms. The no-argument Handler uses the looper of the current thread,
            // so the constructor has to run on a looper thread such as the main one.
            handler.postDelayed(this::showPurchaseLayout, 10 * 1000);
        }
        // Each case binds one icon and four strings. An id without a case keeps whatever the
        // inflated layout shows.
        switch (id) {
            case HARMONICS:
                bindPopupContent(t, DrawableRes.img_digi_metering, StringRes.harmonics_title, StringRes.purchase_popup_harmonic_sdesc, StringRes.purchase_popup_harmonic_desc, StringRes.purchase_popup_harmonic_bene);
                break;
            case UNDER_OVER_VOLTAGE:
                bindPopupContent(t, DrawableRes.img_digi_diagnose, StringRes.advanced_licence_title, StringRes.advanced_licence_sdesc, StringRes.advanced_licence_desc, StringRes.advanced_licence_bene);
                break;
            case REVERSE_POWER32:
                bindPopupContent(t, DrawableRes.protection_dm_icon, StringRes.reverse32_licence_title, StringRes.reverse32_licence_sdesc, StringRes.reverse32_licence_desc, StringRes.reverse32_licence_bene);
                break;
            case GROUND_FAULT_ALARM:
                bindPopupContent(t, DrawableRes.protection_dm_icon, StringRes.ground_fault_licence_title, StringRes.ground_fault_licence_sdesc, StringRes.ground_fault_licence_desc, StringRes.ground_fault_licence_bene);
                break;
            case ERMS:
                bindPopupContent(t, DrawableRes.protection_dm_icon, StringRes.erms_licence_title, StringRes.purchase_popup_erms_sdesc, StringRes.purchase_popup_erms_desc, StringRes.purchase_popup_erms_bene);
                break;
            case WAVEFORM_CAPTURES:
                bindPopupContent(t, DrawableRes.img_digi_diagnose, StringRes.purchase_popup_wfc_title, StringRes.purchase_popup_wfc_sdesc, StringRes.purchase_popup_wfc_desc, StringRes.purchase_popup_wfc_bene);
                break;
            case LEGACY_DATA_SET:
                bindPopupContent(t, DrawableRes.img_digi_diagnose, StringRes.legacy_dataset, StringRes.legacy_dataset_sdesc, StringRes.legacy_dataset_desc, StringRes.legacy_dataset_bene);
                break;
            case ENERGY_PER_PHASE:
                bindPopupContent(t, DrawableRes.img_digi_metering, StringRes.energy_per_phase, StringRes.purchase_popup_epp_sdesc, StringRes.purchase_popup_epp_desc, StringRes.purchase_popup_epp_bene);
                break;
            case POWER_RESTORATION_ASSISTANT:
                bindPopupContent(t, DrawableRes.img_digi_diagnose, StringRes.power_restoration_title, StringRes.purchase_popup_pra_sdesc, StringRes.purchase_popup_pra_desc, StringRes.purchase_popup_pra_bene);
                break;
            case MASTERPACT_OPERATION_ASSISTANT:
                bindPopupContent(t, DrawableRes.img_digi_diagnose, StringRes.title_moa, StringRes.purchase_popup_moa_sdesc, StringRes.purchase_popup_moa_desc, StringRes.purchase_popup_moa_bene);
                break;
        }
        setupPopup(popup);
        closeBtn.setOnClickListener((view) -> {
            this.onCloseClick(view);
        });


        shareButton.setOnClickListener((view) -> {
            OneAppUtils.openModuleUrl(context, id);
        });


        noThanksBtn.setOnClickListener((view) -> {
            this.onNoThanksClick(view);
        });
        // The demo icon is only made visible here and is never hidden in this class.
        if (communicationBean.isUsbReady()) {
            demoIconLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showPurchaseLayout() {
        purchaseLayout.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
    }


    private void onCloseClick(View view) {
        dismissPopup();
    }

    private void onNoThanksClick(View view) {
        dismissPopup();
    }

    /**
     * Read live from AppState on every call. The constructor, showPopup and dismissPopup therefore
     * each decide from the state at their own moment.
     */
    private boolean shouldShowProgress() {
        return !communicationBean.isUsbReady() && !communicationBean.isReady();
    }

    /**
     * Strings are resolved through ctx and set as text, rather than passed to the views as
     * resource ids.
     */
    private void bindPopupContent(Context ctx, int iconRes, int titleRes, int shortRes, int descRes, int benefitRes) {
        iconView.setImageResource(iconRes);
        titleText.setText(ctx.getString(titleRes));
        shortDescText.setText(ctx.getString(shortRes));
        descriptionText.setText(ctx.getString(descRes));
        benefitText.setText(ctx.getString(benefitRes));
    }


    @Override
    public void dismissPopup() {
        // The cleanup only happens in progress mode, because that is the only mode in which the
        // timer and receiver are set up. removeCallbacksAndMessages(null) drops every pending post
        // on this handler, including the 10-second switch.
        if (shouldShowProgress()) {
            if (handler != null)
                handler.removeCallbacksAndMessages(null);

            if (context != null)
                LocalBroadcastManager.getInstance(context).unregisterReceiver(licenseReceiver);
        }
        popupWindow.dismiss();
    }

    public void showPopup() {
        // Centered in the anchor's window with zero x and y offsets.
        popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
        if (context != null && shouldShowProgress()) {
            // The receiver is only registered in progress mode. The action string has to match the
            // one checked in onReceive.
            final IntentFilter filter = new IntentFilter("schneider.android.digital.license");
            LocalBroadcastManager.getInstance(context).registerReceiver(licenseReceiver, filter);
        }
    }

    /**
     * Inner class, so it reads the popup's views, module manager and receiver directly.
     */
    private class LicenseReceiver extends BroadcastReceiver {

        /**
         * Three outcomes. If the module is activated, the popup shows a toast, closes, unregisters
         * and navigates. If it is only available, the progress view gives way to the purchase view
         * before the timer fires. Otherwise nothing changes and the popup keeps waiting for the
         * next broadcast.
         */
        private void handleLicenseInstalled(Context context, DigitalModuleManager.DigitalModuleId moduleId) {
            if (moduleManager.isActivated(moduleId)) {
                // Posted to the main looper so the toast is shown on the UI thread, whichever
                // thread delivered the broadcast.
                new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, context.getString(StringRes.license_install), Toast.LENGTH_SHORT).show());
                if (isPopupShowing())
                    dismissPopup();
                if (context != null) {
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(licenseReceiver);
                }

                // For ENERGY_PER_PHASE, HARMONICS and WAVEFORM_CAPTURES the context is cast to
                // BluetoothActivity without a check, so these cases require that activity.
                // LEGACY_DATA_SET and ids without a case only get the toast and the dismissal.
                switch (moduleId) {
                    case ENERGY_PER_PHASE:
                        if (context != null)
                            ((BluetoothActivity) context).showFragment(new EnergyPerPhaseFragment_());
                        break;
                    case HARMONICS:
                        if (context != null)
                            ((BluetoothActivity) context).showFragment(new IndividualHarmonicsFragment());
                        break;
                    case WAVEFORM_CAPTURES:
                        navigateToDashboard(context);
                        break;
                    case LEGACY_DATA_SET:
                        break;
                    case POWER_RESTORATION_ASSISTANT:
                        resetActivity(context);
                        break;
                    case MASTERPACT_OPERATION_ASSISTANT:
                        refreshActivity(context);
                        break;
                    case ERMS:
                        showErmsRetryToast(context);
                        break;
                    default:
                        break;
                }
            } else if (moduleManager.isAvailable(moduleId)) {
                // Same switch as showPurchaseLayout. The timer is not cancelled, so when it fires
                // later it reapplies the same state.
                purchaseLayout.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
            }
        }

        private void showErmsRetryToast(Context context) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (context != null)
                    Toast.makeText(context, context.getString(StringRes.try_again_erms), Toast.LENGTH_SHORT).show();
            });
        }

        private void navigateToDashboard(Context context) {
            // The bundle carries the key "navigate from" set to 0, alongside the true flag passed
            // to showWfcOrLogs.
            Bundle bundle = new Bundle();
            bundle.putInt("navigate from", 0);
            if (context != null)
                ((BluetoothActivity) context).showWfcOrLogs(true, bundle);
        }

        private void refreshActivity(Context context) {
            // These checks pick the matching screen for the activity type. Any other context gets
            // no navigation.
            if (context instanceof BluetoothActivity) {
                ((BluetoothActivity) context).showHelpOperateBreaker();
            } else if (context instanceof NfcDashboardActivity) {
                ((NfcDashboardActivity) context).showStateOfBreaker();
            }
        }

        /**
         * Same activity dispatch as refreshActivity, but opening the power restoration screens.
         */
        private void resetActivity(Context context) {
            if (context instanceof BluetoothActivity) {
                ((BluetoothActivity) context).showTripDelayed(null);
            } else if (context instanceof NfcDashboardActivity) {
                ((NfcDashboardActivity) context).showPowerRestorationHelp();
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            //handle only if context is not null
            if ("schneider.android.digital.license".equals(intent.getAction()) && PurchasePopup.this.context != null)
                handleLicenseInstalled(PurchasePopup.this.context, PurchasePopup.this.moduleId);
        }
    }
}
