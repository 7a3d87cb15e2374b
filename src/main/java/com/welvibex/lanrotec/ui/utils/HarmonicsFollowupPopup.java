/*
 * Shows a popup where the user enters up to four harmonic orders and picks current or voltage,
 * then hands the resulting subscriptions to a callback supplied by the caller. The constructor
 * inflates the layout, caches its views and wires the buttons. The two mode radio buttons, through
 * RadioChoiceListener, decide which of currentLayout or voltageLayout is visible. On confirm,
 * validateInputs parses the four text fields into the four order fields, and only if that passes
 * does buildSubscriptions read them back, pairing each nonzero order with a name taken from the
 * visible layout's radio groups. A failed check turns the instruction text red until a mode button
 * is clicked.
 */
package com.welvibex.lanrotec.ui.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.welvibex.lanrotec.ui.models.HarmonicsRealTimeSubscription;
import com.welvibex.materialui.widget.SEButton;
import com.welvibex.materialui.widget.SEEditText;
import com.welvibex.materialui.widget.SERadioButton;
import com.welvibex.materialui.widget.SETextView;
import com.welvibex.ui.utils.dialog.PopupDialogHelper;

import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.ViewIds;

import java.util.ArrayList;
import java.util.List;

/**
 * <h>HarmonicsFollowupPopup</h>
 * <p/>
 * This class provides a popup that will let the user select harmonics to follow.
 * <p/>
 */

public class HarmonicsFollowupPopup extends PopupDialogHelper {

    /**
     * Supplies only the window the popup is shown in; show centers the popup there rather than
     * placing it beside this view.
     */
    public final View anchorView;

    public final SETextView instructionText;

    /**
     * group1 to group4 sit inside currentLayout; in buildSubscriptions the position of the checked
     * child in groupN picks the name for the Nth order field.
     */
    public final RadioGroup group1;

    public final RadioGroup group2;

    public final RadioGroup group3;

    public final RadioGroup group4;

    /**
     * voltageGroup1 to voltageGroup4 play the same role as group1 to group4 when voltageLayout is
     * the visible one.
     */
    public final RadioGroup voltageGroup1;

    public final RadioGroup voltageGroup2;

    public final RadioGroup voltageGroup3;

    public final RadioGroup voltageGroup4;

    /**
     * buildSubscriptions uses the visibility of currentLayout to choose between current and
     * voltage names, so it must stay in step with the two mode radio buttons.
     */
    public LinearLayout currentLayout;
    public LinearLayout voltageLayout;
    /**
     * option1Input to option4Input feed phaseAOrder, phaseBOrder, phaseCOrder and neutralOrder, in
     * that order.
     */
    public SEEditText option1Input;
    public SEEditText option2Input;
    public SEEditText option3Input;
    public SEEditText option4Input;
    public SERadioButton currentRadioButton;
    public SERadioButton voltageRadioButton;

    /**
     * Harmonic orders parsed by validateInputs. A value of 0 means the field was empty or
     * rejected, and buildSubscriptions makes no subscription for it.
     */
    public int phaseAOrder = 0;
    public int phaseBOrder = 0;
    public int phaseCOrder = 0;
    public int neutralOrder = 0;

    /**
     * Kept so RadioChoiceListener can resolve colors after construction.
     */
    public Context context;

    /**
     * Creates a new HarmonicsFollowupPopup object.
     * @param context the context of the calling activity.
     * @param anchorView the View used to pin the popup.
     * @param callback to notify the caller that a new subscription was made.
     */
    public HarmonicsFollowupPopup(final Context context, final View anchorView,
                                  final SubscriptionCallback callback) {

        hideKeyboard(context);

        this.anchorView = anchorView;
        this.context = context;

        // Create the popup view
        View popupContent = LayoutInflater.from(context)
                .inflate(LayoutRes.dialog_harmonics_followup, null);

        // Get references to data
        ImageButton cancel = (ImageButton) popupContent.findViewById(ViewIds.popup_checkable_no);
        instructionText = (SETextView) popupContent.findViewById(ViewIds.txt_instruction);
        currentLayout = (LinearLayout) popupContent.findViewById(ViewIds.current_layout);
        voltageLayout = (LinearLayout) popupContent.findViewById(ViewIds.voltage_layout);
        option1Input = (SEEditText) popupContent.findViewById(ViewIds.eb_option1);
        option2Input = (SEEditText) popupContent.findViewById(ViewIds.eb_option2);
        option3Input = (SEEditText) popupContent.findViewById(ViewIds.eb_option3);
        option4Input = (SEEditText) popupContent.findViewById(ViewIds.eb_option4);
        group1 = (RadioGroup) popupContent.findViewById(ViewIds.select_group1_rg);
        group2 = (RadioGroup) popupContent.findViewById(ViewIds.select_group2_rg);
        group3 = (RadioGroup) popupContent.findViewById(ViewIds.select_group3_rg);
        group4 = (RadioGroup) popupContent.findViewById(ViewIds.select_group4_rg);
        voltageGroup1 = (RadioGroup) popupContent.findViewById(ViewIds.select_voltage_group1_rg);
        voltageGroup2 = (RadioGroup) popupContent.findViewById(ViewIds.select_voltage_group2_rg);
        voltageGroup3 = (RadioGroup) popupContent.findViewById(ViewIds.select_voltage_group3_rg);
        voltageGroup4 = (RadioGroup) popupContent.findViewById(ViewIds.select_voltage_group4_rg);
        // The confirm view is looked up as SEButton but held as a plain Button, since only
        // setOnClickListener is needed.
        Button confirm = (SEButton) popupContent.findViewById(ViewIds.popup_checkable_yes);

        // Apply the content
        setupPopup(popupContent);

        // Assigns currentRadioButton and voltageRadioButton, which RadioChoiceListener reads;
        // until this runs those fields are null.
        bindRadioButtons(popupContent);

        // Bind the buttons
        confirm.setOnClickListener(view -> onConfirmClicked(callback, context, view));
        cancel.setOnClickListener(this::onCancelClicked);
    }

    /**
     * Called when the user selects to Cancel.
     * @param view the View being clicked.
     */
    private void onCancelClicked(final View view) {
        // Closes without calling the callback, so the caller receives nothing on cancel.
        popupWindow.dismiss();
    }

    /**
     * Called when the user selects to confirm the subscription.
     * @param callback the callback used to inform the caller.
     * @param context the context used to resolve the error color.
     * @param view the view that triggered the click.
     */
    private void onConfirmClicked(final SubscriptionCallback callback, Context context, final View view) {
        // validateInputs must run first because it stores the parsed orders that
        // buildSubscriptions reads. On failure the popup stays open and the callback is not
        // called.
        if(validateInputs()) {
            // The popup is dismissed before the callback runs, so the callback sees it already
            // closed.
            popupWindow.dismiss();
            // Build the subscriptions for the entered harmonic orders
            callback.onSubscriptionSelected(view, buildSubscriptions());
        }else{
            // Red instruction text is the only failure signal; RadioChoiceListener sets it back to
            // body_text.
            instructionText.setTextColor(context.getResources().getColor(ColorRes.red));
        }
    }

    /**
     * Maps a radio button's position within its group to a harmonic short name, using positions 0
     * to 3 in current mode and 0 to 5 in voltage mode. Any other position, such as -1, returns
     * null, which buildSubscriptions passes on unchanged.
     */
    private String getHarmonicName(boolean isCurrentHarmonics, int index) {
        if(isCurrentHarmonics) {
            if (index == 0) return "HA.PhsAHar";
            if (index == 1) return "HA.PhsBHar";
            if (index == 2) return "HA.PhsCHar";
            if (index == 3) return "HA.NeutHar";
        }else{
            if (index == 0) return "HPPV.PhsABHar";
            if (index == 1) return "HPPV.PhsBCHar";
            if (index == 2) return "HPPV.PhsCAHar";
            if (index == 3) return "HPhV.PhsAHar";
            if (index == 4) return "HPhV.PhsBHar";
            if (index == 5) return "HPhV.PhsCHar";
        }
        return null;
    }

    /**
     * Builds a list of subscriptions based on what was previously selected.
     * @return the list of subscriptions.
     */
    private List<HarmonicsRealTimeSubscription> buildSubscriptions() {

        // Relies on the order fields set by the last validateInputs call. Example: in current
        // mode, with option1 set to 5 and the third button in group1 checked, index 2 gives
        // HA.PhsCHar and the list holds one subscription (5, HA.PhsCHar). The name follows the
        // button position, not the group's number.
        List<HarmonicsRealTimeSubscription> subscriptions = new ArrayList<>();

        String shortNamePhsA;
        String shortNamePhsB;
        String shortNamePhsC;
        String shortNameNeutral;
        boolean isCurrent;

        // The mode is read from layout visibility rather than from the radio buttons; a
        // currentLayout that is not VISIBLE selects the voltage groups.
        if (currentLayout.getVisibility() == View.VISIBLE) {

            isCurrent = true;
            int phaseA = group1.getCheckedRadioButtonId();
            // Resolving the checked id back to its child view gives the position that
            // getHarmonicName needs.
            View radioButton = group1.findViewById(phaseA);
            int indexPhaseA = group1.indexOfChild(radioButton);
            shortNamePhsA = getHarmonicName(isCurrent, indexPhaseA);

            int phaseB = group2.getCheckedRadioButtonId();
            radioButton = group2.findViewById(phaseB);
            int indexPhaseB = group2.indexOfChild(radioButton);
            shortNamePhsB = getHarmonicName(isCurrent, indexPhaseB);

            int phaseC = group3.getCheckedRadioButtonId();
            radioButton = group3.findViewById(phaseC);
            int indexPhaseC = group3.indexOfChild(radioButton);
            shortNamePhsC = getHarmonicName(isCurrent, indexPhaseC);

            int neutral = group4.getCheckedRadioButtonId();
            radioButton = group4.findViewById(neutral);
            int indexNeutral = group4.indexOfChild(radioButton);
            shortNameNeutral = getHarmonicName(isCurrent, indexNeutral);

        }else{

            isCurrent = false;
            int phaseA = voltageGroup1.getCheckedRadioButtonId();
            View radioButton = voltageGroup1.findViewById(phaseA);
            int indexPhaseA = voltageGroup1.indexOfChild(radioButton);
            shortNamePhsA = getHarmonicName(isCurrent, indexPhaseA);

            int phaseB = voltageGroup2.getCheckedRadioButtonId();
            radioButton = voltageGroup2.findViewById(phaseB);
            int indexPhaseB = voltageGroup2.indexOfChild(radioButton);
            shortNamePhsB = getHarmonicName(isCurrent, indexPhaseB);

            int phaseC = voltageGroup3.getCheckedRadioButtonId();
            radioButton = voltageGroup3.findViewById(phaseC);
            int indexPhaseC = voltageGroup3.indexOfChild(radioButton);
            shortNamePhsC = getHarmonicName(isCurrent, indexPhaseC);

            int neutral = voltageGroup4.getCheckedRadioButtonId();
            radioButton = voltageGroup4.findViewById(neutral);
            int indexNeutral = voltageGroup4.indexOfChild(radioButton);
            shortNameNeutral = getHarmonicName(isCurrent, indexNeutral);
        }

        // Subscriptions are appended in the order A, B, C, neutral, and each zero order is
        // skipped. All names are looked up above, even for zero orders.
        if (phaseAOrder != 0) {
            subscriptions.add(
                new HarmonicsRealTimeSubscription(phaseAOrder, shortNamePhsA));
        }

        if (phaseBOrder != 0) {
            subscriptions.add(
                new HarmonicsRealTimeSubscription(phaseBOrder, shortNamePhsB));
        }

        if (phaseCOrder != 0) {
            subscriptions.add(
                new HarmonicsRealTimeSubscription(phaseCOrder, shortNamePhsC));
        }

        if (neutralOrder != 0) {
            subscriptions.add(
                new HarmonicsRealTimeSubscription(neutralOrder, shortNameNeutral));
        }

        return subscriptions;
    }


    /**
     * Bind radio buttons to the actions.
     */
    private void bindRadioButtons(View popupContent) {

        currentRadioButton = popupContent.findViewById(ViewIds.radio_button_current);
        voltageRadioButton = popupContent.findViewById(ViewIds.radio_button_voltage);

        // One listener instance serves both buttons and tells them apart by view id.
        RadioChoiceListener radioChoiceListener = new RadioChoiceListener();
        currentRadioButton.setOnClickListener(radioChoiceListener);
        voltageRadioButton.setOnClickListener(radioChoiceListener);
    }

    /**
     * Keeps the two mode buttons mutually exclusive, shows the layout that matches the checked
     * one, and resets the instruction color that a failed confirm set to red.
     */
    public class RadioChoiceListener implements View.OnClickListener {
        public RadioChoiceListener(){

        }

        @Override
        public void onClick(View v) {
            if (v.getId() == ViewIds.radio_button_current) {
                instructionText.setTextColor(context.getResources().getColor(ColorRes.body_text));
                // The branch follows the clicked button's checked state after the click: if it
                // ended unchecked, voltage mode is selected, otherwise current mode.
                if (!currentRadioButton.isChecked()) {
                    currentRadioButton.setChecked(false);
                    voltageRadioButton.setChecked(true);

                    currentLayout.setVisibility(View.GONE);
                    voltageLayout.setVisibility(View.VISIBLE);
                }else{
                    currentRadioButton.setChecked(true);
                    voltageRadioButton.setChecked(false);

                    currentLayout.setVisibility(View.VISIBLE);
                    voltageLayout.setVisibility(View.GONE);
                }
            } else if (v.getId() == ViewIds.radio_button_voltage) {
                instructionText.setTextColor(context.getResources().getColor(ColorRes.body_text));
                // Mirrors the current branch: a checked voltage button shows voltageLayout, and an
                // unchecked one falls back to current mode.
                if (voltageRadioButton.isChecked()) {
                    voltageRadioButton.setChecked(true);
                    // clear radio button current if it is checked
                    currentRadioButton.setChecked(false);

                    currentLayout.setVisibility(View.GONE);
                    voltageLayout.setVisibility(View.VISIBLE);
                }else{
                    voltageRadioButton.setChecked(false);
                    currentRadioButton.setChecked(true);

                    currentLayout.setVisibility(View.VISIBLE);
                    voltageLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Reads the four fields into phaseAOrder through neutralOrder and returns true only if at
     * least one ends nonzero. Empty fields give 0. A filled field must be 2 to 40 inclusive. A
     * value such as 1 or 41 is not stored and fails the check, whatever the other fields hold.
     */
    private boolean validateInputs(){

        // valid only becomes true at the final check, so the all-empty case returns false.
        boolean valid = false;
        boolean outOfRange = false;

        String option1 = option1Input.getText().toString();
        String option2 = option2Input.getText().toString();
        String option3 = option3Input.getText().toString();
        String option4 = option4Input.getText().toString();

        if (option1.isEmpty() && option2.isEmpty() && option3.isEmpty() && option4.isEmpty()){
            phaseAOrder = 0;
            phaseBOrder = 0;
            phaseCOrder = 0;
            neutralOrder = 0;
            valid = false;
        }else {

            // Each field is handled on its own, so a later field that is in range is still stored
            // after an earlier one reset everything; outOfRange keeps the result false anyway.
            // Example: option1 of 41 and option2 of 7 leave phaseBOrder at 7 but return false.
            // Text that is not an integer makes Integer.parseInt throw NumberFormatException,
            // which is not caught here.
            if (!option1.isEmpty()) {
                if (Integer.parseInt(option1) >= 2 && Integer.parseInt(option1) <= 40) {
                    phaseAOrder = Integer.parseInt(option1);
                } else {
                    outOfRange = true;
                    phaseAOrder = 0;
                    phaseBOrder = 0;
                    phaseCOrder = 0;
                    neutralOrder = 0;
                }
            }else{
                phaseAOrder = 0;
            }

            if (!option2.isEmpty()) {
                if (Integer.parseInt(option2) >= 2 && Integer.parseInt(option2) <= 40) {
                    phaseBOrder = Integer.parseInt(option2);
                } else {
                    outOfRange = true;
                    phaseAOrder = 0;
                    phaseBOrder = 0;
                    phaseCOrder = 0;
                    neutralOrder = 0;
                }
            }else{
                phaseBOrder = 0;
            }

            if (!option3.isEmpty()) {
                if (Integer.parseInt(option3) >= 2 && Integer.parseInt(option3) <= 40) {
                    phaseCOrder = Integer.parseInt(option3);
                } else {
                    outOfRange = true;
                    phaseAOrder = 0;
                    phaseBOrder = 0;
                    phaseCOrder = 0;
                    neutralOrder = 0;
                }
            }else{
                phaseCOrder = 0;
            }

            if (!option4.isEmpty()) {
                if (Integer.parseInt(option4) >= 2 && Integer.parseInt(option4) <= 40) {
                    neutralOrder = Integer.parseInt(option4);
                } else {
                    outOfRange = true;
                    phaseAOrder = 0;
                    phaseBOrder = 0;
                    phaseCOrder = 0;
                    neutralOrder = 0;
                }
            }else{
                neutralOrder = 0;
            }

            // Example: entries of 5, empty, empty and 12 store 5 and 12 and return true.
            if (!outOfRange && (phaseAOrder != 0 || phaseBOrder != 0 || phaseCOrder != 0 || neutralOrder != 0)){
                valid = true;
            }
        }

        return valid;
    }

    /**
     * Displays the popup.
     */
    public void show() {
        // anchorView only provides the window; Gravity.CENTER with zero offsets centers the popup
        // in it.
        popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
    }

    /**
     * This interface defines the callback used to notify the caller when new subscriptions are
     * selected.
     */
    public interface SubscriptionCallback {

        /**
         * Called when new subscriptions are selected.
         * @param view the view that triggered the selection.
         * @param subscriptions the list of new subscriptions.
         */
        void onSubscriptionSelected(View view, List<HarmonicsRealTimeSubscription> subscriptions);
    }
}
