/*
 * Decides whether a maintenance alarm applies to a user access level, checking the alarm list for
 * a scheduled-maintenance entry.
 */
package com.welvibex.lanrotec.ui.utils.helper;

import com.welvibex.pdm.cdc.common.tCdcAlm;

public class AlarmHelper {

    /**
     * Levels above 3 never qualify. Levels 2 and 3 qualify only for the named alarm, and only when
     * the list holds the scheduled-maintenance entry. Level 1 and below always qualify.
     */
    public static boolean isMaintenanceDue(int localAccessLevel, String localAlarmName, tCdcAlm[] localAlarms) {
        if (localAccessLevel > 3) {
            return false;
        } else if ("PrM_SCBR1_NextMaintLev4".equals(localAlarmName) && AlarmHelper.hasSchedMaintAlarm(localAlarms)) {
            return true;
        } else if (localAccessLevel <= 1) {
            return true;
        }
        return false;
    }

    public static boolean hasSchedMaintAlarm(tCdcAlm[] alms) {
        if (alms != null) {
            for (tCdcAlm alm : alms) {
                if ("SchedManuMaintID".equals(alm.getShortName())) {
                    return true;
                }
            }
        }
        return false;
    }


}
