/*
 * Builds a popup that explains one alarm by filling an inflated snapshot layout from the alarm's
 * before and after data sets. When both sets exist, each index pair becomes a comparison row, and
 * a pair of setting-group blocks is expanded into one row per contained setting. When only the
 * after set exists, each element is dispatched by its runtime type to a detail panel: license or
 * module behaviour, breaker open/close cause, or forced unlock with email and reason. The view
 * fields bound in the constructor are shared state that these helpers overwrite, so a later
 * element in the list replaces what an earlier one wrote. Callers construct the dialog and then
 * call showAtAnchor, and the cancel button dismisses the same popup window.
 */
package com.welvibex.lanrotec.ui.views;

import app.activities.BluetoothActivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.welvibex.lanrotec.ui.utils.helper.OriginTextHelper;
import com.welvibex.lanrotec.ui.utils.views.BoundSnapshotRowView;
import com.welvibex.lanrotec.ui.utils.views.SnapshotRowView;
import com.welvibex.materialui.widget.SETextView;
import com.welvibex.pdm.cdc.common.tCdcAlm;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.ens.tCdcEnsLicenseRejectReason;
import com.welvibex.pdm.cdc.ens.tCdcEnsLicenseType;
import com.welvibex.pdm.cdc.ens.tCdcEnsLicenseUninstReason;
import com.welvibex.pdm.cdc.ens.tCdcEnsModBeh;
import com.welvibex.pdm.cdc.tCdcDpc;
import com.welvibex.pdm.cdc.tCdcDpl;
import com.welvibex.pdm.cdc.tCdcEns;
import com.welvibex.pdm.cdc.tCdcSgcb;
import com.welvibex.pdm.cdc.tCdcVsd;
import com.welvibex.ui.utils.CdcValueFormatter;
import com.welvibex.ui.utils.SettingGroupNames;
import com.welvibex.ui.utils.dialog.PopupDialogHelper;

import app.res.LayoutRes;
import app.res.StringRes;
import app.res.ViewIds;
import app.breaker.data.refs.BreakerDataRefs;

/**
 * This dialog shows the alarm details - before/after snapshots,
 * or the setting value.
 */

public class AlarmSnapshotDialog extends PopupDialogHelper {

    /**
     * Log tag used by the two catch blocks that record failures while filling the views.
     */
    public static final String TAG = AlarmSnapshotDialog.class.getSimpleName();

    /**
     * Only used as the parent passed to showAtLocation, which positions the popup in that view's
     * window rather than beside the view.
     */
    public View anchorView;
    public final Context context;

    public LinearLayout modifiedAlarmLayout;
    public ScrollView beforeAfterSnapshotScroll;
    public ScrollView afterSnapshotScroll;
    public ScrollView afterSnapshotOpenScroll;
    public ScrollView forceUnlockScroll;
    public LinearLayout emailLayout;
    public LinearLayout groupLayout;
    public SETextView protectionGroupText;
    public SETextView headerText;
    public SETextView snapshotDetailTitle;
    public SETextView detailTitleOpenClose;
    public SETextView detailTitleForceUnlock;

    /**
     * Flipped after every row added by addSettingRow and never reset, so the stripe pattern
     * continues across rows from plain pairs and from expanded setting groups; the first row is
     * unstriped, the second striped, and so on.
     */
    public boolean striped = false;

    public SETextView value1Text;
    public SETextView value2Text;
    public SETextView value3Text;
    public SETextView value4Text;
    public SETextView value5Text;
    public SETextView openValue1Text;
    public SETextView emailIdText;
    public SETextView reasonText;

    public SETextView title1Text;
    public SETextView title2Text;
    public SETextView title3Text;
    public SETextView title4Text;
    public SETextView title5Text;
    public SETextView openTitle1Text;

    /**
     * Every view field is looked up before populateFromAlarm runs, because the populate helpers
     * write straight into these fields; moving the populate call earlier would make them
     * dereference null fields.
     */
    @SuppressWarnings ("ConstantConditions")
    public AlarmSnapshotDialog(Context context, View anchorView,
            tCdcAlm alm) {
        this.anchorView = anchorView;
        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);

        // The layout is inflated with no parent root, which is what the InflateParams suppression
        // covers; setupPopup then receives it as the popup content.
        @SuppressLint ("InflateParams")
        View contentView =
                inflater.inflate(LayoutRes.dialog_snapshot, null);
        modifiedAlarmLayout = contentView.findViewById(ViewIds.tl_modified_alarm);
        beforeAfterSnapshotScroll = contentView.findViewById
                (ViewIds.lay_before_after_snapshot);
        afterSnapshotScroll = contentView.findViewById(ViewIds.lay_after_snapshot);
        afterSnapshotOpenScroll = contentView.findViewById(ViewIds
                .lay_after_snapshot_open);
        forceUnlockScroll = contentView.findViewById(ViewIds.lay_force_unlock);


        emailLayout = contentView.findViewById(ViewIds.email_layout);
        groupLayout = contentView.findViewById(ViewIds.group_layout);
        protectionGroupText = contentView.findViewById(ViewIds.protection_group);

        headerText = contentView.findViewById(ViewIds.txt_header);
        snapshotDetailTitle = contentView.findViewById(ViewIds.detail_title_snapshot);
        detailTitleOpenClose = contentView.findViewById(ViewIds.detail_title_snapshot_open_close);
        detailTitleForceUnlock = contentView.findViewById(ViewIds
                .detail_title_snapshot_force_unlock);


        ImageButton cancelButton = contentView.findViewById(ViewIds.btn_cancel);

        value1Text = contentView.findViewById(ViewIds.sd_txt_val1);
        value2Text = contentView.findViewById(ViewIds.sd_txt_val2);
        value3Text = contentView.findViewById(ViewIds.sd_txt_val3);
        value4Text = contentView.findViewById(ViewIds.sd_txt_val4);
        value5Text = contentView.findViewById(ViewIds.sd_txt_val5);

        openValue1Text = contentView.findViewById(ViewIds.sd_txt_open_val1);

        emailIdText = contentView.findViewById(ViewIds.txt_email_id);
        reasonText = contentView.findViewById(ViewIds.txt_reason);


        title1Text = contentView.findViewById(ViewIds.sd_title1);
        title2Text = contentView.findViewById(ViewIds.sd_title2);
        title3Text = contentView.findViewById(ViewIds.sd_title3);
        title4Text = contentView.findViewById(ViewIds.sd_title4);
        title5Text = contentView.findViewById(ViewIds.sd_title5);
        openTitle1Text = contentView.findViewById(ViewIds.sd_title_open1);


        // The popup is set up before the cancel listener is attached and before the views are
        // filled, since onCancelClicked and showAtAnchor both act on popupWindow.
        setupPopup(contentView);

        cancelButton.setOnClickListener(this::onCancelClicked);

        populateFromAlarm(alm);
    }

    /**
     * Closes the popup; the dialog instance keeps its filled views and can be shown again with
     * showAtAnchor.
     */
    private void onCancelClicked(View v) {
        popupWindow.dismiss();
    }


    /**
     * Adds a new setting row and stripes it as neccessary
     */
    private void addSettingRow(tCdcCommon setting1,
            tCdcCommon setting2) {
        // The label comes from the before setting only. The changed flag compares the formatted
        // strings, so two raw values that format to the same text are shown as unchanged.
        SnapshotRowView row = BoundSnapshotRowView.create(context);

        String val1 = CdcValueFormatter.describeValue(setting1, true,
                context);
        String val2 = CdcValueFormatter.describeValue(setting2, true,
                context);
        row.setOldValue(val1);
        row.setNewValue(val2);
        row.setName(CdcValueFormatter.getLabel(setting1,
                context));
        row.setStripped(striped);
        // The row starts unchanged and is marked only on a text difference, e.g. old "10 A" and
        // new "12 A" marks it, while identical text leaves it plain.
        if (!val1.equals(val2)) row.setChanged(true);

        // Called after all setters so the row displays the values just assigned to it.
        row.bindValues();

        modifiedAlarmLayout.addView(row);

        // toggle the stripe setting
        striped = !striped;
    }


    /**
     * Which panel becomes visible is decided here by which lists are non-null; an empty after list
     * still selects the after panel but adds no details.
     */
    private void populateFromAlarm(tCdcAlm alm) {
        // Both lists give the before/after comparison, only the after list gives the detail view,
        // and any other case leaves the layout as inflated. An exception part way through is
        // logged and the header shows the error title, while views filled before it keep their values.
        try {
            tCdcCommon[] beforeAlmList = alm.getDataSetBeforeAlm();
            tCdcCommon[] afterAlmList = alm.getDataSetAfterAlm();
            if (beforeAlmList != null && afterAlmList != null) {
                addBeforeAfterSnapshot(beforeAlmList, afterAlmList);
            } else if (afterAlmList != null) {
                showAfterSnapshot(afterAlmList);
            }
        } catch (Exception ex) {
            Log.e(TAG, "error", ex);
            headerText.setText(context.getString(StringRes.popup_error_title));
        }
    }

    /**
     * Labels rows two to five before the lookup, so they stay labelled whether the lookup succeeds
     * or fails. The casts sit inside the try, so a wrong context or element type ends in the catch
     * block like any lookup failure: row one then shows the error title with the
     * unsupported-license text, row two the LN class joined directly to the LN instance, and rows
     * three to five the not-available text.
     */
    private void showDplInfo(tCdcCommon tApp) {
        title2Text.setText((context.getString(StringRes.setting_name)).toUpperCase() + ":");
        title3Text.setText((context.getString(StringRes.productRef)).toUpperCase() + ":");
        title4Text.setText((context.getString(StringRes.fwref)).toUpperCase() + ":");
        title5Text.setText((context.getString(StringRes.model)).toUpperCase() + ":");

        try {
            // The context is cast to BluetoothActivity and tApp to tCdcEns. showModBehavior only
            // calls this when the context is a BluetoothActivity. When getDplByEns returns null, the
            // value rows keep their layout text.
            tCdcDpl tDplFromEquip =
                    ((BluetoothActivity) context).getConnectionHelper().getDplByEns((tCdcEns) tApp);
            if (tDplFromEquip != null) {
                value2Text.setText(tDplFromEquip.getName());
                value3Text.setText(tDplFromEquip.getProductCode());
                value4Text.setText(tDplFromEquip.getFwRev());
                value5Text.setText(tDplFromEquip.getModel());
            }
        } catch (Exception ex) {
            Log.e(TAG, "error", ex);
            title1Text.setText(
                    (context.getString(StringRes.popup_error_title)).toUpperCase() + ":");
            value1Text.setText((context.getString(StringRes.unsupported_license)));
            value2Text.setText(tApp.getSrc().getLNClass() + tApp.getSrc().getLNInstance());
            value3Text.setText((context.getString(StringRes.na)));
            value4Text.setText((context.getString(StringRes.na)));
            value5Text.setText((context.getString(StringRes.na)));
        }
    }

    /**
     * Both arguments are cast to setting-group blocks and their settings are paired by index up to
     * the shorter array; with 5 before and 4 after settings, 4 rows are added and the fifth before
     * setting is not shown.
     */
    private void addSgcbComparison(tCdcCommon bsgcb, tCdcCommon asgcb) {
        tCdcSgcb beforeAlm = (tCdcSgcb) bsgcb;
        tCdcSgcb alm = (tCdcSgcb) asgcb;

        tCdcCommon[] visData1 = beforeAlm.getSettings();
        tCdcCommon[] visData2 = alm.getSettings();
        int count = Math.min(visData1.length, visData2.length);

        for (int i = 0; i < count; i++) {
            addSettingRow(visData1[i], visData2[i]);
        }


        // Only the before block's source is tested, against four logical-device names; a match
        // shows the group row with the name of the before block's edit setting group, and any
        // other source hides it. Each expanded pair sets this visibility again, so the last pair
        // in the list decides.
        if (beforeAlm.getSrc().equalsIgnoreLdName(BreakerDataRefs.ltPtocSgcb)
                || beforeAlm.getSrc().equalsIgnoreLdName(BreakerDataRefs.stPtocSgcb)
                || beforeAlm.getSrc().equalsIgnoreLdName(BreakerDataRefs.piocSgcb)
                || beforeAlm.getSrc().equalsIgnoreLdName(BreakerDataRefs.gPtocSgcb)) {
            groupLayout.setVisibility(View.VISIBLE);
            protectionGroupText.setText
                    (SettingGroupNames.getSettingGroupName(context,
                            beforeAlm.getEditSettingGroup()));
        } else {
            groupLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Maps reject-reason codes 0 to 8 onto texts for row one. Any other code hides both the title
     * and the value of row one, even though the title text was already set above.
     */
    private void showLicenseRejectReason(tCdcCommon tApp) {

        title1Text.setText((context.getString(StringRes.license_reject_reason)).toUpperCase() +
                ":");
        switch (((tCdcEnsLicenseRejectReason) tApp).getStVal()) {
            case 0:
                value1Text.setText(context.getString(StringRes.invalid_sign));
                break;
            case 1:
                value1Text.setText(context.getString(StringRes.host_mismatch));
                break;
            case 2:
                value1Text.setText(context.getString(StringRes.expri_date));
                break;
            case 3:
                value1Text.setText(context.getString(StringRes.version_not_support));
                break;
            case 4:
                value1Text.setText(context.getString(StringRes.not_schnei_license));
                break;
            case 5:
                value1Text.setText(context.getString(StringRes.max_exceeded));
                break;
            case 6:
                value1Text.setText(context.getString(StringRes.not_exit_in_bu));
                break;
            case 7:
                value1Text.setText(context.getString(StringRes.running_booloader_mode));
                break;
            case 8:
                value1Text.setText(context.getString(StringRes.already_installed));
                break;
            default:
                title1Text.setVisibility(View.GONE);
                value1Text.setVisibility(View.GONE);
                break;
        }


    }

    /**
     * Codes 0 and 1 map to user request and expiration; any other code hides row one.
     */
    private void showLicenseUninstallReason(tCdcCommon tApp) {
        title1Text.setText(context.getString(StringRes.license_uninstall_reason).toUpperCase() + ":");

        switch (((tCdcEnsLicenseUninstReason) tApp).getStVal()) {
            case 0:
                value1Text.setText(context.getString(StringRes.user_request));
                break;
            case 1:
                value1Text.setText(context.getString(StringRes.expiration));
                break;
            default:
                title1Text.setVisibility(View.GONE);
                value1Text.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Every branch sets the same header and differs only in the subtitle: codes 0 and 2 show
     * license install, 5 shows license uninstall, and any other code, including 1, shows the
     * purchase title. Equipment details are fetched only when the context is a BluetoothActivity,
     * which showDplInfo relies on for its cast.
     */
    private void showModBehavior(tCdcCommon tApp) {
        switch (((tCdcEnsModBeh) tApp).getStVal()) {
            case 0:
                headerText.setText(context.getString(StringRes.alarm_details_modified_data));
                snapshotDetailTitle.setText(context.getString(StringRes.license_install));
                break;
            case 2:
                headerText.setText(context.getString(StringRes.alarm_details_modified_data));
                snapshotDetailTitle.setText(context.getString(StringRes.license_install));
                break;
            case 5:
                headerText.setText(context.getString(StringRes.alarm_details_modified_data));
                snapshotDetailTitle.setText(context.getString(StringRes.license_uninstall));
                break;
            default:
                headerText.setText(context.getString(StringRes.alarm_details_modified_data));
                snapshotDetailTitle.setText(context.getString(StringRes.purchase_popup_title));
                break;
        }

        if (context instanceof BluetoothActivity) {
            showDplInfo(tApp);
        }
    }


    /**
     * Switches to the open/close panel. State 1 gives the open cause and state 2 the close cause,
     * each written into the panel's first title. Any other state leaves titleText pointing at the
     * header, so the header shows the unknown text and the panel title keeps its layout text. The
     * origin text is filled in every case. The force-unlock panel's visibility is not changed
     * here.
     */
    private void showDpcDetails(tCdcCommon tApp) {

        beforeAfterSnapshotScroll.setVisibility(View.GONE);
        afterSnapshotScroll.setVisibility(View.GONE);
        afterSnapshotOpenScroll.setVisibility(View.VISIBLE);

        SETextView titleText = headerText;
        String title = context.getString(StringRes.unknown);

        tCdcDpc dpc = (tCdcDpc) tApp;
        if (dpc.getStVal() == 1) {
            headerText.setText(context.getString(StringRes.alarm_details_modified_data));
            detailTitleOpenClose.setText(context.getString(StringRes.cause_open_breaker));
            titleText = openTitle1Text;
            title = context.getString(StringRes.cause_open_title).toUpperCase();
        } else if (dpc.getStVal() == 2) {
            headerText.setText(context.getString(StringRes.alarm_details_modified_data));
            detailTitleOpenClose.setText(context.getString(StringRes.cause_close_breaker));
            titleText = openTitle1Text;
            title = context.getString(StringRes.cause_close_title).toUpperCase();
        }

        titleText.setText(title);
        openValue1Text.setText(OriginTextHelper.getOriginText(dpc, context));
    }

    /**
     * Codes 0, 1 and 2 map to periodic, perpetual and the third license kind; any other code hides
     * row one.
     */
    private void showLicenseType(tCdcCommon tApp) {
        title1Text.setText((context.getString(StringRes.license_type)).toUpperCase() + ":");

        switch (((tCdcEnsLicenseType) tApp).getStVal()) {
            case 0:
                value1Text.setText(context.getString(StringRes.periodic_license));
                break;
            case 1:
                value1Text.setText(context.getString(StringRes.perpetual_license));
                break;
            case 2:
                value1Text.setText(context.getString(StringRes.sch_sev_license));
                break;
            default:
                title1Text.setVisibility(View.GONE);
                value1Text.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Picks the handler by subtype; an element of any other subtype changes nothing on screen.
     */
    private void showEnsDetails(tCdcCommon tApp) {
        if (tApp instanceof tCdcEnsModBeh) {
            showModBehavior(tApp);
        } else if (tApp instanceof tCdcEnsLicenseType) {
            showLicenseType(tApp);
        } else if (tApp instanceof tCdcEnsLicenseUninstReason) {
            showLicenseUninstallReason(tApp);
        } else if (tApp instanceof tCdcEnsLicenseRejectReason) {
            showLicenseRejectReason(tApp);
        }
    }

    /**
     * Hides the other three panels and shows the force-unlock one. A null value sets the header to
     * the unknown text and leaves the panel's email and reason at their layout text.
     */
    private void showVsdDetails(tCdcCommon tApp) {
        beforeAfterSnapshotScroll.setVisibility(View.GONE);
        afterSnapshotScroll.setVisibility(View.GONE);
        afterSnapshotOpenScroll.setVisibility(View.GONE);
        forceUnlockScroll.setVisibility(View.VISIBLE);

        tCdcVsd vsdInfo = (tCdcVsd) tApp;

        String value = vsdInfo.getValue();

        if (value != null) {
            headerText.setText(context.getString(StringRes.alarm_details_modified_data));
            detailTitleForceUnlock.setText(context.getString(StringRes.cause_erms_force_unlock));
            // value holds "email<RS>reason" when both parts are present
            if (value.contains("\u001E")) {

                String[] emailReason = value.split("\u001E");
                if (emailReason[0] != null && !emailReason[0].isEmpty()) {
                    emailIdText.setText(emailReason[0]);
                }
                if (emailReason.length > 1 && emailReason[1] != null && !emailReason[1].isEmpty()) {
                    reasonText.setText(emailReason[1]);
                }
            } else {
                // Without a separator the whole value is treated as the reason and the email row
                // is hidden.
                emailLayout.setVisibility(View.GONE);
                reasonText.setText(value);
            }


        } else {
            headerText.setText(context.getString(StringRes.unknown));
        }


    }


    /**
     * Elements are handled in list order through the shared view fields, so a later element of a
     * handled type overwrites text or visibility set by an earlier one; elements of any other type
     * are skipped. The force-unlock panel is left as inflated unless a VSD element shows it.
     */
    private void showAfterSnapshot(tCdcCommon[] listAfterAlmList) {

        beforeAfterSnapshotScroll.setVisibility(View.GONE);
        afterSnapshotScroll.setVisibility(View.VISIBLE);
        afterSnapshotOpenScroll.setVisibility(View.GONE);

        for (tCdcCommon tApp : listAfterAlmList) {
            if (tApp instanceof tCdcEns) {
                showEnsDetails(tApp);
            } else if (tApp instanceof tCdcDpc) {
                showDpcDetails(tApp);
            } else if (tApp instanceof tCdcVsd) {
                showVsdDetails(tApp);
            }
        }
    }


    /**
     * Pairs are matched by position up to the shorter list, e.g. 3 before and 2 after entries give
     * 2 pairs. A pair is expanded as setting groups only when both sides are setting-group blocks;
     * a mixed pair gets a single generic row.
     */
    private void addBeforeAfterSnapshot(tCdcCommon[] before, tCdcCommon[] after) {

        beforeAfterSnapshotScroll.setVisibility(View.VISIBLE);
        afterSnapshotScroll.setVisibility(View.GONE);
        afterSnapshotOpenScroll.setVisibility(View.GONE);

        headerText.setText(context.getString(StringRes.alarm_details_modified_data));


        int size = Math.min(before.length, after.length);
        for (int i = 0; i < size; i++) {
            tCdcCommon setting1 = before[i];
            tCdcCommon setting2 = after[i];

            if (setting1 instanceof tCdcSgcb
                    && setting2 instanceof tCdcSgcb) {
                //Settings special sauce
                addSgcbComparison(setting1, setting2);
            } else {
                addSettingRow(setting1, setting2);
            }
        }
        // Requests a redraw of the row container once all rows have been added.
        modifiedAlarmLayout.invalidate();
    }

    /**
     * Centres the popup in the anchor's window with zero offset; the views were already filled in
     * the constructor.
     */
    public void showAtAnchor() {
        popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
    }

}
