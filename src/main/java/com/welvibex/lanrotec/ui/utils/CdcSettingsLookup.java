package com.welvibex.lanrotec.ui.utils;

import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.tCdcSgcb;

/**
 * Simple utility class to manage CdcSettings
 */
public class CdcSettingsLookup {

    /**
     * Finds the setting in a CDC data set.
     *
     * @param sgcb the sequence stored in the control block structure
     * @param ref  the object reference of the setting to lookup
     * @return the setting in the sgcb that matches the provided reference or null if no such element was found
     */
    public static tCdcCommon findSettingForRef(tCdcSgcb sgcb, tCdcORef ref) {
        // A null sgcb, null settings, or no match returns null. Null entries are skipped and the
        // first match wins. The comparison ignores the LD name. A null ref throws once a non-null
        // setting is reached.
        if (sgcb != null) {
            tCdcCommon[] settings = sgcb.getSettings();

            if (settings != null) {
                for (tCdcCommon setting : settings) {
                    if (setting != null && ref.equalsIgnoreLdName(setting.getSrc())) {
                        return setting;
                    }
                }
            }
        }

        return null;
    }
}
