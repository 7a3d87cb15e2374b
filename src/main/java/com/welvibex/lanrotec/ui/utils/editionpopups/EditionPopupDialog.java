/*
 * Builds a full-screen modal popup that hosts a stack of ExpandableView editors and publishes
 * their tCdcSgcb settings through send. The constructor inflates the layout and wires the OK and
 * cancel buttons. Subclasses then fill the popup through addView, which keeps the views list and
 * the settings layout in the same order, and call show. OK runs the subclass's onConfirm and then
 * dismisses. Both OK and cancel end in onDismiss, which asks every view to submit its selection
 * before emptying the popup. currentView is updated through the listener callbacks, so opening one
 * editor collapses the one opened before.
 */
package com.welvibex.lanrotec.ui.utils.editionpopups;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.modules.lv.R;
import app.bootstrap.StackManager;

import com.welvibex.communication.bean.AppState;
import com.welvibex.lanrotec.ui.utils.views.ExpandableView;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.tCdcAsg;
import com.welvibex.pdm.cdc.tCdcEng;
import com.welvibex.pdm.cdc.tCdcSgcb;
import com.welvibex.pdm.cdc.tCdcSps;
import com.welvibex.ui.utils.CdcValueFormatter;
import com.welvibex.ui.utils.TripUnitDetector;
import com.welvibex.ui.utils.dialog.ButtonDialogFragment;
import com.welvibex.ui.utils.dialog.PopupDialogHelper;
import com.welvibex.ui.utils.protectiontransactions.CommandSender;
import com.welvibex.ui.utils.protectiontransactions.ProtectionTransactions;
import com.welvibex.ui.utils.protectiontransactions.SubmitManager;

import app.ble.listeners.ConnectionProvider;

import java.util.ArrayList;

public abstract class EditionPopupDialog extends PopupDialogHelper implements ExpandableView.EditionViewListener, CommandSender {

    public final Context context;
    public final ViewGroup parentView;
    public final LinearLayout settingsLayout;
    /**
     * Mirrors the children of settingsLayout index for index; addView inserts into both at the
     * same position, and onDismiss empties both together.
     */
    public final ArrayList<ExpandableView> views = new ArrayList<>();
    public ProtectionTransactions transactionManager;
    /**
     * The editor last reported as opened, or null; onDismiss resets it so a later setCurrentView
     * does not collapse a view that was already removed.
     */
    public ExpandableView currentView = null;

    public EditionPopupDialog(Context context, ViewGroup parentView, int headerId) {
        this.context = context;
        this.parentView = parentView;
        transactionManager = ProtectionTransactions.getInstance();

        View popupView = LayoutInflater.from(context).inflate(R.layout.dialog_edit_protection_group, parentView, false);
        final RelativeLayout demoIconLayout = popupView.findViewById(R.id.lay_demo_icon);
        settingsLayout = popupView.findViewById(R.id.layout_edition_settings);

        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        // Focusable so the popup takes input focus; with outside touches turned off, tapping
        // beside it does not close it.
        popupWindow = new PopupWindow(popupView, width, height, true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.anim_popup_dialog);
        popupWindow.getContentView().setFocusable(true);
        popupWindow.getContentView().setFocusableInTouchMode(true);
        // Runs on every dismissal, whether it comes from OK or from cancel, so the
        // submit-and-clear in onDismiss happens for both buttons.
        popupWindow.setOnDismissListener(this::onDismiss);

        if (headerId == R.string.overload_alarm && TripUnitDetector.hasOptionU7()) {
            headerId = R.string.overload_alarm;
        }

        View.OnClickListener okListener = this::onOkClick;
        TextView headerTv = popupView.findViewById(R.id.title);
        headerTv.setText(headerId);
        popupView.findViewById(R.id.layout_OK).setOnClickListener(okListener);
        popupView.findViewById(R.id.cancel_button).setOnClickListener(this::onCancelClick);

        if (AppState.getInstance().isUsbReady()) {
            demoIconLayout.setVisibility(View.VISIBLE);
        }
    }

    public void show() {
        popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
    }

    private void onOkClick(View view) {
        confirm();
    }

    private void onCancelClick(View view) {
        popupWindow.dismiss();
    }

    public abstract void onConfirm();

    /**
     * onConfirm runs first, while the editors are still attached; the dismiss that follows fires
     * onDismiss, which submits the editors and then removes them.
     */
    public void confirm() {
        onConfirm();

        popupWindow.dismiss();
    }

    @Override
    public void send(tCdcSgcb setting) {
        // A context that provides its own connection gets the command on that communication layer;
        // any other context falls back to the shared bus.
        if (this.context instanceof ConnectionProvider) {
            ConnectionProvider con = (ConnectionProvider) this.context;
            con.getCommunicationLayer().publishCdc(setting);
        } else {
            StackManager.pdmBus.publishCdc(setting);
        }
    }

    @Override
    public void showRefusal(tCdcCommon info) {
        // The refused value text depends on the CDC type: tCdcAsg goes through the current-set
        // formatter, tCdcEng through its getTheCdcEns formatter, and anything else is cast to
        // tCdcSps and shown as on or off, so another subtype throws ClassCastException here.
        String value = "";
        if (info instanceof tCdcAsg) {
            value = CdcValueFormatter.formatCurrentSetMag((tCdcAsg) info, context, true);
        } else if (info instanceof tCdcEng) {
            tCdcEng str = (tCdcEng) info;
            value = str.getTheCdcEns().anyValToString(str.getSetVal());
        } else {
            tCdcSps spsInfo = (tCdcSps) info;
            if (spsInfo.getStVal()) {
                value = this.context.getString(app.modules.common.R.string.on);
            } else {
                value = this.context.getString(app.modules.common.R.string.off);
            }
        }

        showMessage(this.context.getString(app.modules.common.R.string.submit_refused,
                CdcValueFormatter.getLabel(info, this.context),
                value));
    }

    @Override
    public void setCurrentView(ExpandableView view) {
        // Collapses the previously open editor before recording the new one; passing the same view
        // again collapses it and keeps it as current.
        if (currentView != null) {
            currentView.collapse();
        }
        currentView = view;
    }

    @Override
    public void clearCurrentView(ExpandableView view) {
        // The argument is not checked, so a call from any view clears the current one.
        currentView = null;
    }

    public final void addView(ExpandableView view) {
        // Inserts before the first view with a strictly greater order, so equal orders keep their
        // arrival order: with orders 1, 3, 3 a new 2 goes to index 1 and a new 3 is appended.
        for (int i = 0; i < views.size(); i++) {
            if (view.getOrder() < views.get(i).getOrder()) {
                views.add(i, view);
                settingsLayout.addView(view, i);
                return;
            }
        }

        views.add(view);
        settingsLayout.addView(view);
    }

    public void showMessage(String message) {

        // The warning needs a FragmentActivity's fragment manager; from any other context the
        // message is dropped without notice.
        if (!(this.context instanceof FragmentActivity)) {
            return;
        }

        ButtonDialogFragment dialogFragment = ButtonDialogFragment.createWithYesButton(
                this.context.getString(app.modules.common.R.string.ok_btn),
                this.context.getString(app.modules.common.R.string.warning), message, "");

        dialogFragment.setListener(new ButtonDialogFragment.ButtonDialogListener() {
            @Override
            public void onYes(ButtonDialogFragment dialog) {
                dialog.dismiss();
            }

            @Override
            public void onNo(ButtonDialogFragment dialog) {

            }
        });

        dialogFragment.show(((FragmentActivity) this.context).getFragmentManager(), "");
    }

    public tCdcSgcb findCdc(tCdcORef ref) {
        // Returns the setting the submit manager currently holds for ref, or null when
        // getSubmitManager finds no manager for it.
        SubmitManager manager = ProtectionTransactions.getInstance().getSubmitManager(ref);
        if (manager == null) {
            return null;
        }
        return manager.getCurrentSgcb();
    }

    public void onDismiss() {
        // Every editor is submitted before the list is cleared, since nothing is left to submit
        // afterwards; removing the views means a reused popup starts empty.
        for (ExpandableView ep : views) {
            ep.submitSelection();
        }

        settingsLayout.removeAllViews();
        views.clear();
        currentView = null;
    }
}
