/*
 * Picks the display text for who issued the last switching command, using the origin category and
 * identifier of a double-point control object; anything not recognised shows the unknown string.
 */
package com.welvibex.lanrotec.ui.utils.helper;

import android.content.Context;

import app.res.StringRes;

import com.welvibex.pdm.cdc.tCdcDpc;

/**
 * sets the origin of the control to display in the status. If the command origin is different from
 * what is expected, it displays the origin value as "Unknown"
 */

public class OriginTextHelper {
    public static String getOriginText(tCdcDpc mDpc, Context context) {
        String originName = context.getString(StringRes.unknown);
        String originIdent = mDpc.getOrigin().getOrIdent();
        int originCategory = mDpc.getOrigin().getOrCat();

        // Category 1 goes through the bay-control table and category 4 has one recognised
        // identifier; every other category keeps the unknown text.
        switch (originCategory) {
            case 1:
                originName = getBayControlText(mDpc, context, originIdent);
                break;
            case 4:
                if (originIdent.equals("Under voltage MN")) {
                    originName = context.getString(StringRes.auto_under_volt_mn);
                }
                break;

            default:
        }
        return originName;
    }

    /**
     * For the first identifier, state 1 gives the open text and state 2 the close text. The plain
     * wired-to-coil identifier is recognised only with state 2, so with state 1 it shows unknown.
     * The remaining identifiers map to their text whatever the state.
     */
    public static String getBayControlText(tCdcDpc mDpc, Context context, String originIdent) {
        int resultId;
        if (originIdent.equals("Micrologic")) {
            if (mDpc.getStVal() == 1)
                resultId = StringRes.baycontrol_micrologic_open;
            else if (mDpc.getStVal() == 2)
                resultId = StringRes.baycontrol_micrologic_close;
            else
                resultId = StringRes.unknown;
        } else if (originIdent.equals("Wired to coil") && mDpc.getStVal() == 2) {
            resultId = StringRes.baycontrol_wire_coil_close;

        } else if (originIdent.equals("BPFE")) {
            resultId = StringRes.baycontrol_bpfe;
        } else if (originIdent.equals("Wired to coil MX1")) {
            resultId = StringRes.baycontrol_wire_coil_mx1;
        } else if (originIdent.equals("Wired to coil MX2")) {
            resultId = StringRes.baycontrol_wire_coil_mx2;
        } else {
            resultId = StringRes.unknown;
        }
        return context.getString(resultId);
    }
}
