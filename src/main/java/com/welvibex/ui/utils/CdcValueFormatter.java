/*
 * Turns cached protection settings and status points into display text for an Android UI: labels,
 * value strings with unit suffixes, and simple HTML label lines. Each public entry point branches
 * on the runtime type of the tCdcCommon (tCdcAsg, tCdcEng, tCdcBcr or tCdcSps), then on a unit
 * code or on source predicates from CdcSourceFilters, and the first matching branch supplies the
 * result. Numeric settings mostly go through formatScaled, which derives the number of decimals
 * from the setting's scale factor, while code-valued settings map to localized string resources.
 * createDefaultCommons pulls a fixed list of entries out of the shared CommonCache singleton. The
 * class keeps no fields, so calls share no state of their own.
 */
package com.welvibex.ui.utils;

import android.content.Context;
import android.os.Build;
import android.text.format.DateFormat;

import app.breaker.data.refs.BreakerDataRefs;
import app.core.res.R;
import com.welvibex.communication.data.CommonCache;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.tCdcAsg;
import com.welvibex.pdm.cdc.tCdcBcr;
import com.welvibex.pdm.cdc.tCdcEng;
import com.welvibex.pdm.cdc.tCdcSps;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * CDC value label and format helpers.
 */
public class CdcValueFormatter {

    /**
     * Looks up one entry in the CommonCache singleton by its five identifying fields and appends
     * it only when the lookup returns non-null. A list built through here therefore holds no null
     * elements and silently skips entries the cache lacks; the list is mutated in place, and the
     * order of calls sets the order of elements.
     */
    private static void addLoadedCommon(List<tCdcCommon> commons, String dataRef,
                                        String instance, String className, int fc,
                                        String dataAttributeName) {
        tCdcCommon cached = CommonCache.getInstance().getByFields(
                dataRef, instance, className, fc, dataAttributeName);
        if (cached != null) {
            commons.add(cached);
        }
    }

    /**
     * Prints whole numbers without decimals and anything else with three, in the default locale.
     * Equal floor and ceiling mean the value is integral: 5.0 goes through "%-6d" and becomes "5"
     * left-justified and padded with spaces to six characters, which is why most callers trim it.
     * 2.5 becomes "2.500" with the locale's decimal separator. NaN casts to 0 on both sides, so it
     * takes the integer path and prints as 0, and values beyond long range saturate in the casts.
     */
    private static String formatFloat(float value) {
        long floor = (long) Math.floor(value);
        long ceil = (long) Math.ceil(value);
        return floor == ceil
                ? String.format(Locale.getDefault(), "%-6d", (long) value)
                : String.format(Locale.getDefault(), "%5.3f", value);
    }

    /**
     * Rounds a value to the step size given by scaleFactor and prints it with the matching number
     * of decimals in the default locale, optionally dropping trailing zero decimals.
     */
    public static String formatScaled(float value, float scaleFactor, boolean stripTrailingZeros) {
        int count;
        int scale;
        // The bucket thresholds sit just under 0.01, 0.1 and 1, so a factor of exactly one of
        // those lands in the fewer-decimals bucket: 0.01 gives two decimals, 0.1 one and 1 none.
        // Negative factors fall into the three-decimal bucket.
        if (scaleFactor < 0.0099f) {
            count = 3;
            scale = 1000;
        } else if (scaleFactor < 0.099f) {
            count = 2;
            scale = 100;
        } else if (scaleFactor < 0.99f) {
            count = 1;
            scale = 10;
        } else {
            count = 0;
            scale = 1;
        }
        // The value becomes an integer count of the smallest shown step before any formatting.
        // Math.round on a float returns an int, so very large products clamp to the int range
        // before widening to long.
        long scaled = Math.round(value * scale);
        if (stripTrailingZeros) {
            // Drops trailing zero digits while decimals remain, lowering count and scale together
            // so scaled/scale keeps its value. Example: value 2.5 with factor 0.01 gives count 2,
            // scale 100, scaled 250; one pass yields 25, count 1, scale 10, and 25 % 10 stops the
            // loop, giving "2.5". Value 3 with factor 0.001 goes from 3000 down to 3 with no
            // decimals, and a zero value strips all the way to "0".
            while (scaled % 10 == 0 && count > 0) {
                scaled /= 10;
                count--;
                scale /= 10;
            }
        }
        // Dividing back rebuilds the rounded value, and the "%.Nf" pattern built from the
        // remaining count prints exactly that many decimals, so float error from the division does
        // not show.
        float result = (float) scaled / scale;
        String format = "%." + count + "f";
        return String.format(Locale.getDefault(), format, result);
    }

    /**
     * Divides both the magnitude and the scale factor by the same divisor before formatting, so
     * the decimal count follows the rescaled step. Example: magnitude 1500, scale factor 10 and
     * factor 1000 give 1.5 with step 0.01, so two decimals, stripped to "1.5". Trailing zeros are
     * always stripped here. A zero factor is float division and yields infinity or NaN rather than
     * throwing.
     */
    public static String formatScaledByFactor(tCdcAsg setting, float factor) {
        return formatScaled(
                setting.getFloatSetMag() / factor,
                setting.getSVC().getScaleFactor() / factor,
                true);
    }

    /**
     * Formats the magnitude stored at setting-group index sgNumber, optionally followed by a space
     * and the name from getUnitName. For unit code 62, which getUnitName labels with the kW
     * string, value and scale factor are both divided by 1000 so the number is shown in thousands
     * with decimals that match the divided step. For a unit getUnitName does not know, includeUnit
     * still appends a space followed by the empty name.
     */
    public static String formatSetMagWithUnit(tCdcAsg setting, Context context, int sgNumber,
                                              boolean includeUnit) {
        String value;
        if (setting.getUnit() == 62) {
            value = formatScaled(
                    setting.getFloatSetMag(sgNumber) / 1000f,
                    setting.getSVC().getScaleFactor() / 1000f,
                    true);
        } else {
            value = formatScaled(setting.getFloatSetMag(sgNumber),
                    setting.getSVC().getScaleFactor(), true);
        }
        if (!includeUnit) {
            return value;
        }
        return value + " " + getUnitName(setting, context);
    }

    /**
     * Formats whichever setting-group entry getIndexSetMag reports for the current magnitude, so
     * the output equals calling formatSetMagWithUnit with that index.
     */
    public static String formatCurrentSetMag(tCdcAsg setting, Context context,
                                             boolean includeUnit) {
        int sgNumber = setting.getIndexSetMag(setting.getFloatSetMag());
        return formatSetMagWithUnit(setting, context, sgNumber, includeUnit);
    }

    /**
     * Renders an epoch-millisecond timestamp as a short date and time. Below API level 22 it uses
     * a fixed day/month/year pattern and picks the 24-hour or the 12-hour variant with an AM/PM
     * marker from the device's time setting. From API 22 on, the locale's SHORT date and time
     * styles decide field order and clock style. DateFormat.format takes the long boxed as a
     * Number and reads it as milliseconds.
     */
    private static String formatDateTime(Context context, long timeMillis) {
        if (Build.VERSION.SDK_INT < 22) {
            boolean is24Hour = DateFormat.is24HourFormat(context);
            SimpleDateFormat fmt12 = new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.getDefault());
            SimpleDateFormat fmt24 = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
            SimpleDateFormat fmt = is24Hour ? fmt24 : fmt12;
            return fmt.format(timeMillis);
        }
        return java.text.DateFormat.getDateTimeInstance(
                java.text.DateFormat.SHORT,
                java.text.DateFormat.SHORT,
                Locale.getDefault())
                .format(timeMillis);
    }

    /**
     * Produces the value text for one common by runtime type: tCdcAsg by unit code, tCdcEng by its
     * text and state code, tCdcBcr as a date and time, tCdcSps by source predicates. Types or
     * units not handled return the empty string, so callers can concatenate the result directly.
     * includeUnit only affects tCdcAsg output.
     */
    public static String describeValue(tCdcCommon common, boolean includeUnit, Context context) {
        if (common instanceof tCdcAsg) {
            tCdcAsg setting = (tCdcAsg) common;
            // Unit code 5 is the one getUnitName labels with the amp string. The number comes from
            // formatFloat, so integral values show no decimals and others show three. The amp
            // suffix is added only when includeUnit is set and the setting matches one of the six
            // StrVal filters listed; otherwise the bare number is returned even with includeUnit
            // true.
            if (setting.getUnit() == 5) {
                StringBuilder sb = new StringBuilder(formatFloat(setting.getFloatSetMag()).trim());
                if (includeUnit && (CdcSourceFilters.matchesGPtocStrVal(setting)
                        || CdcSourceFilters.matchesEfPtocStrVal(setting)
                        || CdcSourceFilters.matchesLtPtocStrVal(setting)
                        || CdcSourceFilters.matchesIdmtlPtocStrVal(setting)
                        || CdcSourceFilters.matchesRvPtocStrVal(setting)
                        || CdcSourceFilters.matchesFwdPtocStrVal(setting))) {
                    sb.append(" ").append(context.getString(R.string.amp));
                }
                return sb.toString();
            }
            // Dividing the scale factor by 10 pushes formatScaled one bucket toward more decimals.
            // Example: a factor of 0.1 becomes 0.01, so 0.25 prints as "0.25" instead of being
            // rounded to "0.3" at one decimal.
            if (setting.getUnit() == 4) {
                StringBuilder sb = new StringBuilder(formatScaled(
                        setting.getFloatSetMag(),
                        setting.getSVC().getScaleFactor() / 10f,
                        true).trim());
                if (includeUnit) {
                    sb.append(" ").append(context.getString(R.string.second));
                }
                return sb.toString();
            }
            // Returned untrimmed and without a unit, so an integral value keeps the trailing
            // spaces from formatFloat's "%-6d" padding.
            if (setting.getUnit() == 102) {
                return formatFloat(setting.getFloatSetMag());
            }
            // Voltage values also go through formatFloat, so their decimals ignore the scale
            // factor, unlike the second and hertz branches.
            if (setting.getUnit() == 29) {
                StringBuilder sb = new StringBuilder(formatFloat(setting.getFloatSetMag()).trim());
                if (includeUnit) {
                    sb.append(" ").append(context.getString(R.string.volt));
                }
                return sb.toString();
            }
            // The magnitude passes through ValueFormatter.toKiloString and then Integer.parseInt,
            // so that string must hold a plain integer, or parseInt throws NumberFormatException.
            if (setting.getUnit() == 62) {
                StringBuilder sb = new StringBuilder(String.valueOf(
                        Integer.parseInt(ValueFormatter.toKiloString(setting.getFloatSetMag()))));
                if (includeUnit) {
                    sb.append(" ").append(context.getString(R.string.kW));
                }
                return sb.toString();
            }
            // Hertz values use the scale factor unchanged, so their decimals follow the setting's
            // own step.
            if (setting.getUnit() == 33) {
                StringBuilder sb = new StringBuilder(formatScaled(
                        setting.getFloatSetMag(),
                        setting.getSVC().getScaleFactor(),
                        true).trim());
                if (includeUnit) {
                    sb.append(" ").append(context.getString(R.string.hertz));
                }
                return sb.toString();
            }
            // An unrecognised unit code gives an empty string even when includeUnit is set.
            return "";
        }
        if (common instanceof tCdcEng) {
            tCdcEng eng = (tCdcEng) common;
            // The text from setValToString only picks which code table applies; the displayed text
            // comes from getStVal. A value string of "On" with state code 2 therefore still shows
            // the off string. Each table falls back to the na string for unlisted codes, and any
            // text not listed also gives na.
            String valStr = eng.setValToString();
            if (valStr.equals("On") || valStr.equals("Off")) {
                // On/off table: code 2 shows the off string and code 3 the on string.
                switch (eng.getStVal()) {
                    case 2:
                        return context.getString(R.string.off);
                    case 3:
                        return context.getString(R.string.on);
                    default:
                        return context.getString(R.string.na);
                }
            }
            if (valStr.equals("Fast") || valStr.equals("Std")) {
                // Speed table: code 0 shows the fast string and code 1 the std string.
                switch (eng.getStVal()) {
                    case 0:
                        return context.getString(R.string.fast);
                    case 1:
                        return context.getString(R.string.std);
                    default:
                        return context.getString(R.string.na);
                }
            }
            if (valStr.equals("I2T On") || valStr.equals("I2T Off")) {
                // When matchesIdmtlPtocRsCrv holds, codes 5 and 7 read as inverse and definite time
                // instead of I2T on and off.
                boolean g_curve = CdcSourceFilters.matchesIdmtlPtocRsCrv(eng);
                switch (eng.getStVal()) {
                    case 5:
                        return g_curve
                                ? context.getString(R.string.inverse_time)
                                : context.getString(R.string.i2t_on);
                    case 7:
                        return g_curve
                                ? context.getString(R.string.definite_time)
                                : context.getString(R.string.i2t_off);
                    // Any other code gives the plain na string in the curve case and the
                    // I2T-specific na string otherwise.
                    default:
                        return g_curve
                                ? context.getString(R.string.na)
                                : context.getString(R.string.i2t_na);
                }
            }
            // All five curve names share one table keyed by state code: 1, 2, 3, 4 and 6 map to
            // the sit, vit, eit, hvf and dt strings, and code 5 or any other code gives na.
            // formatValueWithUnit holds the same table for IdmtlPtocCrv sources, so the two should
            // change together.
            if (valStr.equals("Std Inv") || valStr.equals("Very Inv")
                    || valStr.equals("Ext Inv") || valStr.equals("HV Fuse")
                    || valStr.equals("Def")) {
                switch (eng.getStVal()) {
                    case 1:
                        return context.getString(R.string.sit);
                    case 2:
                        return context.getString(R.string.vit);
                    case 3:
                        return context.getString(R.string.eit);
                    case 4:
                        return context.getString(R.string.hvf);
                    case 6:
                        return context.getString(R.string.dt);
                    default:
                        return context.getString(R.string.na);
                }
            }
            return context.getString(R.string.na);
        }
        if (common instanceof tCdcBcr) {
            tCdcBcr bcr = (tCdcBcr) common;
            // getActVal is read as epoch milliseconds and handed to formatDateTime.
            return formatDateTime(context, bcr.getActVal());
        }
        // The checks run in this order and the first that holds decides. A true state shows trip
        // or on, and false shows alarm or off. Sources matching none of the groups give an empty
        // string.
        if (common instanceof tCdcSps) {
            tCdcSps sps = (tCdcSps) common;
            // isTripOrAlarm covers the voltage, frequency and forward/reverse TripAct sources, and
            // isOnOff their InhByDiIn counterparts. The Pdop and Idmtl sources are tested
            // separately below with the same true/false mapping.
            if (isTripOrAlarm(sps)) {
                return context.getString(sps.getStVal() ? R.string.trip : R.string.alarm);
            }
            if (isOnOff(sps)) {
                return context.getString(sps.getStVal() ? R.string.on : R.string.off);
            }
            if (CdcSourceFilters.matchesPdopInhByDiIn(sps)) {
                return context.getString(sps.getStVal() ? R.string.on : R.string.off);
            }
            if (CdcSourceFilters.matchesPdopTripAct(sps)) {
                return context.getString(sps.getStVal() ? R.string.trip : R.string.alarm);
            }
            if (CdcSourceFilters.matchesIdmtlPtocInhByDiIn(sps)) {
                return context.getString(sps.getStVal() ? R.string.on : R.string.off);
            }
            if (CdcSourceFilters.matchesIdmtlPtocTripAct(sps)) {
                return context.getString(sps.getStVal() ? R.string.trip : R.string.alarm);
            }
            return "";
        }
        return "";
    }

    /**
     * Returns the localized name of a setting or status point by testing source predicates in a
     * fixed order and returning the first match. A common that matches nothing, or of an unlisted
     * type, yields the empty string. Where two predicates accept the same source, the earlier one
     * wins, so moving an entry changes labels. formatValueWithUnit compares this result with the
     * isd, ijam and Ils strings, so changing those labels also changes its output.
     */
    public static String getLabel(tCdcCommon common, Context context) {
        if (common instanceof tCdcAsg) {
            tCdcAsg setting = (tCdcAsg) common;
            // If no test in this chain holds, control leaves the if-else and reaches the
            // empty-string return at the end of the method.
            if (CdcSourceFilters.matchesLphdARtg(setting)) {
                return context.getString(R.string.in);
            }
            if (CdcSourceFilters.isGptoc1OpDlTm(setting)) {
                return context.getString(R.string.tg);
            }
            if (CdcSourceFilters.matchesGPtocStrVal(setting)) {
                return context.getString(R.string.ig);
            }
            if (CdcSourceFilters.matchesEfPtocOpDlTm(setting)) {
                return context.getString(R.string.deltat);
            }
            if (CdcSourceFilters.matchesEfPtocStrVal(setting)) {
                return context.getString(R.string.ideln);
            }
            if (CdcSourceFilters.matchesLtPtocOpDlTm(setting)) {
                return context.getString(R.string.tr);
            }
            if (CdcSourceFilters.isStPtoc1OpDlTm(setting)) {
                return context.getString(R.string.tsd);
            }
            if (CdcSourceFilters.matchesLtPtocStrVal(setting)) {
                return context.getString(R.string.ir);
            }
            if (CdcSourceFilters.matchesStPtocStrVal(setting)) {
                return context.getString(R.string.isd);
            }
            if (CdcSourceFilters.matchesStPtocStrValCoef(setting)) {
                return context.getString(R.string.isd_coef_lbl);
            }
            if (CdcSourceFilters.matchesPiocStrVal(setting)) {
                return context.getString(R.string.ii);
            }
            if (CdcSourceFilters.matchesPiocStrValCoef(setting)) {
                return context.getString(R.string.ii_coef);
            }
            if (CdcSourceFilters.matchesLtPtocAlmDlTm(setting)) {
                return context.getString(R.string.seconds_before);
            }
            if (CdcSourceFilters.matchesPmssOpDlTm(setting)) {
                return context.getString(R.string.tls);
            }
            if (CdcSourceFilters.matchesPmssStrVal(setting)) {
                return context.getString(R.string.Ils);
            }
            if (CdcSourceFilters.matchesMjPtocOpDlTm(setting)) {
                return context.getString(R.string.tjam);
            }
            if (CdcSourceFilters.matchesMjPtocStrVal(setting)) {
                return context.getString(R.string.ijam);
            }
            if (CdcSourceFilters.matchesUnbPtocOpDlTm(setting)) {
                return context.getString(R.string.tunbal);
            }
            if (CdcSourceFilters.matchesUnbPtocStrVal(setting)) {
                return context.getString(R.string.iunbal);
            }
            if (CdcSourceFilters.matchesVMinPtuvStrVal(setting)) {
                return context.getString(R.string.v_min1);
            }
            if (CdcSourceFilters.matchesVMaxPtuvStrVal(setting)) {
                return context.getString(R.string.v_min2);
            }
            // Some frequency sources are matched by calling equals on getSrc() against
            // BreakerDataRefs constants, so getSrc() must not be null here or a
            // NullPointerException is thrown.
            if (setting.getSrc().equals(BreakerDataRefs.ptufStrVal)) {
                return context.getString(R.string.f_min);
            }
            if (CdcSourceFilters.matchesVMaxPtovStrVal(setting)) {
                return context.getString(R.string.v_max1);
            }
            if (CdcSourceFilters.matchesVMinPtovStrVal(setting)) {
                return context.getString(R.string.v_max2);
            }
            if (setting.getSrc().equals(BreakerDataRefs.ptofStrVal)) {
                return context.getString(R.string.f_max);
            }
            if (CdcSourceFilters.matchesVMinPtuvOpDlTm(setting)) {
                return context.getString(R.string.t_v_min1);
            }
            if (CdcSourceFilters.matchesVMaxPtuvOpDlTm(setting)) {
                return context.getString(R.string.t_v_min2);
            }
            if (setting.getSrc().equals(BreakerDataRefs.ptufOpDlTm)) {
                return context.getString(R.string.t_f_min);
            }
            if (CdcSourceFilters.matchesVMaxPtovOpDlTm(setting)) {
                return context.getString(R.string.t_v_max1);
            }
            if (CdcSourceFilters.matchesVMinPtovOpDlTm(setting)) {
                return context.getString(R.string.t_v_max2);
            }
            if (setting.getSrc().equals(BreakerDataRefs.ptofOpDlTm)) {
                return context.getString(R.string.t_f_max);
            }
            if (CdcSourceFilters.matchesPdopOpDlTm(setting)) {
                return context.getString(R.string.t_reverse_power);
            }
            if (CdcSourceFilters.matchesPdopStrVal(setting)) {
                return context.getString(R.string.rp);
            }
            if (CdcSourceFilters.isCurrentSettingB(setting)) {
                return context.getString(R.string.ig_alarm);
            }
            if (CdcSourceFilters.isGfPtoc2OpDlTm(setting)) {
                return context.getString(R.string.tg_alarm);
            }
            if (CdcSourceFilters.isAmpSettingY(setting)) {
                return context.getString(R.string.ideln);
            }
            if (CdcSourceFilters.matchesEfPtoc2OpDlTm(setting)) {
                return context.getString(R.string.deltat_alarm);
            }
            if (CdcSourceFilters.matchesUnbPtocPwrOnOpDlTm(setting)) {
                return context.getString(R.string.tunbalStart);
            }
            if (CdcSourceFilters.matchesIdmtlPtocStrVal(setting)) {
                return context.getString(R.string.idmtl_ir);
            }
            if (CdcSourceFilters.isIdmtlOpDlTm(setting)) {
                return context.getString(R.string.idmtl_tr);
            }
            if (CdcSourceFilters.isIdmtlAsg(setting)) {
                return context.getString(R.string.idmtl_reset_time);
            }
            if (CdcSourceFilters.matchesFwdPtocStrVal(setting)) {
                return context.getString(R.string.ifw);
            }
            if (CdcSourceFilters.isForwardAnsiOpDlTm(setting)) {
                return context.getString(R.string.tifw);
            }
            if (CdcSourceFilters.matchesRvPtocStrVal(setting)) {
                return context.getString(R.string.irv);
            }
            if (CdcSourceFilters.isReverseAnsiOpDlTm(setting)) {
                return context.getString(R.string.tirv);
            }
        } else if (common instanceof tCdcEng) {
            tCdcEng eng = (tCdcEng) common;
            if (CdcSourceFilters.matchesStPtocCrv(eng)) {
                return context.getString(R.string.i2t_lbl);
            }
            // Composite labels are a base label and a suffix joined by one space through "%s %s"
            // in the default locale, here the ii label followed by the trip-behaviour string.
            if (CdcSourceFilters.matchesPiocOpDlBeh(eng)) {
                return String.format(Locale.getDefault(), "%s %s",
                        context.getString(R.string.ii),
                        context.getString(R.string.parameters_protection_trip_beh));
            }
            if (CdcSourceFilters.matchesGPtocCrv(eng)) {
                return context.getString(R.string.i2tg_lbl);
            }
            if (CdcSourceFilters.matchesPiocMod(eng)) {
                return String.format(Locale.getDefault(), "%s %s",
                        context.getString(R.string.ii),
                        context.getString(R.string.mode));
            }
            if (CdcSourceFilters.matchesGPtocMod(eng)) {
                return String.format(Locale.getDefault(), "%s %s",
                        context.getString(R.string.ig),
                        context.getString(R.string.mode));
            }
            if (CdcSourceFilters.matchesMjPtocMod(eng)) {
                return String.format(Locale.getDefault(), "%s %s",
                        context.getString(R.string.ijam),
                        context.getString(R.string.mode));
            }
            if (CdcSourceFilters.matchesPmssMod(eng)) {
                return String.format(Locale.getDefault(), "%s %s",
                        context.getString(R.string.Ils),
                        context.getString(R.string.mode));
            }
            if (CdcSourceFilters.matchesVMinPtuvMod(eng)) {
                return String.format(Locale.getDefault(), "%s %s",
                        context.getString(R.string.v_min1),
                        context.getString(R.string.mode));
            }
            if (CdcSourceFilters.matchesVMaxPtovMod(eng)) {
                return String.format(Locale.getDefault(), "%s %s",
                        context.getString(R.string.v_max1),
                        context.getString(R.string.mode));
            }
            if (CdcSourceFilters.matchesVMaxPtuvMod(eng)) {
                return String.format(Locale.getDefault(), "%s %s",
                        context.getString(R.string.v_min2),
                        context.getString(R.string.mode));
            }
            if (CdcSourceFilters.matchesVMinPtovMod(eng)) {
                return String.format(Locale.getDefault(), "%s %s",
                        context.getString(R.string.v_max2),
                        context.getString(R.string.mode));
            }
            if (eng.getSrc().equals(BreakerDataRefs.ptufMod)) {
                return String.format(Locale.getDefault(), "%s %s",
                        context.getString(R.string.f_min),
                        context.getString(R.string.mode));
            }
            if (eng.getSrc().equals(BreakerDataRefs.ptofMod)) {
                return String.format(Locale.getDefault(), "%s %s",
                        context.getString(R.string.f_max),
                        context.getString(R.string.mode));
            }
            if (CdcSourceFilters.matchesPdopMod(eng)) {
                return String.format(Locale.getDefault(), "%s %s",
                        context.getString(R.string.rp),
                        context.getString(R.string.mode));
            }
            if (CdcSourceFilters.matchesGPtoc2Mod(eng)) {
                return context.getString(R.string.ig_mode_alarm);
            }
            if (CdcSourceFilters.matchesEfPtocMod(eng)) {
                return context.getString(R.string.ef_mode);
            }
            if (CdcSourceFilters.matchesIdmtlPtocMod(eng)) {
                return String.format(Locale.getDefault(), "%s %s",
                        context.getString(R.string.idmtl),
                        context.getString(R.string.mode));
            }
            if (CdcSourceFilters.matchesIdmtlPtocCrv(eng)) {
                return context.getString(R.string.idmtl_curve);
            }
            if (CdcSourceFilters.matchesIdmtlPtocRsCrv(eng)) {
                return context.getString(R.string.idmtl_reset_curve);
            }
            if (CdcSourceFilters.matchesFwdPtocMod(eng)) {
                return context.getString(R.string.ifw_mode);
            }
            if (CdcSourceFilters.matchesRvPtocMod(eng)) {
                return context.getString(R.string.irv_mode);
            }
        } else if (common instanceof tCdcSps) {
            tCdcSps sps = (tCdcSps) common;
            // Status points get a base label followed by a suffix string such as action or
            // inhibitable; for the IsBasedOnVLN sources the voltage string comes first.
            if (CdcSourceFilters.matchesVMinPtuvTripAct(sps)) {
                return String.format(Locale.getDefault(), "%s %s",
                        context.getString(R.string.v_min1),
                        context.getString(R.string.action));
            }
            if (CdcSourceFilters.matchesVMaxPtovTripAct(sps)) {
                return String.format(Locale.getDefault(), "%s %s",
                        context.getString(R.string.v_max1),
                        context.getString(R.string.action));
            }
            if (CdcSourceFilters.matchesVMaxPtuvTripAct(sps)) {
                return String.format(Locale.getDefault(), "%s %s",
                        context.getString(R.string.v_min2),
                        context.getString(R.string.action));
            }
            if (CdcSourceFilters.matchesVMinPtovTripAct(sps)) {
                return String.format(Locale.getDefault(), "%s %s",
                        context.getString(R.string.v_max2),
                        context.getString(R.string.action));
            }
            if (sps.getSrc().equals(BreakerDataRefs.ptufTripAct)) {
                return String.format(Locale.getDefault(), "%s %s",
                        context.getString(R.string.f_min),
                        context.getString(R.string.action));
            }
            if (sps.getSrc().equals(BreakerDataRefs.ptofTripAct)) {
                return String.format(Locale.getDefault(), "%s %s",
                        context.getString(R.string.f_max),
                        context.getString(R.string.action));
            }
            if (sps.getSrc().equals(BreakerDataRefs.ptufInhByDiIn)) {
                return String.format(Locale.getDefault(), "%s %s",
                        context.getString(R.string.f_min),
                        context.getString(R.string.inhibitable));
            }
            if (sps.getSrc().equals(BreakerDataRefs.ptofInhByDiIn)) {
                return String.format(Locale.getDefault(), "%s %s",
                        context.getString(R.string.f_max),
                        context.getString(R.string.inhibitable));
            }
            if (CdcSourceFilters.matchesVMinPtuvInhByDiIn(sps)) {
                return String.format(Locale.getDefault(), "%s %s",
                        context.getString(R.string.v_min1),
                        context.getString(R.string.inhibitable));
            }
            if (CdcSourceFilters.matchesVMaxPtovInhByDiIn(sps)) {
                return String.format(Locale.getDefault(), "%s %s",
                        context.getString(R.string.v_max1),
                        context.getString(R.string.inhibitable));
            }
            if (CdcSourceFilters.matchesVMaxPtuvInhByDiIn(sps)) {
                return String.format(Locale.getDefault(), "%s %s",
                        context.getString(R.string.v_min2),
                        context.getString(R.string.inhibitable));
            }
            if (CdcSourceFilters.matchesVMinPtovInhByDiIn(sps)) {
                return String.format(Locale.getDefault(), "%s %s",
                        context.getString(R.string.v_max2),
                        context.getString(R.string.inhibitable));
            }
            if (CdcSourceFilters.matchesVMinPtuvIsBasedOnVLN(sps)) {
                return String.format(Locale.getDefault(), "%s %s",
                        context.getString(R.string.voltage),
                        context.getString(R.string.twenty_seven_one));
            }
            if (CdcSourceFilters.matchesVMaxPtovIsBasedOnVLN(sps)) {
                return String.format(Locale.getDefault(), "%s %s",
                        context.getString(R.string.voltage),
                        context.getString(R.string.fifty_nine_one));
            }
            if (CdcSourceFilters.matchesVMaxPtuvIsBasedOnVLN(sps)) {
                return String.format(Locale.getDefault(), "%s %s",
                        context.getString(R.string.voltage),
                        context.getString(R.string.twenty_seven_two));
            }
            if (CdcSourceFilters.matchesVMinPtovIsBasedOnVLN(sps)) {
                return String.format(Locale.getDefault(), "%s %s",
                        context.getString(R.string.voltage),
                        context.getString(R.string.fifty_nine_two));
            }
            if (CdcSourceFilters.matchesPdopTripAct(sps)) {
                return String.format(Locale.getDefault(), "%s %s",
                        context.getString(R.string.rp),
                        context.getString(R.string.action));
            }
            if (CdcSourceFilters.matchesPdopInhByDiIn(sps)) {
                return String.format(Locale.getDefault(), "%s %s",
                        context.getString(R.string.rp),
                        context.getString(R.string.inhibitable));
            }
            if (CdcSourceFilters.matchesIdmtlPtocTripAct(sps)) {
                return context.getString(R.string.idmtl_action);
            }
            if (CdcSourceFilters.matchesIdmtlPtocInhByDiIn(sps)) {
                return context.getString(R.string.idmtl_inhib);
            }
            if (CdcSourceFilters.matchesFwdPtocTripAct(sps)) {
                return context.getString(R.string.ifw_action);
            }
            if (CdcSourceFilters.matchesFwdPtocInhByDiIn(sps)) {
                return context.getString(R.string.ifw_inhib);
            }
            if (CdcSourceFilters.matchesRvPtocTripAct(sps)) {
                return context.getString(R.string.irv_action);
            }
            if (CdcSourceFilters.matchesRvPtocInhByDiIn(sps)) {
                return context.getString(R.string.irv_inhib);
            }
        } else if (common instanceof tCdcBcr) {
            // Every tCdcBcr gets the same date_time label whatever its source; the "%s" format
            // passes the string through unchanged.
            return String.format(Locale.getDefault(), "%s",
                    context.getString(R.string.date_time));
        }
        return "";
    }

    /**
     * Builds a rich-text line of the form label, " = ", then the value in <b> tags; when getLabel
     * returns empty, the " = " is left out, giving only the bold value. Example: label L and value
     * V produce "L = <b>V</b>". Both texts are inserted as they are, with no HTML escaping.
     * formatValueForLabel supplies the value, so current settings show in amps with no x_ir
     * conversion.
     */
    static String buildLabelHtml(tCdcCommon common, tCdcAsg phase3, tCdcAsg loopCurr, Context context) {
        String desc = getLabel(common, context);
        if (!"".equals(desc)) {
            desc = desc + " = ";
        }
        desc = desc + "<b>" + formatValueForLabel(common, loopCurr, phase3, false, context) + "</b>";
        return desc;
    }

    /**
     * Fixes formatValueWithUnit's multiplier arguments at m_x_ir 1 and int_x_ir 0, so the x_ir
     * branch is never taken; its boolean goes into the m_single_phase parameter.
     */
    private static String formatValueForLabel(tCdcCommon common, tCdcAsg loopCurr, tCdcAsg phase3,
                                              boolean roundDecimals, Context context) {
        return formatValueWithUnit(common, loopCurr, phase3, roundDecimals, context, 1.0F, 0);
    }

    /**
     * Formats one common as value text with its unit, choosing by runtime type and then by unit
     * code or source predicate. It returns an empty string when nothing matches, including tCdcSps
     * points outside the trip/action sources. m_single_phase switches current settings from amps
     * to a ratio against a reference setting. int_x_ir equal to 1 makes certain currents show
     * divided by m_x_ir with the x_ir suffix.
     */
    public static String formatValueWithUnit(tCdcCommon common, tCdcAsg loopCurr, tCdcAsg phase3,
                                             boolean m_single_phase, Context context,
                                             float m_x_ir, int int_x_ir) {
        if (common instanceof tCdcSps) {
            tCdcSps sps = (tCdcSps) common;
            if (isTripOrAlarm(sps) || CdcSourceFilters.matchesPdopTripAct(sps)
                    || CdcSourceFilters.matchesIdmtlPtocTripAct(sps)) {
                return context.getString(sps.getStVal() ? R.string.trip : R.string.alarm);
            }
        } else if (common instanceof tCdcAsg) {
            tCdcAsg setting = (tCdcAsg) common;
            if (setting.getUnit() == 5) {
                // Without m_single_phase, unit 5 values show in amps, except when int_x_ir is 1
                // and the label text equals the isd, ijam or Ils string. Then value and scale
                // factor are both divided by m_x_ir, so decimals follow the divided step. Example:
                // magnitude 2000, scale factor 100 and m_x_ir 400 give 5 with step 0.25, one
                // decimal, stripped to "5" plus the x_ir suffix. The test compares localized
                // strings, so it follows getLabel.
                if (!m_single_phase) {
                    if (int_x_ir == 1) {
                        if (context.getString(R.string.isd).equals(getLabel(common, context))
                                || context.getString(R.string.ijam).equals(getLabel(common, context))
                                || context.getString(R.string.Ils).equals(getLabel(common, context))) {
                            return formatScaled(
                                    setting.getFloatSetMag() / m_x_ir,
                                    setting.getSVC().getScaleFactor() / m_x_ir,
                                    true) + " " + context.getResources().getString(R.string.x_ir);
                        }
                        return formatScaled(
                                setting.getFloatSetMag(),
                                setting.getSVC().getScaleFactor(),
                                true) + " " + context.getString(R.string.amp);
                    }
                    // Any int_x_ir other than 1 lands here and gets the same amp text as the
                    // unmatched case above.
                    return formatScaled(
                            setting.getFloatSetMag(),
                            setting.getSVC().getScaleFactor(),
                            true) + " " + context.getString(R.string.amp);
                }
                // With m_single_phase set, these current sources show as the ratio of their
                // magnitude to phase3's, and St StrVal as the ratio to loopCurr's, both through
                // ValueFormatter.format3Decimals with no unit. A null reference skips its ratio,
                // and a zero reference magnitude is float division giving infinity or NaN.
                // Anything else falls through to a scaled value without a unit.
                if (phase3 != null && (CdcSourceFilters.matchesLtPtocStrVal(setting)
                        || CdcSourceFilters.matchesPiocStrVal(setting)
                        || CdcSourceFilters.matchesGPtocStrVal(setting))) {
                    return ValueFormatter.format3Decimals(
                            setting.getFloatSetMag() / phase3.getFloatSetMag());
                }
                if (loopCurr != null && CdcSourceFilters.matchesStPtocStrVal(setting)) {
                    return ValueFormatter.format3Decimals(
                            setting.getFloatSetMag() / loopCurr.getFloatSetMag());
                }
                return formatScaled(
                        setting.getFloatSetMag(),
                        setting.getSVC().getScaleFactor(),
                        true);
            }
            // Second, volt, percent and hertz values here all use the setting's own scale factor,
            // unlike describeValue, which adds a decimal for seconds and uses formatFloat for
            // volts.
            if (setting.getUnit() == 4) {
                return formatScaled(
                        setting.getFloatSetMag(),
                        setting.getSVC().getScaleFactor(),
                        true) + " " + context.getString(R.string.second);
            }
            if (setting.getUnit() == 29) {
                return formatScaled(
                        setting.getFloatSetMag(),
                        setting.getSVC().getScaleFactor(),
                        true) + " " + context.getString(R.string.volt);
            }
            if (setting.getUnit() == 102) {
                return formatScaled(
                        setting.getFloatSetMag(),
                        setting.getSVC().getScaleFactor(),
                        true) + " " + context.getString(R.string.percent);
            }
            // Converted to whole kilo-units by rounding magnitude/1000: 1499 gives 1 and 1500
            // gives 2. Math.round on a float returns int, clamping very large values.
            if (setting.getUnit() == 62) {
                int kw = Math.round(setting.getFloatSetMag() / 1000.0F);
                return kw + " " + context.getString(R.string.kW);
            }
            if (setting.getUnit() == 33) {
                return formatScaled(
                        setting.getFloatSetMag(),
                        setting.getSVC().getScaleFactor(),
                        true) + " " + context.getString(R.string.hertz);
            }
            // These two source checks are reached only when the unit code is none of those above.
            // The magnitude is concatenated through Float.toString, so 1500 prints as "1500.0",
            // with no locale formatting or rounding.
            if (CdcSourceFilters.matchesPdopStrVal(setting)) {
                return setting.getFloatSetMag() + " " + context.getString(R.string.watt);
            }
            if (CdcSourceFilters.matchesPdopOpDlTm(setting)) {
                return String.valueOf(setting.getFloatSetMag());
            }
        } else if (common instanceof tCdcEng) {
            tCdcEng eng = (tCdcEng) common;
            // Idmtl curve codes use the same table as describeValue's curve names. The reset-curve
            // source maps 5 and 7 to inverse and definite time. Any other engine returns its
            // setValToString text as it is.
            if (CdcSourceFilters.matchesIdmtlPtocCrv(eng)) {
                switch (eng.getStVal()) {
                    case 1:
                        return context.getString(R.string.sit);
                    case 2:
                        return context.getString(R.string.vit);
                    case 3:
                        return context.getString(R.string.eit);
                    case 4:
                        return context.getString(R.string.hvf);
                    case 6:
                        return context.getString(R.string.dt);
                    default:
                        return context.getString(R.string.na);
                }
            }
            if (CdcSourceFilters.matchesIdmtlPtocRsCrv(eng)) {
                switch (eng.getStVal()) {
                    case 5:
                        return context.getString(R.string.inverse_time);
                    case 7:
                        return context.getString(R.string.definite_time);
                    default:
                        return context.getString(R.string.na);
                }
            }
            return eng.setValToString();
        }
        return "";
    }

    /**
     * Builds a new mutable list of up to 16 cached entries, in the order listed, each looked up
     * with a null data reference and fc 1. Entries missing from CommonCache are skipped, so the
     * list can be shorter or empty and positions are not fixed; callers should find items by
     * content, not by index. The result depends on what the cache holds at the time of the call.
     */
    public static List<tCdcCommon> createDefaultCommons() {
        ArrayList<tCdcCommon> commons = new ArrayList<>();
        addLoadedCommon(commons, null, "", "LPHD", 1, "ARtg");
        addLoadedCommon(commons, null, "Lt", "PTOC", 1, "StrVal");
        addLoadedCommon(commons, null, "Lt", "PTOC", 1, "OpDlTm");
        addLoadedCommon(commons, null, "St", "PTOC", 1, "StrVal");
        addLoadedCommon(commons, null, "St", "PTOC", 1, "OpDlTm");
        addLoadedCommon(commons, null, "St", "PTOC", 1, "Crv");
        addLoadedCommon(commons, null, "", "PIOC", 1, "Mod");
        addLoadedCommon(commons, null, "", "PIOC", 1, "StrVal");
        addLoadedCommon(commons, null, "", "PIOC", 1, "OpDlBeh");
        addLoadedCommon(commons, null, "G", "PTOC", 1, "Mod");
        addLoadedCommon(commons, null, "G", "PTOC", 1, "StrVal");
        addLoadedCommon(commons, null, "G", "PTOC", 1, "OpDlTm");
        addLoadedCommon(commons, null, "G", "PTOC", 1, "Crv");
        addLoadedCommon(commons, null, "Ef", "PTOC", 1, "StrVal");
        addLoadedCommon(commons, null, "Ef", "PTOC", 1, "OpDlTm");
        addLoadedCommon(commons, null, "Lt", "PTOC", 1, "Sgcb");
        return commons;
    }

    /**
     * Maps the unit code of a tCdcAsg to its localized unit string: 5 amp, 4 second, 62 kW, 29
     * volt, 102 percent, 33 hertz. Other codes and all other types give the empty string.
     * describeValue and formatValueWithUnit choose their suffixes on their own, so editing this
     * mapping leaves their output unchanged; within this class only formatSetMagWithUnit uses it.
     */
    public static String getUnitName(tCdcCommon common, Context context) {
        if (common instanceof tCdcAsg) {
            tCdcAsg setting = (tCdcAsg) common;
            if (setting.getUnit() == 5) {
                return context.getString(R.string.amp);
            }
            if (setting.getUnit() == 4) {
                return context.getString(R.string.second);
            }
            if (setting.getUnit() == 62) {
                return context.getString(R.string.kW);
            }
            if (setting.getUnit() == 29) {
                return context.getString(R.string.volt);
            }
            if (setting.getUnit() == 102) {
                return context.getString(R.string.percent);
            }
            if (setting.getUnit() == 33) {
                return context.getString(R.string.hertz);
            }
        }
        return "";
    }

    /**
     * True for the forward and reverse InhByDiIn sources; part of the on/off group in isOnOff.
     */
    private static boolean isFwRvInhibit(tCdcSps sps) {
        return CdcSourceFilters.matchesFwdPtocInhByDiIn(sps) || CdcSourceFilters.matchesRvPtocInhByDiIn(sps);
    }

    /**
     * True for the forward and reverse TripAct sources; part of the trip/alarm group in
     * isTripOrAlarm.
     */
    private static boolean isFwRvAction(tCdcSps sps) {
        return CdcSourceFilters.matchesFwdPtocTripAct(sps) || CdcSourceFilters.matchesRvPtocTripAct(sps);
    }

    /**
     * Calls equals on getSrc() against the two frequency InhByDiIn constants, so the source must
     * be non-null.
     */
    private static boolean isFreqInhibit(tCdcSps sps) {
        return sps.getSrc().equals(BreakerDataRefs.ptufInhByDiIn)
                || sps.getSrc().equals(BreakerDataRefs.ptofInhByDiIn);
    }

    /**
     * The same direct comparison for the two frequency TripAct constants, with the same non-null
     * requirement.
     */
    private static boolean isFreqAction(tCdcSps sps) {
        return sps.getSrc().equals(BreakerDataRefs.ptufTripAct)
                || sps.getSrc().equals(BreakerDataRefs.ptofTripAct);
    }

    /**
     * Groups the voltage, frequency and forward/reverse InhByDiIn sources that describeValue shows
     * as on or off. The Pdop and Idmtl inhibit sources are not in this group and describeValue
     * tests them separately.
     */
    private static boolean isOnOff(tCdcSps sps) {
        return isVoltInhibit(sps) || isFreqInhibit(sps) || isFwRvInhibit(sps);
    }

    /**
     * Groups the voltage, frequency and forward/reverse TripAct sources that describeValue and
     * formatValueWithUnit show as trip or alarm. The Pdop and Idmtl trip sources are tested beside
     * this group, not inside it.
     */
    private static boolean isTripOrAlarm(tCdcSps sps) {
        return isVoltAction(sps) || isFreqAction(sps) || isFwRvAction(sps);
    }

    /**
     * True for any of the four voltage InhByDiIn sources.
     */
    private static boolean isVoltInhibit(tCdcSps sps) {
        return CdcSourceFilters.matchesVMinPtuvInhByDiIn(sps)
                || CdcSourceFilters.matchesVMaxPtovInhByDiIn(sps)
                || CdcSourceFilters.matchesVMaxPtuvInhByDiIn(sps)
                || CdcSourceFilters.matchesVMinPtovInhByDiIn(sps);
    }

    /**
     * True for any of the four voltage TripAct sources.
     */
    private static boolean isVoltAction(tCdcSps sps) {
        return CdcSourceFilters.matchesVMinPtuvTripAct(sps)
                || CdcSourceFilters.matchesVMaxPtovTripAct(sps)
                || CdcSourceFilters.matchesVMaxPtuvTripAct(sps)
                || CdcSourceFilters.matchesVMinPtovTripAct(sps);
    }
}
