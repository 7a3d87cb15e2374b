/*
 * Turns the status value of a CDC enumeration into a string resource id for display, using one
 * lookup table per enumeration type; each typed method passes its own table to mapValue, which
 * falls back to the unknown resource.
 */
package com.welvibex.lanrotec.ui.utils.helper;

import app.res.StringRes;

import com.welvibex.pdm.cdc.ens.tCdcEnsCbChaInd;
import com.welvibex.pdm.cdc.ens.tCdcEnsCtlAuto;
import com.welvibex.pdm.cdc.ens.tCdcEnsCtlRem;
import com.welvibex.pdm.cdc.ens.tCdcEnsPhsRot;
import com.welvibex.pdm.cdc.ens.tCdcEnsPwrSign;
import com.welvibex.pdm.cdc.tCdcEns;

import java.util.HashMap;
import java.util.Map;

/**
 * Common util class for mapping CDC enumeration values to respective resource strings.
 */

public class CdcEnumMapper {

    /**
     * The tables are filled once in the static block below and are keyed by status value; each one
     * defines keys 0 to 2.
     */
    public static final Map<Integer, Integer> phaseRotationMap = new HashMap<>();
    public static final Map<Integer, Integer> autoControlMap = new HashMap<>();
    public static final Map<Integer, Integer> localRemoteMap = new HashMap<>();
    public static final Map<Integer, Integer> powerSignMap = new HashMap<>();
    public static final Map<Integer, Integer> chargeMap = new HashMap<>();

    public static final int unknownValue = StringRes.unknown;

    static {
        // Initialize Values for all enums.
        phaseRotationMap.put(0, StringRes.abc);
        phaseRotationMap.put(1, StringRes.acb);
        phaseRotationMap.put(2, StringRes.na);

        autoControlMap.put(0, StringRes.auto);
        autoControlMap.put(1, StringRes.manual);
        autoControlMap.put(2, StringRes.na);

        localRemoteMap.put(0, StringRes.local);
        localRemoteMap.put(1, StringRes.remote);
        localRemoteMap.put(2, StringRes.na);

        powerSignMap.put(0, StringRes.power_sign_direct);
        powerSignMap.put(1, StringRes.power_sign_inverted);
        powerSignMap.put(2, StringRes.na);

        // Here key 1 means charged and key 0 discharged, which is the reverse of the key order
        // used for the first two states in the other tables.
        chargeMap.put(1, StringRes.charged);
        chargeMap.put(0, StringRes.discharged);
        chargeMap.put(2, StringRes.na);
    }

    public static int chargeState(tCdcEnsCbChaInd ens) {
        return mapValue(chargeMap, ens);
    }

    public static int autoControlState(tCdcEnsCtlAuto ens) {
        return mapValue(autoControlMap, ens);
    }

    public static int localRemoteState(tCdcEnsCtlRem ens) {
        return mapValue(localRemoteMap, ens);
    }

    public static int phaseRotationState(tCdcEnsPhsRot ens) {
        return mapValue(phaseRotationMap, ens);
    }

    public static int powerSignState(tCdcEnsPwrSign ens) {
        return mapValue(powerSignMap, ens);
    }

    /**
     * Any status value without a key, for example 3, gets unknownValue instead of null, so callers
     * always receive a resource id they can look up.
     */
    public static int mapValue(Map<Integer, Integer> map, tCdcEns ens) {
        Integer result = map.get(ens.getStVal());
        return result != null ? result : unknownValue;
    }
}
