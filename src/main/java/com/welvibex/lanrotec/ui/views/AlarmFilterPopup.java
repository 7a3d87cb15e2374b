/*
 * Builds a filter dialog from an inflated layout and keeps the confirmed choices in one 16-slot
 * boolean array that starts all true, matching the Severity/Status buttons, which start selected.
 * Clicks only change widget state. Pressing Yes runs FilterApplyListener, which copies widget
 * state into the array, dismisses the inherited popupWindow, reports a sort change when the radios
 * differ from sortToggled, then hands the array to the callback. Pressing No goes through
 * applyAndDismiss, which paints the last confirmed array back onto the widgets, so unconfirmed
 * edits are discarded.
 */
package com.welvibex.lanrotec.ui.views;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.welvibex.communication.bean.AppState;
import com.welvibex.materialui.widget.SECheckBox;
import com.welvibex.materialui.widget.SERadioButton;
import com.welvibex.ui.utils.dialog.PopupDialogHelper;

import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.ViewIds;

import java.util.Arrays;

/**
 * Class: AlarmFilterPopup
 * Description: Filter popup with Severity (High/Medium/Low) and Status
 * (Active/Held/Entry/Exit/Pulse) toggle buttons, Log Group
 * (TRIP/POWER QUALITY/COMMUNICATION/CONFIGURATION/DIAGNOSTIC/INTERNAL
 * FAIL/OPERATION/METERING) checkboxes, and an optional Sort (Date/SN) radio group.
 *
 * compact mode = only High/Medium/Active/Held are shown and the sort radio
 * group is hidden; full mode = High/Medium/Low/Entry/Exit/Pulse are shown
 * together with the sort radio group.
 */
public class AlarmFilterPopup extends PopupDialogHelper {

    /** Callback fired when the filter is confirmed with "Yes". */
    public interface FilterCallback {
        /**
         * Receives the selectedStates field itself, indexed as documented on that field; it is the
         * same array object on every call, so a later confirm overwrites values a caller kept.
         */
        void onFilterApplied(boolean[] states);

        /** Called on confirm in full mode only, when the sort mode changed;
         *  true for sorting by date, false for sorting by SN. */
        void onSortChanged(boolean newestFirst);
    }

    /**
     * Only read by show, as the view whose window the popup is centered in.
     */
    private final View anchorView;
    /**
     * Decides which widgets are visible and wired, which array slots applyStates fills from
     * widgets, and whether restoreSelection touches the sort radios.
     */
    private final boolean compact;

    private final Button severityHighButton;
    private final Button severityMediumButton;
    private final Button severityLowButton;
    private final Button statusActiveButton;
    private final Button statusHeldButton;
    private final Button statusEntryButton;
    private final Button statusExitButton;
    private final Button statusPulseButton;
    private final SECheckBox tripCheckBox;
    private final SECheckBox proCheckBox;
    private final SECheckBox comCheckBox;
    private final SECheckBox confCheckBox;
    private final SECheckBox diagmCheckBox;
    private final SECheckBox intFailCheckBox;
    private final SECheckBox opCheckBox;
    private final SECheckBox meteringCheckBox;
    private final RadioGroup sortRadioGroup;

    // acknowledged on "Yes": [0]=HIGH [1]=MED [2]=LOW [3]=Active [4]=Held
    //   [5]=Entry [6]=Exit [7]=Pulse, [8]=TRIP [9]=COM [10]=CONF [11]=DIAGM
    //   [12]=INT_FAIL [13]=METERING [14]=OP [15]=PRO
    private final boolean[] selectedStates;

    // sort radios; sortToggled is true while sorting by date and is restored
    // into the RadioGroup when the popup is dismissed without confirming
    private SERadioButton radioDate;
    private SERadioButton radioSn;
    private boolean sortToggled = false;

    public AlarmFilterPopup(final Context context, View anchorView, final boolean compact, final FilterCallback callback) {

        // Every slot starts true so that a No pressed before any Yes restores the all-selected
        // state the buttons are given below.
        selectedStates = new boolean[16];
        Arrays.fill(selectedStates, true);

        this.anchorView = anchorView;
        this.compact = compact;

        View popupView = LayoutInflater.from(context).inflate(LayoutRes.popup_filter_alarm, null);

        Button yesBtn = popupView.findViewById(ViewIds.popup_checkable_yes);
        ImageButton noBtn = popupView.findViewById(ViewIds.popup_checkable_no);

        RelativeLayout layDemoIcon = popupView.findViewById(ViewIds.lay_demo_icon);

        // Severity/Status are Buttons whose state is kept through setSelected
        severityHighButton = popupView.findViewById(ViewIds.cb_severity_high);
        // Each button starts selected, matching the true defaults in selectedStates; caption color
        // is not set here and is only changed by a click or by restoreButton.
        severityHighButton.setSelected(true);
        severityMediumButton = popupView.findViewById(ViewIds.cb_severity_medium);
        severityMediumButton.setSelected(true);
        severityLowButton = popupView.findViewById(ViewIds.cb_severity_low);
        severityLowButton.setSelected(true);

        statusActiveButton = popupView.findViewById(ViewIds.cb_status_active);
        statusActiveButton.setSelected(true);
        statusHeldButton = popupView.findViewById(ViewIds.cb_status_held);
        statusHeldButton.setSelected(true);
        statusEntryButton = popupView.findViewById(ViewIds.cb_status_entry);
        statusEntryButton.setSelected(true);
        statusExitButton = popupView.findViewById(ViewIds.cb_status_exit);
        statusExitButton.setSelected(true);
        statusPulseButton = popupView.findViewById(ViewIds.cb_status_pulse);
        statusPulseButton.setSelected(true);

        // Log Group (SECheckBox, setChecked -- state reads via isChecked(),
        // unlike Severity/Status' setSelected/isSelected above)
        tripCheckBox = popupView.findViewById(ViewIds.cb_lg_trip);
        // No setChecked call is made on the Log Group checkboxes here, so their initial checked
        // state comes from the inflated layout, while selectedStates assumes true for slots 8 to
        // 15.
        proCheckBox = popupView.findViewById(ViewIds.cb_lg_pro);
        comCheckBox = popupView.findViewById(ViewIds.cb_lg_com);
        confCheckBox = popupView.findViewById(ViewIds.cb_lg_conf);
        diagmCheckBox = popupView.findViewById(ViewIds.cb_lg_diagm);
        intFailCheckBox = popupView.findViewById(ViewIds.cb_lg_int_fail);
        opCheckBox = popupView.findViewById(ViewIds.cb_lg_op);
        meteringCheckBox = popupView.findViewById(ViewIds.cb_lg_metering);

        View sortAlarmLayout = popupView.findViewById(ViewIds.sort_alarm_layout);
        sortRadioGroup = popupView.findViewById(ViewIds.sort_alarm_rg);
        // Must run before any confirm or rollback, because radioDate and radioSn are only assigned
        // inside bindSortRadios and are read later without null checks.
        bindSortRadios(popupView);

        setupPopup(popupView);

        // No never notifies the callback; it only rolls the widgets back to the stored array.
        noBtn.setOnClickListener(v -> applyAndDismiss(v));
        // compact is passed in as the listener's alarmMode, so the sort check in onClick runs only
        // in full mode.
        yesBtn.setOnClickListener(new FilterApplyListener(compact, callback));

        // Log Group checkboxes: toggle the selected state
        View.OnClickListener crossSelect = (View v) -> v.setSelected(!v.isSelected());
        // Severity/Status buttons: toggle selection AND caption color
        View.OnClickListener colorSwap = (View v) -> {
            Button button = ((Button) v);
            // Selected captions are green and cleared ones grey; restoreButton uses the same
            // pairing so a rollback and a click leave the same look.
            if (v.isSelected()) {
                v.setSelected(false);
                button.setTextColor(ContextCompat.getColor(context, ColorRes.caption_grey));
            } else {
                v.setSelected(true);
                button.setTextColor(ContextCompat.getColor(context, ColorRes.se_life_green));
            }
        };

        // crossSelect flips only the selected flag, whereas applyStates and restoreSelection read
        // and write these checkboxes through isChecked and setChecked.
        tripCheckBox.setOnClickListener(crossSelect);
        proCheckBox.setOnClickListener(crossSelect);
        comCheckBox.setOnClickListener(crossSelect);
        confCheckBox.setOnClickListener(crossSelect);
        diagmCheckBox.setOnClickListener(crossSelect);
        intFailCheckBox.setOnClickListener(crossSelect);
        opCheckBox.setOnClickListener(crossSelect);
        meteringCheckBox.setOnClickListener(crossSelect);

        // Hidden buttons get no listener, so their selected flag stays as set above; applyStates
        // ignores them in this mode and forces slots 2, 5, 6 and 7 to false.
        if (compact) {
            sortAlarmLayout.setVisibility(View.GONE);

            severityHighButton.setOnClickListener(colorSwap);
            severityMediumButton.setOnClickListener(colorSwap);
            severityLowButton.setVisibility(View.GONE);

            statusActiveButton.setOnClickListener(colorSwap);
            statusHeldButton.setOnClickListener(colorSwap);
            statusPulseButton.setVisibility(View.GONE);
            statusExitButton.setVisibility(View.GONE);
            statusEntryButton.setVisibility(View.GONE);
        } else {
            sortAlarmLayout.setVisibility(View.VISIBLE);

            severityHighButton.setOnClickListener(colorSwap);
            severityMediumButton.setOnClickListener(colorSwap);
            severityLowButton.setOnClickListener(colorSwap);

            // Active and Held are hidden in full mode, and applyStates writes false to slots 3 and
            // 4 here regardless of the buttons' state.
            statusActiveButton.setVisibility(View.GONE);
            statusHeldButton.setVisibility(View.GONE);
            statusEntryButton.setOnClickListener(colorSwap);
            statusExitButton.setOnClickListener(colorSwap);
            statusPulseButton.setOnClickListener(colorSwap);
        }

        // the demo icon is shown depending on an app-wide flag
        if (AppState.getInstance().isUsbReady()) {
            // Only ever made visible; when the flag is false the icon keeps whatever visibility
            // the layout gave it.
            layDemoIcon.setVisibility(View.VISIBLE);
        }
    }

    /** Restores the last confirmed selection into the widgets and
     *  dismisses the popup. */
    private void applyAndDismiss(View v) {
        // Widgets are repainted from the array before the window closes, so reopening the same
        // instance shows the last confirmed state rather than the discarded edits.
        restoreSelection();
        popupWindow.dismiss();
    }

    /** Sets a Severity/Status button's selection and matching caption color. */
    private void restoreButton(Button button, boolean selected) {
        button.setSelected(selected);
        button.setTextColor(ContextCompat.getColor(button.getContext(),
                selected ? ColorRes.se_life_green : ColorRes.caption_grey));
    }

    /** Paints popup button/checkbox/radio state from the
     *  {@link #selectedStates} array. */
    private void restoreSelection() {
        // Writes every slot, including hidden buttons, so after a compact-mode confirm has stored
        // false for Low, Entry, Exit and Pulse, a rollback also marks those hidden buttons
        // unselected.
        restoreButton(severityHighButton, selectedStates[0]);
        restoreButton(severityMediumButton, selectedStates[1]);
        restoreButton(severityLowButton, selectedStates[2]);
        restoreButton(statusActiveButton, selectedStates[3]);
        restoreButton(statusHeldButton, selectedStates[4]);
        restoreButton(statusEntryButton, selectedStates[5]);
        restoreButton(statusPulseButton, selectedStates[7]);
        restoreButton(statusExitButton, selectedStates[6]);

        tripCheckBox.setChecked(selectedStates[8]);
        comCheckBox.setChecked(selectedStates[9]);
        confCheckBox.setChecked(selectedStates[10]);
        diagmCheckBox.setChecked(selectedStates[11]);
        intFailCheckBox.setChecked(selectedStates[12]);
        meteringCheckBox.setChecked(selectedStates[13]);
        opCheckBox.setChecked(selectedStates[14]);
        proCheckBox.setChecked(selectedStates[15]);

        // In full mode sortToggled picks the radio, true restoring Date and false restoring SN;
        // compact mode leaves the group untouched. Example: after confirming with Date,
        // sortToggled is true, so picking SN and pressing No re-checks Date.
        if (!compact && sortToggled) {
            sortRadioGroup.check(ViewIds.radio_button_date);
        } else if (compact) {
            // no sort controls in compact mode
        } else {
            sortRadioGroup.check(ViewIds.radio_button_sn);
        }
    }

    /**
     * Method: bindSortRadios
     * Description: binds the sort radio listeners.
     **/
    private void bindSortRadios(View view) {
        // Kept as fields because FilterApplyListener.onClick reads their checked state on confirm.
        radioDate = view.findViewById(ViewIds.radio_button_date);
        radioSn = view.findViewById(ViewIds.radio_button_sn);

        // One listener instance serves both radios and tells them apart by view id.
        SortRadioListener sortRadioListener = new SortRadioListener();

        radioDate.setOnClickListener(sortRadioListener);
        radioSn.setOnClickListener(sortRadioListener);
    }

    /**
     * Method: show
     * Description: displays this popup centered in the anchor view's window.
     **/
    public void show() {
        // Offsets are zero, so the position comes from the CENTER gravity alone.
        popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
    }

    /** @return the current acknowledged selection array -- see
     *  {@link #selectedStates} for index layout. */
    public boolean[] getSelectedStates() {
        // Returns the field itself, not a copy, so writes by the caller change what the next No
        // rollback paints onto the widgets.
        return selectedStates;
    }

    /**
     * Non-static so it can write the enclosing popup's selectedStates and sortToggled and dismiss
     * its popupWindow.
     */
    public class FilterApplyListener implements View.OnClickListener {
        /**
         * Holds the same value as the outer compact flag, since the constructor passes compact
         * here.
         */
        private final boolean alarmMode;
        private final FilterCallback callback;

        public FilterApplyListener(boolean alarmMode, FilterCallback callback) {
            this.alarmMode = alarmMode;
            this.callback = callback;
        }

        /** Snapshots current widget state into {@link #selectedStates} per
         *  this instance's compact-vs-full flavor. */
        private void applyStates() {
            // Slots common to both modes are read first; the mode branch below then overwrites the
            // slots whose buttons are hidden in that mode.
            selectedStates[0] = severityHighButton.isSelected();
            selectedStates[1] = severityMediumButton.isSelected();

            selectedStates[3] = statusActiveButton.isSelected();
            selectedStates[4] = statusHeldButton.isSelected();

            selectedStates[8] = tripCheckBox.isChecked();
            selectedStates[9] = comCheckBox.isChecked();
            selectedStates[10] = confCheckBox.isChecked();
            selectedStates[11] = diagmCheckBox.isChecked();
            selectedStates[12] = intFailCheckBox.isChecked();
            selectedStates[13] = meteringCheckBox.isChecked();
            selectedStates[14] = opCheckBox.isChecked();
            selectedStates[15] = proCheckBox.isChecked();

            // Example in full mode with Low cleared and the others selected: slot 2 becomes false,
            // slots 3 and 4 are forced false, and slots 5 to 7 become true.
            if (!compact) {
                selectedStates[2] = severityLowButton.isSelected();

                selectedStates[5] = statusEntryButton.isSelected();
                selectedStates[3] = false;
                selectedStates[4] = false;

                selectedStates[6] = statusExitButton.isSelected();
                selectedStates[7] = statusPulseButton.isSelected();
            } else {
                // Slots for buttons hidden in compact mode are forced false; slots 3 and 4 are
                // read again with the same values taken above.
                selectedStates[2] = false;

                selectedStates[5] = false;
                selectedStates[3] = statusActiveButton.isSelected();
                selectedStates[4] = statusHeldButton.isSelected();

                selectedStates[6] = false;
                selectedStates[7] = false;
            }
        }

        @Override
        public void onClick(View v) {
            // States are stored before dismissing and before any callback, so both callbacks see
            // the new values.
            applyStates();

            popupWindow.dismiss();
            // sort changes only apply in full mode
            if (!alarmMode) {
                // sortToggled holds the last confirmed sort, so onSortChanged fires only on a real
                // switch: Date checked with sortToggled false sends true, SN checked with
                // sortToggled true sends false, and an unchanged choice sends nothing.
                if (radioDate.isChecked() && !sortToggled) {
                    callback.onSortChanged(true);
                    sortToggled = true;
                }
                if (radioSn.isChecked() && sortToggled) {
                    callback.onSortChanged(false);
                    sortToggled = false;
                }
            }
            // Called on every confirm, after any sort notification.
            callback.onFilterApplied(selectedStates);
        }
    }

    public class SortRadioListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Re-applies the clicked radio's state to both buttons so exactly one of Date and SN
            // ends up checked.
            if (v.getId() == ViewIds.radio_button_date) {
                if (radioDate.isChecked()) {
                    radioDate.setChecked(true);
                    radioSn.setChecked(false);
                } else {
                    radioDate.setChecked(false);
                    radioSn.setChecked(true);
                }
            } else if (v.getId() == ViewIds.radio_button_sn) {
                if (radioSn.isChecked()) {
                    radioSn.setChecked(true);
                    radioDate.setChecked(false);
                } else {
                    radioSn.setChecked(false);
                    radioDate.setChecked(true);
                }
            }
        }
    }
}
