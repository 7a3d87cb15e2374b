/*
 * Lists digital module licence states as fourteen rows, each with a bold title and a status line.
 * The constructor inflates the layout, binds the row layouts and sets each title from a string
 * resource. updateStatus passes every row through updateStatusRow, which asks the
 * DigitalModuleManager for the module's value, hides rows whose value is -1, fills the rest with
 * the manager's status text and records each shown title and status with AnalyticsManager. The
 * whole view stays visible only while at least one row is shown.
 */
package com.welvibex.lanrotec.ui.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import analytics.AnalyticsManager;

import app.res.LayoutRes;
import app.res.StringRes;
import app.res.ViewIds;

import com.welvibex.materialui.widget.SETextView;
import com.welvibex.ui.utils.DigitalModuleManager;

/**
 * This class represents a view that when binded to a DigitalModuleManager instance, shows the state of Digital Module.
 */
public class DigitalModuleView extends FrameLayout {

    /**
     * Kept so that updateStatusRow can ask the manager for localized status text.
     */
    public final Context context;

    /**
     * Each row is a layout holding a txt_title and a txt_sub view, grouped here in the same order
     * updateStatus uses.
     */
    public final ViewGroup wfcStatusLayout;
    public final ViewGroup eppStatusLayout;
    public final ViewGroup moaStatusLayout;
    public final ViewGroup praStatusLayout;
    public final ViewGroup ermsStatusLayout;

    public final ViewGroup underOverVoltageStatusLayout;
    public final ViewGroup reverse32StatusLayout;
    public final ViewGroup frequencyStatusLayout;
    public final ViewGroup idmtlStatusLayout;

    public final ViewGroup directionalOverCurrentStatusLayout;
    public final ViewGroup groundFaultStatusLayout;
    public final ViewGroup harmonicsStatusLayout;
    public final ViewGroup legacyDatasetStatusLayout;
    public final ViewGroup masterpactMtzStatusLayout;

    public DigitalModuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflation has to come before the lookups, because each findViewById searches the
        // inflated tree.
        FrameLayout.inflate(context, LayoutRes.view_digital_module_info, this);
        wfcStatusLayout = findViewById(ViewIds.wfc_status_layout);
        eppStatusLayout = findViewById(ViewIds.epp_status_layout);
        moaStatusLayout = findViewById(ViewIds.moa_status_layout);
        praStatusLayout = findViewById(ViewIds.pra_status_layout);
        ermsStatusLayout = findViewById(ViewIds.erms_status_layout);

        underOverVoltageStatusLayout = findViewById(ViewIds.under_over_voltage_status_layout);
        reverse32StatusLayout = findViewById(ViewIds.reverse32p_status_layout);
        frequencyStatusLayout = findViewById(ViewIds.freq_status_layout);
        idmtlStatusLayout = findViewById(ViewIds.idmtl_status_layout);

        directionalOverCurrentStatusLayout = findViewById(ViewIds.directional_over_current_status_layout);
        groundFaultStatusLayout = findViewById(ViewIds.ground_fault_status_layout);
        harmonicsStatusLayout = findViewById(ViewIds.harmonics_status_layout);
        legacyDatasetStatusLayout = findViewById(ViewIds.legacy_dataset_status_layout);
        masterpactMtzStatusLayout = findViewById(ViewIds.masterpact_mtz_status_layout);

        Typeface typefaceBold = Typeface.create(context.getString(StringRes.roboto_regular), Typeface.BOLD);

        // The titles set here also serve as analytics keys in updateStatusRow, so changing a title
        // string changes the key its status is reported under.
        SETextView wfcTitle = wfcStatusLayout.findViewById(ViewIds.txt_title);
        wfcTitle.setTypeface(typefaceBold);
        wfcTitle.setText(context.getString(StringRes.purchase_popup_wfc_title));

        SETextView eppTitle = eppStatusLayout.findViewById(ViewIds.txt_title);
        eppTitle.setTypeface(typefaceBold);
        eppTitle.setText(context.getString(StringRes.energy_per_phase));

        SETextView moaTitle = moaStatusLayout.findViewById(ViewIds.txt_title);
        moaTitle.setTypeface(typefaceBold);
        moaTitle.setText(context.getString(StringRes.title_moa));

        SETextView praTitle = praStatusLayout.findViewById(ViewIds.txt_title);
        praTitle.setTypeface(typefaceBold);
        praTitle.setText(context.getString(StringRes.power_restoration_title));

        SETextView ermsTitle = ermsStatusLayout.findViewById(ViewIds.txt_title);
        ermsTitle.setTypeface(typefaceBold);
        ermsTitle.setText(context.getString(StringRes.erms_licence_title));

        SETextView uovTitle = underOverVoltageStatusLayout.findViewById(ViewIds.txt_title);
        uovTitle.setTypeface(typefaceBold);
        uovTitle.setText(context.getString(StringRes.advanced_licence_title));

        SETextView r32Title = reverse32StatusLayout.findViewById(ViewIds.txt_title);
        r32Title.setTypeface(typefaceBold);
        r32Title.setText(context.getString(StringRes.reverse32_licence_title));

        SETextView frequencyTitle = frequencyStatusLayout.findViewById(ViewIds.txt_title);
        frequencyTitle.setTypeface(typefaceBold);
        frequencyTitle.setText(context.getString(StringRes.frequency_licence_title));

        SETextView idmtlTitle = idmtlStatusLayout.findViewById(ViewIds.txt_title);
        idmtlTitle.setTypeface(typefaceBold);
        idmtlTitle.setText(context.getString(StringRes.idmtl_licence_title));

        SETextView directionalOverCurrentTitle = directionalOverCurrentStatusLayout.findViewById(ViewIds.txt_title);
        directionalOverCurrentTitle.setTypeface(typefaceBold);
        directionalOverCurrentTitle.setText(context.getString(StringRes.directional_licence_title));

        SETextView groundFaultTitle = groundFaultStatusLayout.findViewById(ViewIds.txt_title);
        groundFaultTitle.setTypeface(typefaceBold);
        groundFaultTitle.setText(context.getString(StringRes.ground_fault_licence_title));

        SETextView harmonicsTitle = harmonicsStatusLayout.findViewById(ViewIds.txt_title);
        harmonicsTitle.setTypeface(typefaceBold);
        harmonicsTitle.setText(context.getString(StringRes.harmonics_title));

        SETextView legacyDatasetTitle = legacyDatasetStatusLayout.findViewById(ViewIds.txt_title);
        legacyDatasetTitle.setTypeface(typefaceBold);
        legacyDatasetTitle.setText(context.getString(StringRes.legacy_dataset));

        SETextView masterpackMtzTitle = masterpactMtzStatusLayout.findViewById(ViewIds.txt_title);
        masterpackMtzTitle.setTypeface(typefaceBold);
        masterpackMtzTitle.setText(context.getString(StringRes.masterpact_mtz_licence_title));
    }

    /**
     * Returns whether the row is shown so that updateStatus can combine the results. A value of -1
     * hides the row; any other value, 0 included, shows it.
     */
    private boolean updateStatusRow(DigitalModuleManager manager, ViewGroup row, DigitalModuleManager.DigitalModuleId id) {

        int value = manager.getValue(id);

        if (value == -1) {
            row.setVisibility(GONE);
            return false;
        } else {
            row.setVisibility(VISIBLE);
            String statusText = manager.getStatusText(context, id);
            SETextView valueText = row.findViewById(ViewIds.txt_sub);

            if (valueText != null) {
                valueText.setText(statusText);
            }

            // Reads the title back from the row, so the key follows the title string of the
            // current locale; every row needs a txt_title, as the constructor already requires.
            String key = ((SETextView) (row.findViewById(ViewIds.txt_title))).getText().toString();
            // Nothing is sent for hidden rows; only shown modules reach analytics.
            AnalyticsManager.getInstance().putDigitalModuleString(key, statusText);

            return true;
        }
    }

    public void updateStatus(DigitalModuleManager manager) {
        // |= is the non-short-circuit OR, so every row is still updated after one returns true;
        // with || the remaining rows would be skipped.
        boolean isAvailable = updateStatusRow(manager, wfcStatusLayout, DigitalModuleManager.DigitalModuleId.WAVEFORM_CAPTURES);
        isAvailable |= updateStatusRow(manager, eppStatusLayout, DigitalModuleManager.DigitalModuleId.ENERGY_PER_PHASE);
        isAvailable |= updateStatusRow(manager, moaStatusLayout, DigitalModuleManager.DigitalModuleId.MASTERPACT_OPERATION_ASSISTANT);
        isAvailable |= updateStatusRow(manager, praStatusLayout, DigitalModuleManager.DigitalModuleId.POWER_RESTORATION_ASSISTANT);
        isAvailable |= updateStatusRow(manager, ermsStatusLayout, DigitalModuleManager.DigitalModuleId.ERMS);

        isAvailable |= updateStatusRow(manager, underOverVoltageStatusLayout, DigitalModuleManager.DigitalModuleId.UNDER_OVER_VOLTAGE);
        isAvailable |= updateStatusRow(manager, reverse32StatusLayout, DigitalModuleManager.DigitalModuleId.REVERSE_POWER32);
        isAvailable |= updateStatusRow(manager, frequencyStatusLayout, DigitalModuleManager.DigitalModuleId.UNDER_OVER_FREQUENCY);
        isAvailable |= updateStatusRow(manager, idmtlStatusLayout, DigitalModuleManager.DigitalModuleId.IDMTL);

        isAvailable |= updateStatusRow(manager, directionalOverCurrentStatusLayout, DigitalModuleManager.DigitalModuleId.DIRECTIONAL_OVER_CURRENT);
        isAvailable |= updateStatusRow(manager, groundFaultStatusLayout, DigitalModuleManager.DigitalModuleId.GROUND_FAULT_ALARM);
        isAvailable |= updateStatusRow(manager, harmonicsStatusLayout, DigitalModuleManager.DigitalModuleId.HARMONICS);
        isAvailable |= updateStatusRow(manager, legacyDatasetStatusLayout, DigitalModuleManager.DigitalModuleId.LEGACY_DATA_SET);
        isAvailable  |= updateStatusRow(manager, masterpactMtzStatusLayout, DigitalModuleManager.DigitalModuleId.MASTERPACT_MTZ_IEC61850);

        // If every manager value is -1, all rows are hidden, isAvailable stays false and the whole
        // view goes GONE.
        setVisibility(isAvailable ? VISIBLE : GONE);
    }
}
