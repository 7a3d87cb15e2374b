/*
 * Works out which protection functions the breaker offers by checking whether the shared cache
 * holds values for particular references, and combines those checks into a trip unit type. Every
 * check is a fresh cache lookup that returns true when the lookup gives a non-null value, so
 * results follow whatever the cache holds at call time. detectTripUnitType feeds isCompactDisplay,
 * and the other public checks are used on their own.
 */
package com.welvibex.ui.utils;

import com.welvibex.communication.data.CommonCache;

import app.breaker.data.refs.BreakerDataRefs;

public final class TripUnitDetector {
    /**
     * Shared cache instance that every check reads; nothing here writes to it.
     */
    private static final CommonCache dataService = CommonCache.getInstance();

    /**
     * Reads five presence flags and matches them against fixed combinations in order; without the
     * long-time flag, and for any combination not listed, the result is TYPE_NOT_FOUND.
     */
    public static TripUnitType detectTripUnitType() {
        boolean longT = hasLongTimeOvercurrentOne();
        boolean shortT = hasShortTimeOvercurrentOne();
        boolean instantaneous = hasInstantaneousOne();
        boolean ground = hasGroundOvercurrentOne();
        boolean earthFault = hasEarthFaultOvercurrentOne();

        // Example: long, short and instantaneous present with neither ground nor earth fault
        // matches the TYPE_5_0_LSI branch; long alone matches no branch and falls through.
        if (longT) {
            if (shortT && !instantaneous && !ground && !earthFault) {
                return TripUnitType.TYPE_2_0_LS0;
            } else if (!shortT && instantaneous && !ground && !earthFault) {
                return TripUnitType.TYPE_3_0_LI;
            } else if (shortT && instantaneous && !ground && !earthFault) {
                return TripUnitType.TYPE_5_0_LSI;
            } else if (shortT && instantaneous && ground && !earthFault) {
                return TripUnitType.TYPE_6_0_LSIG;
            } else if (shortT && instantaneous && !ground) {
                return TripUnitType.TYPE_7_0_LSIV;
            }
        }

        return TripUnitType.TYPE_NOT_FOUND;
    }

    /**
     * The basic LS0 and LI units have the small display, which shows no alarm date, status or
     * logbook.
     */
    public static boolean isCompactDisplay() {
        // Repeats the full detection, and so all five cache lookups, on every call.
        final TripUnitType type = detectTripUnitType();
        return type == TripUnitType.TYPE_2_0_LS0 || type == TripUnitType.TYPE_3_0_LI;
    }

    public static boolean hasLongOrShortTimeProtection() {
        // True when either the fwdPtoc references or the rvPtoc references have a cached value.
        return hasLongTimeProtection() || hasR5S5Protection();
    }

    public static boolean hasEarthFaultOvercurrentOne() {
        // Present when the field lookup for "Ef", "PTOC", instance 1, "StrVal" finds a value.
        return dataService.getByFields(null, "Ef", "PTOC", 1, "StrVal") != null;
    }

    public static boolean hasEarthFaultOvercurrentTwo() {
        return dataService.getByFields(null, "Ef", "PTOC", 2, "StrVal") != null;
    }

    private static boolean hasLongTimeProtection() {
        // Either the setting value or the delay time being cached is enough.
        return dataService.get(BreakerDataRefs.fwdPtocStrVal) != null || dataService.get(BreakerDataRefs.fwdPtocOpDlTm) != null;
    }

    //Ground fault protection which is Q5R5 or W5X5
    public static boolean hasGroundFaultProtection() {
        return hasQ5R5Protection() || hasW5X5Protection();
    }

    public static boolean hasGroundOvercurrentOne() {
        // Same lookup pattern as the earth fault check, with the "G" prefix.
        return dataService.getByFields(null, "G", "PTOC", 1, "StrVal") != null;
    }

    public static boolean hasGroundOvercurrentTwo() {
        return dataService.getByFields(null, "G", "PTOC", 2, "StrVal") != null;
    }

    public static boolean hasShortTimeProtection() {
        return dataService.get(BreakerDataRefs.idmtlPtocStrVal) != null || dataService.get(BreakerDataRefs.idmtlPtocOpDlTm) != null;
    }

    public static boolean hasInstantaneousOne() {
        // Uses an empty prefix with "PIOC", instance 1.
        return dataService.getByFields(null, "", "PIOC", 1, "StrVal") != null;
    }

    public static boolean hasOptionU7() {
        return dataService.get(BreakerDataRefs.mjPtocStrVal) != null;
    }

    public static boolean hasOptionZ7() {
        return dataService.get(BreakerDataRefs.pmssStrVal) != null;
    }

    public static boolean hasLongTimeOvercurrentOne() {
        // Unlike the short-time check below, a cached delay time alone also counts.
        return dataService.getByFields(null, "Lt", "PTOC", 1, "StrVal") != null || dataService.getByFields(null, "Lt", "PTOC", 1, "OpDlTm") != null;
    }

    public static boolean hasVoltageProtection() {
        // True if any one of the four voltage checks finds a setting value or delay time.
        return hasMinUndervoltage() || hasMaxUndervoltage() || hasMaxOvervoltage() || hasMinOvervoltage();
    }

    private static boolean hasW5X5Protection() {
        return dataService.get(BreakerDataRefs.ptofStrVal) != null || dataService.get(BreakerDataRefs.ptofOpDlTm) != null;
    }

    private static boolean hasR5S5Protection() {
        return dataService.get(BreakerDataRefs.rvPtocStrVal) != null || dataService.get(BreakerDataRefs.rvPtocOpDlTm) != null;
    }

    public static boolean hasPowerDirectionProtection() {
        // Either the setting value or the delay time of "PDOP" instance 1 is enough.
        return dataService.getByFields(null, "", "PDOP", 1, "StrVal") != null || dataService.getByFields(null, "", "PDOP", 1, "OpDlTm") != null;
    }

    public static boolean hasOptionY7() {
        return dataService.get(BreakerDataRefs.ltPtocAlmDlTm) != null;
    }

    public static boolean hasShortTimeOvercurrentOne() {
        return dataService.getByFields(null, "St", "PTOC", 1, "StrVal") != null;
    }

    public static boolean hasOptionQ7() {
        return dataService.get(BreakerDataRefs.unbPtocStrVal) != null;
    }

    private static boolean hasQ5R5Protection() {
        return dataService.get(BreakerDataRefs.ptufStrVal) != null || dataService.get(BreakerDataRefs.ptufOpDlTm) != null;
    }

    private static boolean hasMinUndervoltage() {
        // Each voltage check pairs a StrVal lookup and an OpDlTm lookup for one prefix and node
        // name; either one being present is enough.
        final boolean hasPtuvAuto = dataService.getByFields(null, "VMin", "PTUV", 1, "StrVal") != null;
        final boolean hasPtuvAuto2 = dataService.getByFields(null, "VMin", "PTUV", 1, "OpDlTm") != null;
        return hasPtuvAuto || hasPtuvAuto2;
    }

    private static boolean hasMaxUndervoltage() {
        final boolean hasPtuvAuto = dataService.getByFields(null, "VMax", "PTUV", 1, "StrVal") != null;
        final boolean hasPtuvAuto2 = dataService.getByFields(null, "VMax", "PTUV", 1, "OpDlTm") != null;
        return hasPtuvAuto || hasPtuvAuto2;
    }

    private static boolean hasMaxOvervoltage() {
        final boolean hasPtovAuto = dataService.getByFields(null, "VMax", "PTOV", 1, "StrVal") != null;
        final boolean hasPtovAuto2 = dataService.getByFields(null, "VMax", "PTOV", 1, "OpDlTm") != null;
        return hasPtovAuto || hasPtovAuto2;
    }

    private static boolean hasMinOvervoltage() {
        final boolean hasPtovAuto = dataService.getByFields(null, "VMin", "PTOV", 1, "StrVal") != null;
        final boolean hasPtovAuto2 = dataService.getByFields(null, "VMin", "PTOV", 1, "OpDlTm") != null;
        return hasPtovAuto || hasPtovAuto2;
    }
}
