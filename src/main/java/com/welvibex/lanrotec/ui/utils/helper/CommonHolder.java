package com.welvibex.lanrotec.ui.utils.helper;

import android.content.Context;

import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.ui.utils.CdcValueFormatter;

/**
 * Utility class to hold the current common commmon data and evaluate whether the commmon has
 * changed by comparing their labels.
 *
 */
public class CommonHolder {

    // Cdc common
    public static tCdcCommon common = null;
    public static Context context = null;
    
    /**
     * test if the given newCommon is the same as the current common.
     * based on the labels of both commons
     * @return true if current commmon and the given common are same.
     */
    public static boolean isSameCommon(tCdcCommon newCommon){
        // Returns false until setCommon has stored a common. Two commons count as the same when
        // their formatted labels match, even if they are different objects.
        Boolean sameCommon = false;
        if(common != null &&
            CdcValueFormatter.getLabel(common, context).equals(CdcValueFormatter.getLabel(newCommon, context))){
            sameCommon = true;
        }
        return sameCommon;
    }
    
    /**
     * Set the current Common instance and its context
     */
    public static void setCommon(tCdcCommon newCommon, Context activityContext) {
        // The stored context formats both labels in later isSameCommon calls.
        common = newCommon;
        context = activityContext;
    }
    
}
