package com.welvibex.ui.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import app.res.strings.StringIds;

/**
 * Process-wide holder of one integer value per DigitalModuleId.
 */
public class DigitalModuleManager {

    /**
     * Enumeration representing different digital modules available in the system.
     * Each module can be queried for its status (activated, deactivated, unavailable).
     */
    public enum DigitalModuleId
    {
        WAVEFORM_CAPTURES,
        ENERGY_PER_PHASE,
        HARMONICS,
        POWER_RESTORATION_ASSISTANT,
        MASTERPACT_OPERATION_ASSISTANT,
        UNDER_OVER_VOLTAGE,
        UNDER_OVER_FREQUENCY,
        IDMTL,
        DIRECTIONAL_OVER_CURRENT,
        REVERSE_POWER32,
        GROUND_FAULT_ALARM,
        ERMS,
        LEGACY_DATA_SET,
        MASTERPACT_MTZ_IEC61850,
        ALL
    }

    /**
     * Every id gets an entry in the constructor and setValue takes a primitive, so the unboxing in
     * getValue and isActivated never sees null.
     */
    private final Map<DigitalModuleId, Integer> moduleValues = new HashMap<>();
    private static DigitalModuleManager instance;
    private boolean initialized = false;

    private DigitalModuleManager() {
        initialize();
    }

    /**
     * The instance is created on first call, with every module set to -1.
     */
    public static DigitalModuleManager getInstance() {
        if (null == instance) {
            instance = new DigitalModuleManager();
        }

        return instance;
    }

    /**
     * Builds an HTML fragment where each line starts with the break tag and reads "title: status".
     * ALL is not listed. UNDER_OVER_VOLTAGE is shown under the advanced licence title.
     */
    public StringBuilder buildSummary(Context context) {
        StringBuilder result = new StringBuilder();

        final String BR = "<br //>";
        final String separator = ": ";
        result.append(BR).append(context.getString(StringIds.purchase_popup_wfc_title)).append(separator)
                .append(getStatusText(context, DigitalModuleId.WAVEFORM_CAPTURES))
                .append(BR).append(context.getString(StringIds.title_moa)).append(separator)
                .append(getStatusText(context, DigitalModuleId.MASTERPACT_OPERATION_ASSISTANT))
                .append(BR).append(context.getString(StringIds.energy_per_phase)).append(separator)
                .append(getStatusText(context, DigitalModuleId.ENERGY_PER_PHASE))
                .append(BR).append(context.getString(StringIds.power_restoration_title)).append(separator)
                .append(getStatusText(context, DigitalModuleId.POWER_RESTORATION_ASSISTANT))
                .append(BR).append(context.getString(StringIds.erms_licence_title)).append(separator)
                .append(getStatusText(context, DigitalModuleId.ERMS))
                .append(BR).append(context.getString(StringIds.advanced_licence_title)).append(separator)
                .append(getStatusText(context, DigitalModuleId.UNDER_OVER_VOLTAGE))
                .append(BR).append(context.getString(StringIds.reverse32_licence_title)).append(separator)
                .append(getStatusText(context, DigitalModuleId.REVERSE_POWER32))
                .append(BR).append(context.getString(StringIds.frequency_licence_title)).append(separator)
                .append(getStatusText(context, DigitalModuleId.UNDER_OVER_FREQUENCY))
                .append(BR).append(context.getString(StringIds.ground_fault_licence_title)).append(separator)
                .append(getStatusText(context, DigitalModuleId.GROUND_FAULT_ALARM))
                .append(BR).append(context.getString(StringIds.harmonics_title)).append(separator)
                .append(getStatusText(context, DigitalModuleId.HARMONICS))
                .append(BR).append(context.getString(StringIds.legacy_dataset)).append(separator)
                .append(getStatusText(context, DigitalModuleId.LEGACY_DATA_SET))
                .append(BR).append(context.getString(StringIds.idmtl_licence_title)).append(separator)
                .append(getStatusText(context, DigitalModuleId.IDMTL))
                .append(BR).append(context.getString(StringIds.directional_licence_title)).append(separator)
                .append(getStatusText(context, DigitalModuleId.DIRECTIONAL_OVER_CURRENT))
                .append(BR).append(context.getString(StringIds.masterpact_mtz_licence_title)).append(separator)
                .append(getStatusText(context, DigitalModuleId.MASTERPACT_MTZ_IEC61850));

        return result;
    }

    /**
     * Gets the masks of a specific digital module.
     *
     * @param id The module ID to query
     * @return -1 if it is not installed, 5/0/2 if it is installed
     */
    public int getValue(DigitalModuleId id) {
        return moduleValues.get(id);
    }

    /**
     * Gets the status text for a specific digital module.
     *
     * @param context The application context
     * @param id The module ID to query
     * @return the localized status text.
     */
    public String getStatusText(Context context, DigitalModuleId id) {
        // Mapping: -1 is unavailable, 0 or 2 is activated, 5 is unknown, and any other value is
        // deactivated.
        int value = moduleValues.get(id);
        switch (value) {
            case -1: return context.getString(StringIds.digital_module_un_available);
            case 0:
            case 2: return context.getString(StringIds.digital_module_activate);
            case 5: return context.getString(StringIds.unknown);
            default: return context.getString(StringIds.digital_module_deactivate);
        }
    }

    /**
     * Checks if a module is available (present in the system).
     *
     * @param id The module ID to check
     * @return false if it is not installed, true if it is installed
     */
    public boolean isAvailable(DigitalModuleId id) {
        return getValue(id) != -1;
    }

    /**
     * Checks if a module is activated.
     *
     * @param id The module ID to check
     * @return true if it is activated, false if not activated 
     */
    public boolean isActivated(DigitalModuleId id) {
        int value = moduleValues.get(id);
        // Matches the activated group in getStatusText; 5 and -1 are not activated.
        return value == 0 || value == 2;
    }

    /**
    * Is the instance initialized.
    *
    * @return true if initilaized, false if not.
    */
    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Checks if at least one module is available.
     *
     * @return true if something is available, false if not
     */
    public boolean hasAnyAvailable() {
        // ALL is included, so a value set on ALL alone also makes this true.
        for (DigitalModuleId id : DigitalModuleId.values()) {
            if (getValue(id) != -1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Initializes the digital module mask values to -1.
     * This indicates that no modules are installed by default.
     */
    public void initialize() {
        // While initialized is false this writes -1 for every id, overwriting anything set through
        // setValue.
        if (!initialized) {
            for (DigitalModuleId id : DigitalModuleId.values()) {
                moduleValues.put(id, -1);
            }
        }
    }

    /**
     * Sets the value of a specific digital module.
     *
     * @param id The type of module
     * @param value The value mask of the digital module
     */
    public void setValue(DigitalModuleId id, int value) {
        // Any int is accepted. Values outside -1, 0, 2 and 5 are shown as deactivated.
        moduleValues.put(id, value);
    }
}
