/*
 * Static formatting helpers that turn measured values, floats and timestamps into display strings
 * or rounded numbers. Text is formatted with the device's default locale, so decimal separators
 * and date order follow the user's settings. The helpers keep no state and can be called in any
 * order.
 */
package com.welvibex.ui.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.welvibex.pdm.cdc.tCdcBcr;
import com.welvibex.pdm.cdc.tCdcCmv;
import com.welvibex.pdm.cdc.tCdcMv;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class ValueFormatter {


    private static final String LOG_TAG = ValueFormatter.class.getSimpleName();

    /**
     * Adding 500 before dividing rounds half up: 1499 ms gives 1 s and 1500 ms gives 2 s.
     */
    public static long toSeconds(tCdcBcr timeLong) {

        //retrieving Seconds from the timelong object and rounding it
        return (timeLong.getActVal() + 500L) / 1000L;
    }

    /**
     * A fraction of 0.1234 prints as 12.3, with the locale's decimal separator.
     */
    public static String formatPercent(tCdcMv magnitude) {

        //return String.format value multiplied by 100 to give the %
        return String.format(Locale.getDefault(), "%.1f", magnitude.getMag() * 100);

    }

    /**
     * Math.round rounds halves upward: 2.5 gives 3 and -2.5 gives -2.
     */
    public static int toRoundedInt(tCdcCmv roundedInt) {

        // Rounding the magnitude to the nearest integer
        return Math.round(roundedInt.getMag());
    }

    public static String format3Decimals(float current) {

        // returning String format current value to 3 decimals
        return String.format(Locale.getDefault(), "%.3f", current);
    }

    public static String toIntString(float power) {

        // Rounding float to integer and return string value
        return Integer.toString(Math.round(power));
    }

    public static String format1Decimal(float amount) {

        // returning String format current value to 1 decimal
        return String.format(Locale.getDefault(), "%.1f", amount);


    }

    public static String format2Decimals(float time){

        return String.format(Locale.getDefault(),"%.2f",time);
    }

    public static String joinWithSpace(String maxCurrent, String current) {

        // returning string format
        return String.format(Locale.getDefault(), "%s %s", maxCurrent, current);

    }

    public static String joinThree(String enabled, String d, String disabled) {
        return String.format(Locale.getDefault(), "%s %s %s", enabled, d, disabled);
    }

    public static String joinWithInt(String rate, int mBaudRate, String bauds) {

        return String.format(Locale.getDefault(), "%s %d %s", rate, mBaudRate, bauds);
    }

    public static String formatValueWithUnit(String prefix, float value, String unit) {
        // When floor and ceiling agree the value is whole and is printed without decimals, so 5.0
        // with prefix Max and unit A gives Max 5 A; otherwise one decimal is kept, so 2.5 gives
        // Max 2.5 A.
        long downValue = (long) Math.floor(value);
        long upValue = (long) Math.ceil(value);
        if (downValue == upValue) {
            return String.format(Locale.getDefault(), "%s %d %s", prefix, Math.round(value), unit);
        }
        return String.format(Locale.getDefault(), "%s %.1f %s", prefix, value, unit);
    }


    /**
     * get the most suitable date, time format for display
     *
     * @return given date format for display
     */
    private static DateFormat getDateTimeFormat() {
       return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault());
    }

    public static String formatDate(Long time) {
       return DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault()).format(time);
    }

    public static String formatDateTime(Context context, Long value) {
        // Before API 22 a fixed day/month/year pattern is used, with a 12-hour clock and AM/PM
        // marker unless the device is set to 24-hour time; newer releases use the locale's short
        // date and time style.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            DateFormat timeFormat;
            //Getting time format set in phone settings
            boolean is24HourFormat = android.text.format.DateFormat.is24HourFormat(context);
            timeFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.getDefault());

            if (is24HourFormat) {
                timeFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
            }
            return timeFormat.format(value);

        }

        return getDateTimeFormat().format(value);
    }

    /**
     * The value is divided by 1000 before rounding: 1499 gives 1 and 1500 gives 2.
     */
    public static String toKiloString(float armArmsMax) {
        // retruning the string format of kilo.
        return String.format(Locale.getDefault(), "%d", Math.round(armArmsMax / 1000));
    }

    public static float roundFloat(float armArmsMax, int scale) {
        float result=0;
        try {
            // Going through Float.toString rounds the printed decimal, so 2.345 at scale 2 becomes
            // 2.35; NaN or infinity make BigDecimal throw NumberFormatException, which is logged,
            // and 0 is returned.
            BigDecimal bd = new BigDecimal(Float.toString(armArmsMax));
            bd = bd.setScale(scale, BigDecimal.ROUND_HALF_UP);
            result = bd.floatValue();
        }catch (NumberFormatException ne){
            Log.e(LOG_TAG,ne.getMessage(),ne);
        }
        return result;
    }
}
