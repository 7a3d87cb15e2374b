package com.welvibex.lanrotec.ui.utils.helper;

import android.content.Context;

import app.res.StringRes;

/**
 * Trip event label classification and translation.
 *
 * <p>Usage: pass the trip event string and call one of the static
 * {@code isXxx(tripEvent)} methods. Case-insensitive matching.
 */
public class ProtectionMatcher {

    // --- Overcurrent ---

    /** True for ANSI 67 Forward overcurrent protection. */
    public static boolean isForwardOvercurrent(String tripEvent) {
        // Matching is by substring, so extra text around the fragment, such as a phase suffix,
        // still matches.
        return containsIgnoreCase(tripEvent, "ANSI 67 Forward overcurrent protection");
    }

    /** True for ANSI 67 Reverse overcurrent protection. */
    public static boolean isReverseOvercurrent(String tripEvent) {
        // This fragment has two spaces before "protection", the same as in getTripLabel. Change
        // both together or the two methods stop agreeing.
        return containsIgnoreCase(tripEvent, "ANSI 67 Reverse overcurrent  protection");
    }

    /** True for either forward or reverse overcurrent. */
    public static boolean isAnyOvercurrent(String tripEvent) {
        return isForwardOvercurrent(tripEvent) || isReverseOvercurrent(tripEvent);
    }

    // --- Ground / Earth ---

    /** True for ground fault protection. */
    public static boolean isGroundFault(String tripEvent) {
        return containsIgnoreCase(tripEvent, "Ground Fault Protection");
    }

    /** True for earth leakage protection. */
    public static boolean isEarthLeakage(String tripEvent) {
        return containsIgnoreCase(tripEvent, "Earth leakage protection");
    }

    /** True for test ground & VIGI. */
    public static boolean isTestGroundVigi(String tripEvent) {
        return containsIgnoreCase(tripEvent, "Test ground and test VIGI");
    }

    /** True for any earth/ground/leakage/test variant. */
    public static boolean isEarthOrGroundFault(String tripEvent) {
        // Ground, earth leakage and test VIGI are grouped here, but getTripLabel still gives each
        // one its own label.
        return isGroundFault(tripEvent) || isEarthLeakage(tripEvent) || isTestGroundVigi(tripEvent);
    }

    // --- Other / Internal / Advanced ---

    /** True for advanced protection. */
    public static boolean isAdvancedProtection(String tripEvent) {
        return containsIgnoreCase(tripEvent, "Advanced protection");
    }

    /** True for ANSI 51 IDMTL protection. */
    public static boolean isIdmtl(String tripEvent) {
        return containsIgnoreCase(tripEvent, "ANSI 51 IDMTL protection");
    }

    /** Alias for isIdmtl(). */
    public static boolean isIdmtlTrip(String tripEvent) {
        return isIdmtl(tripEvent);
    }

    // --- Internal failure sub-type checks ---

    /** True for generic Internal failure. */
    public static boolean isInternalFailure(String tripEvent) {
        // Every "Internal failure / ..." sub-type string also contains "Internal failure", so this
        // returns true for all of them.
        return containsIgnoreCase(tripEvent, "Internal failure");
    }

    /** True for ASIC internal failure. */
    public static boolean isAsicFailure(String tripEvent) {
        return containsIgnoreCase(tripEvent, "Internal failure / ASIC internal failure");
    }

    /** True for Internal failure / Current sensor opened. */
    public static boolean isCurrentSensorOpened(String tripEvent) {
        return containsIgnoreCase(tripEvent, "Internal failure / Current sensor opened");
    }

    /** True for Internal failure / Not rectifiable EEPROM error. */
    public static boolean isEepromError(String tripEvent) {
        // There are two spaces before "EEPROM", as in getTripLabel. Keep both fragments identical.
        return containsIgnoreCase(tripEvent, "Internal failure / Not rectifiable  EEPROM error");
    }

    /** True for Internal failure / Over temperature ASIC. */
    public static boolean isOverTemperatureAsic(String tripEvent) {
        return containsIgnoreCase(tripEvent, "Internal failure / Over temperature ASIC");
    }

    /** True for Internal failure / Loss of VMITOP regulation. */
    public static boolean isVmitopRegulationLoss(String tripEvent) {
        return containsIgnoreCase(tripEvent, "Internal failure / Loss of VMITOP regulation");
    }

    // --- Other trip types ---

    /** True for overload protection. */
    public static boolean isOverload(String tripEvent) {
        // This check ignores case, but getTripLabel needs the exact casing "Overload Protection"
        // to translate the event.
        return containsIgnoreCase(tripEvent, "Overload Protection");
    }

    /** True for 81O overfrequency protection. */
    public static boolean isOverfrequency(String tripEvent) {
        return containsIgnoreCase(tripEvent, "81O overfrequency protection");
    }

    /** True for 81U underfrequency protection. */
    public static boolean isUnderfrequency(String tripEvent) {
        return containsIgnoreCase(tripEvent, "81U underfrequency protection");
    }

    /** True for reverse power protection. */
    public static boolean isReversePower(String tripEvent) {
        return containsIgnoreCase(tripEvent, "32P reverse power protection");
    }

    /** True for instantaneous protection. */
    public static boolean isInstantaneous(String tripEvent) {
        return containsIgnoreCase(tripEvent, "Instantaneous Protection");
    }

    /** True for short circuit protection. */
    public static boolean isShortCircuit(String tripEvent) {
        return containsIgnoreCase(tripEvent, "Short Circuit Protection");
    }

    /** True for short circuit OR instantaneous protection. */
    public static boolean isShortCircuitOrInstantaneous(String tripEvent) {
        return isShortCircuit(tripEvent) || isInstantaneous(tripEvent);
    }

    /** True for 59-1 single-phase overvoltage. */
    public static boolean isOvervoltage1Phase(String tripEvent) {
        return containsIgnoreCase(tripEvent, "59-1 overvoltage protection (1 phase)");
    }

    /** True for 27-1 single-phase undervoltage. */
    public static boolean isUndervoltage1Phase(String tripEvent) {
        return containsIgnoreCase(tripEvent, "27-1 undervoltage protection (1 phase)");
    }

    /** True for 27-2 three-phase undervoltage. */
    public static boolean isUndervoltage3Phases(String tripEvent) {
        return containsIgnoreCase(tripEvent, "27-2 undervoltage protection (3 phases)");
    }

    /** True for 59-2 three-phase overvoltage. */
    public static boolean isOvervoltage3Phases(String tripEvent) {
        return containsIgnoreCase(tripEvent, "59-2 overvoltage protection (3 phases)");
    }

    // --- Compound / grouping checks ---

    /** True for 27-1, 59-1, 27-2, or 59-2 voltage protection. */
    public static boolean isVoltageProtection(String tripEvent) {
        // Covers only the four 27/59 fragments. Frequency and reverse power are checked by other
        // groups.
        return isUndervoltage1Phase(tripEvent) || isOvervoltage1Phase(tripEvent) ||
               isUndervoltage3Phases(tripEvent) || isOvervoltage3Phases(tripEvent);
    }

    /** True for voltage protection, reverse power, or advanced protection. */
    public static boolean isVoltageOrReversePowerOrAdvanced(String tripEvent) {
        // Reverse power and advanced protection count here but not in isVoltageProtection.
        return isVoltageProtection(tripEvent) || isReversePower(tripEvent) ||
               isAdvancedProtection(tripEvent);
    }

    /** True for 81O or 81U frequency protection. */
    public static boolean isFrequencyProtection(String tripEvent) {
        return isUnderfrequency(tripEvent) || isOverfrequency(tripEvent);
    }

    /** True for internal failure variants and ultimate self protection types. */
    public static boolean isInternalOrUltimate(String tripEvent) {
        // Any "Internal failure / ..." event already passes isInternalFailure. Only the two
        // ultimate self protection checks add events outside that.
        return isInternalFailure(tripEvent) || isAsicFailure(tripEvent) ||
               isCurrentSensorOpened(tripEvent) || isEepromError(tripEvent) ||
               isOverTemperatureAsic(tripEvent) || isVmitopRegulationLoss(tripEvent) ||
               isUltimateSelfDin(tripEvent) || isUltimateSelfSellim(tripEvent);
    }

    // --- Additional trip types ---

    /** True for ultimate self protection (DIN/DINF). */
    public static boolean isUltimateSelfDin(String tripEvent) {
        return containsIgnoreCase(tripEvent, "Ultimate Self protection DIN/DINF");
    }

    /** True for ultimate self protection (SELLIM). */
    public static boolean isUltimateSelfSellim(String tripEvent) {
        return containsIgnoreCase(tripEvent, "Ultimate Self protection SELLIM");
    }

    /** True for breaker self-diagnostics. */
    public static boolean isBreakerSelfDiagnostics(String tripEvent) {
        return containsIgnoreCase(tripEvent, "Breaker Self-Diagnostics");
    }

    // --- Label translation ---

    /**
     * Returns the translated fault phase label from a trip event string.
     * Otherwise returns the text between the parentheses, if any.
     * Returns empty string if no match.
     */
    public static String getPhaseLabel(Context context, String tripEvent) {
        // Unlike the isXxx checks, the label methods accept null and return an empty string for
        // it.
        if (tripEvent == null) return "";
        // Matching here is case-sensitive. "Phases AB" does not contain "Phase A" because an "s"
        // follows "Phase", so the single-phase checks never catch multi-phase labels.
        if (tripEvent.contains("Phase A")) return context.getString(StringRes.phase_1);
        if (tripEvent.contains("Phase B")) return context.getString(StringRes.phase_2);
        if (tripEvent.contains("Phase C")) return context.getString(StringRes.phase_3);
        // This must stay before "Phases AB", because "Phases ABC" contains "Phases AB" and would
        // otherwise get the two-phase label.
        if (tripEvent.contains("Phases ABC")) return context.getString(StringRes.phase_123);
        if (tripEvent.contains("Phases AB")) return context.getString(StringRes.phase_12);
        if (tripEvent.contains("Phases AC")) return context.getString(StringRes.phase_13);
        if (tripEvent.contains("Phases BC")) return context.getString(StringRes.phase_23);
        if (tripEvent.contains("All phases")) return context.getString(StringRes.phase_all);
        if (tripEvent.contains("Neutral")) return context.getString(StringRes.phase_neutral);
        // Falls back to the text between the first "(" and the first ")". For example, "27-1
        // undervoltage protection (1 phase)" gives "1 phase". Throws
        // StringIndexOutOfBoundsException when no ")" follows the first "(".
        if (tripEvent.contains("(")) return tripEvent.substring(tripEvent.indexOf('(') + 1, tripEvent.indexOf(')'));
        return "";
    }

    /**
     * Maps a raw English trip event string to its translated/localized label.
     * Returns the english string itself if no mapping matches.
     */
    public static String getTripLabel(Context context, String tripEvent) {
        // The first match wins and contains() is case-sensitive. An event that differs only in
        // case falls through and is returned unchanged.
        if (tripEvent == null) return "";
        int resId;
        // Order matters: an event holding several fragments gets the label of the earliest one, so
        // Overload wins over Short Circuit. The specific "Internal failure / ..." entries must
        // come before the generic "Internal failure", which matches all of them.
        if (tripEvent.contains("Overload Protection"))                   resId = StringRes.lg_time_trip;
        else if (tripEvent.contains("Short Circuit Protection"))         resId = StringRes.sh_time_trip;
        else if (tripEvent.contains("Instantaneous Protection"))         resId = StringRes.ins_trip;
        else if (tripEvent.contains("Ground Fault Protection"))          resId = StringRes.gr_earth_trip;
        else if (tripEvent.contains("Earth leakage protection"))         resId = StringRes.earth_trip;
        else if (tripEvent.contains("Ultimate Self protection SELLIM")) resId = StringRes.ulti_trip;
        else if (tripEvent.contains("Ultimate Self protection DIN/DINF")) resId = StringRes.ulti_self_trip;
        else if (tripEvent.contains("Test ground and test VIGI"))         resId = StringRes.test_ground_and_vigi_trip;
        else if (tripEvent.contains("Internal failure / Current sensor opened")) resId = StringRes.case_internal_failure_current_trip;
        else if (tripEvent.contains("Internal failure / Loss of VMITOP regulation")) resId = StringRes.case_internal_failure_vmitop_trip;
        else if (tripEvent.contains("Internal failure / Over temperature ASIC")) resId = StringRes.case_internal_failure_temperature_trip;
        else if (tripEvent.contains("Internal failure / Not rectifiable  EEPROM error")) resId = StringRes.case_internal_failure_eeprom_trip;
        else if (tripEvent.contains("Internal failure / ASIC internal failure"))  resId = StringRes.case_internal_failure_asic_trip;
        else if (tripEvent.contains("Internal failure"))                 resId = StringRes.internal_trip;
        else if (tripEvent.contains("27-1 undervoltage protection (1 phase)")) resId = StringRes.und_phs_trip;
        else if (tripEvent.contains("59-1 overvoltage protection (1 phase)")) resId = StringRes.ovr_phs_trip;
        else if (tripEvent.contains("27-2 undervoltage protection (3 phases)")) resId = StringRes.und_3phs_trip;
        else if (tripEvent.contains("59-2 overvoltage protection (3 phases)")) resId = StringRes.ovr_3phs_trip;
        else if (tripEvent.contains("32P reverse power protection"))     resId = StringRes.rev_pow_trip;
        else if (tripEvent.contains("Advanced protection"))             resId = StringRes.oth_prot_trip;
        else if (tripEvent.contains("81O overfrequency protection"))    resId = StringRes.over_frequency_trip;
        else if (tripEvent.contains("81U underfrequency protection"))   resId = StringRes.under_frequency_trip;
        else if (tripEvent.contains("ANSI 51 IDMTL protection"))        resId = StringRes.idmtl_trip;
        else if (tripEvent.contains("ANSI 67 Forward overcurrent protection")) resId = StringRes.forward_directional_over_current_trip;
        else if (tripEvent.contains("ANSI 67 Reverse overcurrent  protection")) resId = StringRes.reverse_directional_over_current_trip;
        else if (tripEvent.contains("Breaker Self-Diagnostics"))        resId = StringRes.internal_trip;
        else return tripEvent;
        // Reached only when a fragment matched. Breaker Self-Diagnostics and generic internal
        // failure both resolve to internal_trip.
        return context.getString(resId);
    }

    /** Case-insensitive contains check. */
    public static boolean containsIgnoreCase(String text, String fragment) {
        // Throws NullPointerException when text is null, so every isXxx check needs a non-null
        // event. An empty fragment matches any text.
        return text.toLowerCase().contains(fragment.toLowerCase());
    }
}
