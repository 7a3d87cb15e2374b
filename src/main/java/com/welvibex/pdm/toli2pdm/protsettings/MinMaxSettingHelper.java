/*
 * Builds an analogue setting from a TSU record: the set value comes from the record, and the
 * minimum and maximum are the source setting's bounds multiplied by the shared magnitude held in
 * SetMagnitude. The constructor accepts only tCdcAsg sources, so the cast in translate always
 * holds.
 */
package com.welvibex.pdm.toli2pdm.protsettings;

import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcTime;
import com.welvibex.pdm.cdc.tCdcAsg;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MinMaxSettingHelper extends SettingHelper {

    private static Logger log = LoggerFactory.getLogger(MinMaxSettingHelper.class);

    public MinMaxSettingHelper(tCdcCommon aSetting, int label, boolean localOnly) {
        super(aSetting, label, localOnly);

        // A null or non-tCdcAsg source is rejected here, but only after the superclass constructor
        // has already run with it.
        if (aSetting == null || !aSetting.getPdmType().equals(ePdmType.tCdcAsg)) {
            throw new IllegalArgumentException("Only tCdcAsg allowed in Pdm2TsuSettingHelperMinMaxInDependent object");
        }
    }

    @Override
    protected tCdcCommon translate(InfoElement setting) {
        float in = SetMagnitude.getInstance().getSetMag();
        log.debug("translate setting (in={}) {} \nto {}", in, setting, this.getSourceCdc());
        tCdcCommon cdc = null;

        // A zero magnitude yields null, which takeSnapshot treats as no change. Otherwise the
        // bounds scale: min 1 and max 10 with magnitude 2 become 2 and 20.
        if (in != 0) {
            tCdcAsg asgProtSetting = (tCdcAsg) (this.getSourceCdc());
            tCdcTime timestamp = buildTime(setting);
            Number tsu = setting.getValue();

            // A record without a value also yields null, so nothing is stored.
            if (tsu != null) {
                cdc = tCdcAsg.newBuilder(asgProtSetting)
                        .setFloatSetMag(tsu.floatValue())
                        .setMinVal(asgProtSetting.getMinVal() * in)
                        .setMaxVal(asgProtSetting.getMaxVal() * in)
                        .setTime(timestamp).build();
            }
        }
        return cdc;
    }
}
