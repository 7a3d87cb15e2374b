/*
 * Shows a confirmation popup listing the edited protection settings with old and new values, then
 * tracks whether each edit is confirmed after a save. The constructor builds the rows from the
 * change map and wires the buttons to SaveActionListener. The caller then reports progress through
 * setSaving, markValidated, markInvalid, checkSaveResult and onSaveInterrupted. Rows are found by
 * the ORef of each old object's source. A delayed SaveStatusUpdater decides the outcome: full
 * success switches to the after-modify layout, while failures show an error count with a rewrite
 * option or end at the retry limit.
 */
package com.welvibex.ui.utils.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.welvibex.communication.data.CommonCache;
import com.welvibex.materialui.widget.SEFlatButton;
import com.welvibex.materialui.widget.SETextView;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.tCdcAsg;
import com.welvibex.pdm.cdc.tCdcDpl;
import com.welvibex.ui.utils.CdcValueFormatter;
import com.welvibex.ui.utils.protectiontransactions.ProtectionTransactions;

import analytics.AnalyticsTracker;
import app.res.strings.ColorIds;
import app.res.strings.DrawableIds;
import app.res.strings.LayoutIds;
import app.res.strings.StringIds;
import app.res.strings.ViewIds;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class ProtectionSavePopup extends PopupDialogHelper {

    /**
     * Labels of the listed rows, rebuilt on every populateRows pass and sent to analytics when Yes
     * is pressed.
     */
    private final ArrayList<String> editedNames = new ArrayList<String>();
    /**
     * Keyed by the old object's source ORef so that markValidated and markInvalid can find a row;
     * insertion order follows the change map, and each populateRows pass overwrites entries that
     * have the same key.
     */
    private final Map<String, SaveProtectionView> rowsByReference = new LinkedHashMap<>();

    private final Context context;
    private final View anchorView;

    private final tCdcAsg newAsg;
    private final tCdcAsg oldAsg;

    private final SaveActionListener listener;

    private final String objectName;
    private final int curveType;
    private final float curveScale;
    private final boolean newColumnRequired;
    private final Boolean showCurveValues;
    /**
     * A copy of the constructor's change map, used to rebuild the rows in the after-modify list
     * once every row is validated.
     */
    private final Map<tCdcCommon, tCdcCommon> pendingChanges;

    private final LinearLayout beforeModifyLayout;
    private final RelativeLayout afterModifyLayout;

    private final TextView titleText;
    private final SETextView titleTextAfterModify;

    private final SEFlatButton yesButton;
    private final SEFlatButton noButton;
    private final SEFlatButton closeButton;
    private final SEFlatButton rewriteButton;

    private final ProgressBar progressBar;
    private final RelativeLayout transparentBackground;
    private final RelativeLayout progressBackground;
    private final SETextView progressText;

    private final LinearLayout editedList;
    private final LinearLayout editedListAfterModify;
    private final TextView statusText;
    private final SETextView statusTextAfterModify;

    /**
     * When true, a failed save offers no rewrite and the No button becomes a plain Close.
     */
    private boolean finished;
    /**
     * Set only by onSaveInterrupted; it picks the interrupted message instead of the error count.
     */
    private boolean interrupted;
    private boolean saving = false;
    /**
     * Guards against posting more than one delayed status check while a save is running; both
     * outcome paths reset it to false.
     */
    private boolean retryScheduled = false;
    private final Handler statusHandler = new Handler();
    private final Runnable statusCheck = new SaveStatusUpdater();
    /**
     * Counts rewrite taps; SaveStatusUpdater compares it with 2 when the result still has errors.
     */
    private int attemptCount;

    public interface SaveActionListener {
        void onSave();
        void onCancel();
        void onRetryLimit();
        void onNo(View view);
    }

    public ProtectionSavePopup(
            Context context,
            ViewGroup anchorView,
            String caution,
            String title,
            String yesBtn,
            String noBtn,
            tCdcAsg oldAsg,
            tCdcAsg newAsg,
            SharedPreferences prefs,
            Map<tCdcCommon, tCdcCommon> changes,
            boolean newColumnRequired,
            SaveActionListener listener,
            String objectName,
            int curveType,
            float curveScale,
            boolean finished
    ) {

        // Hides the soft keyboard before the popup is inflated and shown.
        hideKeyboard(context);

        this.context = context;
        this.anchorView = anchorView;
        this.oldAsg = oldAsg;
        this.newAsg = newAsg;
        this.pendingChanges = new LinkedHashMap<>(changes);
        this.newColumnRequired = newColumnRequired;
        this.objectName = objectName;
        this.curveType = curveType;
        this.curveScale = curveScale;
        this.finished = finished;
        this.listener = listener;

        // Defaults to true when the key is missing, and is false when no preferences are given; it
        // controls both value formatting and whether the ISD row is skipped.
        this.showCurveValues =
                prefs != null && prefs.getBoolean("SHOW_CURVE_VALUES", true);

        View root = LayoutInflater.from(context)
                .inflate(LayoutIds.popup_save_protection_setting, anchorView, false);

        beforeModifyLayout = root.findViewById(ViewIds.dialog_before_modify);
        afterModifyLayout = root.findViewById(ViewIds.dialog_after_modify);
        beforeModifyLayout.setVisibility(View.VISIBLE);
        afterModifyLayout.setVisibility(View.GONE);

        titleText = root.findViewById(ViewIds.title_text);
        titleText.setText(title);

        SETextView warningText = root.findViewById(ViewIds.txt_caution_message);
        SETextView warningTitle = root.findViewById(ViewIds.txt_caution_title);
        ImageView warningIcon = root.findViewById(ViewIds.img_caution);
        LinearLayout warningBg = root.findViewById(ViewIds.lay_caution_title_bg);

        warningTitle.setTextColor(Color.BLACK);
        warningIcon.setVisibility(View.VISIBLE);
        warningBg.setBackgroundResource(DrawableIds.fill_yellow_black_border);
        warningText.setText(caution);

        titleTextAfterModify = root.findViewById(ViewIds.title_text_after_modify);
        titleTextAfterModify.setText(context.getString(StringIds.save_header_text));

        yesButton = root.findViewById(ViewIds.popup_input_yes);
        yesButton.setText(yesBtn);

        noButton = root.findViewById(ViewIds.popup_input_no);
        noButton.setText(noBtn);

        closeButton = root.findViewById(ViewIds.popup_input_close);
        closeButton.setText(context.getString(StringIds.close));

        SEFlatButton closeAfter = root.findViewById(ViewIds.popup_input_close_after_modify);
        closeAfter.setText(context.getString(StringIds.close));

        rewriteButton = root.findViewById(ViewIds.popup_input_rewrite);

        progressBar = root.findViewById(ViewIds.progressBar);
        progressBar.setClickable(false);

        transparentBackground = root.findViewById(ViewIds.transparent_background_layout);
        progressBackground = root.findViewById(ViewIds.progress_background);
        progressText = root.findViewById(ViewIds.progress_text);

        editedList = root.findViewById(ViewIds.editedList);
        editedListAfterModify = root.findViewById(ViewIds.editedList_after_modify);

        // Shows or hides the current-value column header; each row gets the same flag in
        // populateRows so that headers and cells stay aligned.
        if (newColumnRequired) {
            root.findViewById(ViewIds.current_value).setVisibility(View.VISIBLE);
        } else {
            root.findViewById(ViewIds.current_value).setVisibility(View.GONE);
        }

        statusText = root.findViewById(ViewIds.save_status);
        statusTextAfterModify = root.findViewById(ViewIds.save_status_after_modify);

        // Hands the inflated root to the base helper before any listener that dismisses
        // popupWindow is attached.
        setupPopup(root);

        // Yes starts the save through the listener and only then logs the edited names, so the
        // analytics events fire even if the save later fails.
        yesButton.setOnClickListener(v -> {
            listener.onSave();
            logSettingsChange();
        });

        noButton.setOnClickListener(v -> {
            popupWindow.dismiss();
            listener.onNo(v);
        });

        closeButton.setOnClickListener(v -> {
            popupWindow.dismiss();
            listener.onCancel();
        });

        // The after-modify Close also hides the transparent overlay, which the before-modify Close
        // leaves alone.
        closeAfter.setOnClickListener(v -> {
            popupWindow.dismiss();
            transparentBackground.setVisibility(View.GONE);
            listener.onCancel();
        });

        // Each rewrite bumps attemptCount before reapplying the transactions. After one failure
        // and one tap the count is 1, so a second failure still offers rewrite; after a second tap
        // the count is 2, and the next failure hits the retry limit.
        rewriteButton.setOnClickListener(v -> {
            attemptCount++;
            applyProtectionChanges();
            listener.onSave();
        });

        // The initial build runs while only the before-modify layout is visible, so rows go into
        // editedList with before-save colouring.
        populateRows(changes, context);
    }

    private void populateRows(Map<tCdcCommon, tCdcCommon> changes, Context context) {

        // The visibility checks work out which list is being rebuilt: the before-modify list while
        // the after layout is hidden, and the after-modify list once the before layout is hidden.
        if (afterModifyLayout.getVisibility() != View.VISIBLE &&
                editedList.getChildCount() > 0) {
            editedList.removeAllViews();
        }

        if (beforeModifyLayout.getVisibility() != View.VISIBLE) {
            editedListAfterModify.removeAllViews();
        }

        editedNames.clear();

        boolean striped = false;

        for (Map.Entry<tCdcCommon, tCdcCommon> entry : changes.entrySet()) {

            tCdcCommon oldObj = entry.getKey();

            // The ISD row is found by comparing its display label with the localized ISD string,
            // so the match depends on the current locale text.
            boolean isIsd = context.getString(StringIds.isd)
                    .equals(CdcValueFormatter.getLabel(oldObj, context));

            // A skipped ISD row is kept out of rowsByReference and editedNames, so it never counts
            // toward validation errors or analytics.
            if (showCurveValues && isIsd) {
                continue;
            }

            tCdcCommon newObj = entry.getValue();

            SaveProtectionView row = SaveProtectionItemView.create(context);
            row.setNewColumnRequired(newColumnRequired);

            row.setOldValue(CdcValueFormatter.formatValueWithUnit(
                    oldObj, oldAsg, newAsg,
                    showCurveValues, context,
                    curveScale, curveType));

            row.setNewValue(CdcValueFormatter.formatValueWithUnit(
                    newObj, oldAsg, newAsg,
                    showCurveValues, context,
                    curveScale, curveType));

            row.setName(CdcValueFormatter.getLabel(oldObj, context));
            // Stripes alternate per added row, starting unstriped: the first row is plain, the
            // second striped, the third plain.
            row.setStripped(striped);

            // Before-save colouring applies while the popup is still in the confirmation state.
            if (afterModifyLayout.getVisibility() != View.VISIBLE) {
                row.setColorAfterSave(false);
                row.refresh();
                editedList.addView(row);
            }

            // After a successful save, rows are recreated with after-save colouring in the second
            // list.
            if (beforeModifyLayout.getVisibility() != View.VISIBLE) {
                row.setColorAfterSave(true);
                row.refresh();
                editedListAfterModify.addView(row);
            }

            // A repopulation replaces the stored row for each ORef, so later mark calls reach the
            // newest row objects.
            rowsByReference.put(oldObj.getSrc().getORef(), row);
            striped = !striped;
            editedNames.add(CdcValueFormatter.getLabel(oldObj, context));
        }

        if (afterModifyLayout.getVisibility() != View.VISIBLE)
            editedList.invalidate();

        if (beforeModifyLayout.getVisibility() != View.VISIBLE)
            editedListAfterModify.invalidate();
    }

    private void applyProtectionChanges() {
        ProtectionTransactions.getInstance().applyChanges();
    }

    /**
     * Sends two events: one keyed by the object name with the edited labels, and one device event
     * that also carries a serial number when one is cached.
     */
    private void logSettingsChange() {
        AnalyticsTracker.getInstance2()
                .logEventWithParam(
                        "ProtectionCurve",
                        objectName,
                        TextUtils.join(", ", editedNames));

        // Looks up a cached object and casts it to tCdcDpl; when it is absent or has no serial
        // number, the prefix is left out.
        tCdcDpl lphd = (tCdcDpl) CommonCache.getInstance()
                .getByFields(null, "", "LPHD", 1, "PhyNam");

        // For example, serial X1, object Feeder and labels Ir and tr give "X1, Feeder, Ir, tr";
        // without a serial the result is "Feeder, Ir, tr".
        String info =
                (lphd != null && lphd.getSerNum() != null
                        ? lphd.getSerNum() + ", "
                        : "") +
                        objectName + ", " +
                        TextUtils.join(", ", editedNames);

        AnalyticsTracker.getInstance2()
                .logEventWithParam(
                        "Device",
                        "protSettingsChange",
                        info);
    }

    // Re-evaluates the save result after a delay.
    private void scheduleStatusCheck() {
        // The no-argument Handler binds to the constructing thread's Looper, so the popup must be
        // created on a Looper thread such as the UI thread.
        statusHandler.postDelayed(statusCheck, 8000L);
    }

    /**
     * Counts the rows not yet validated. With zero it shows success at once and cancels the
     * pending delayed check. Otherwise, while a save is in progress and no check is pending, it
     * arms one delayed SaveStatusUpdater run.
     */
    public void checkSaveResult() {

        int errors = 0;

        for (Map.Entry<String, SaveProtectionView> entry :
                rowsByReference.entrySet()) {

            if (!entry.getValue().getIsValidated())
                errors++;
        }

        if (errors == 0) {

            beforeModifyLayout.setVisibility(View.GONE);
            afterModifyLayout.setVisibility(View.VISIBLE);

            // Runs after the layout switch, so the rebuild targets editedListAfterModify rather
            // than the original list.
            populateRows(pendingChanges, context);

            statusText.setText(
                    context.getString(StringIds.popup_save_save_success));
            statusText.setTextColor(
                    ContextCompat.getColor(context, ColorIds.se_life_green));
            statusText.setVisibility(View.VISIBLE);

            statusTextAfterModify.setText(
                    context.getString(StringIds.popup_save_save_success));
            statusTextAfterModify.setTextColor(
                    ContextCompat.getColor(context, ColorIds.se_life_green));
            statusTextAfterModify.setVisibility(View.VISIBLE);

            closeButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            progressText.setVisibility(View.GONE);
            progressBackground.setVisibility(View.GONE);
            rewriteButton.setVisibility(View.GONE);

            // Removes only the shared statusCheck instance; an updater posted by onSaveInterrupted
            // is a separate object and is not removed here.
            statusHandler.removeCallbacks(statusCheck);
            attemptCount = 0;
            saving = false;
            retryScheduled = false;
        }

        // On success the flags were reset just above, so this branch can only arm a check on the
        // failure path.
        if (!retryScheduled && saving) {
            retryScheduled = true;
            scheduleStatusCheck();
        }
    }

    /**
     * Delayed judge of the save. It flags every unvalidated row as an error, then either switches
     * to the success layout or shows the failure state. In both cases it hides the progress views
     * and clears saving and retryScheduled.
     */
    private class SaveStatusUpdater implements Runnable {

        @Override
        public void run() {

            int errors = 0;

            for (Map.Entry<String, SaveProtectionView> entry :
                    rowsByReference.entrySet()) {

                SaveProtectionView row = entry.getValue();

                // Rows already validated stay unchanged; only the missing ones are marked red and
                // counted.
                if (!row.getIsValidated()) {
                    row.setError(true);
                    errors++;
                    row.refresh();
                }
            }

            if (errors == 0) {

                beforeModifyLayout.setVisibility(View.GONE);
                afterModifyLayout.setVisibility(View.VISIBLE);

                populateRows(pendingChanges, context);

                statusText.setText(
                        context.getString(StringIds.popup_save_save_success));
                statusText.setTextColor(
                        ContextCompat.getColor(context, ColorIds.se_life_green));

                statusTextAfterModify.setText(
                        context.getString(StringIds.popup_save_save_success));
                statusTextAfterModify.setTextColor(
                        ContextCompat.getColor(context, ColorIds.se_life_green));
            }
            else {

                // Gives up after the second rewrite attempt.
                if (attemptCount == 2) {

                    // Dismisses the popup before notifying the listener, so the listener sees the
                    // popup already closed.
                    popupWindow.dismiss();
                    listener.onRetryLimit();

                } else {

                    statusText.setTextColor(
                            ContextCompat.getColor(context, ColorIds.red));
                    statusTextAfterModify.setTextColor(
                            ContextCompat.getColor(context, ColorIds.red));

                    yesButton.setVisibility(View.GONE);
                    noButton.setVisibility(View.VISIBLE);

                    // An interruption replaces the error count with its own message, even when
                    // some rows failed.
                    if (interrupted) {
                        statusText.setText(
                                context.getString(StringIds.popup_save_interrupted));
                        statusTextAfterModify.setText(
                                context.getString(StringIds.popup_save_interrupted));
                    } else {
                        statusText.setText(
                                context.getString(StringIds.popup_save_error_number, errors));
                        statusTextAfterModify.setText(
                                context.getString(StringIds.popup_save_error_number, errors));
                    }

                    // While not finished, the user can retry through the rewrite button, which
                    // increments attemptCount.
                    if (!finished) {
                        rewriteButton.setVisibility(View.VISIBLE);
                    } else {

                        rewriteButton.setVisibility(View.GONE);
                        noButton.setText(context.getString(StringIds.close));
                        // The No button is rebound so that it only dismisses, dropping its
                        // original onNo callback.
                        noButton.setOnClickListener(v -> popupWindow.dismiss());

                        // Cancel is reported here only for a finished save that was not
                        // interrupted.
                        if (!interrupted)
                            listener.onCancel();
                    }
                }
            }

            statusText.setVisibility(View.VISIBLE);
            statusTextAfterModify.setVisibility(View.VISIBLE);

            // The before-modify Close is hidden whatever the outcome; on success the after-modify
            // layout provides its own Close.
            closeButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            progressText.setVisibility(View.GONE);
            progressBackground.setVisibility(View.GONE);
            transparentBackground.setVisibility(View.GONE);

            saving = false;
            retryScheduled = false;
        }
    }

    /**
     * Forces the finished and interrupted state so that the next evaluation offers no rewrite. It
     * then posts a fresh updater at once on the calling thread's Looper instead of waiting for the
     * delayed check.
     */
    public void onSaveInterrupted() {
        finished = true;
        interrupted = true;
        Handler h = new Handler();
        h.post(new SaveStatusUpdater());
    }

    /**
     * Keeps the saving flag and the progress overlay in step; turning saving on also hides Close
     * so the popup cannot be closed mid-save.
     */
    public void setSaving(boolean value) {

        saving = value;

        if (value) {
            progressBar.setVisibility(View.VISIBLE);
            progressText.setVisibility(View.VISIBLE);
            progressBackground.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.GONE);
            transparentBackground.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
            progressText.setVisibility(View.GONE);
            progressBackground.setVisibility(View.GONE);
            transparentBackground.setVisibility(View.GONE);
        }
    }

    /**
     * Marks the row for this object's ORef as confirmed; objects with no listed row are ignored.
     * Outside a save it re-checks at once, which can only complete the success path.
     */
    public void markValidated(tCdcCommon obj) {

        SaveProtectionView row =
                rowsByReference.get(obj.getSrc().getORef());

        if (row != null) {
            row.setIsValidated(true);
            row.refresh();
        }

        if (!saving) checkSaveResult();
    }

    /**
     * Like markValidated, but marks the row as failed and flags it red at once, without waiting
     * for the delayed check.
     */
    public void markInvalid(tCdcCommon obj) {

        SaveProtectionView row =
                rowsByReference.get(obj.getSrc().getORef());

        if (row != null) {
            row.setIsValidated(false);
            row.setError(true);
            row.refresh();
        }

        if (!saving) checkSaveResult();
    }

    /**
     * Reads the progress bar's visibility rather than the saving field, so it reflects what the
     * user sees; the two can differ after checkSaveResult or the updater hides the bar.
     */
    public boolean isSaving() {
        return progressBar.getVisibility() == View.VISIBLE;
    }

    /**
     * Shows the popup centred over the anchor view passed to the constructor, with no offset.
     */
    public void showPopup() {
        popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
    }
}
