package app.alarm2;

import android.content.Context;
import android.os.Build;

import com.welvibex.pdm.cdc.common.tCdcTime;

import app.res.strings.StringIds;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers that turn CDC times, epoch milliseconds and alarm codes into display text. Every
 * formatter uses the default locale.
 */
public class TimeAndAlarmFormatter {

    /**
     * Format CDC time for display.
     *
     * @param context  used for the 12/24-hour setting
     * @param cdcTime  CDC time to format
     * @param dateOnly If true, only the date is formatted (no time)
     * @return the formatted text, or an empty string if cdcTime is null
     */
    public static String formatCdcTime(Context context, tCdcTime cdcTime, boolean dateOnly) {
        if (cdcTime == null) {
            return "";
        }

        // The value from getMse is taken as milliseconds since the epoch, as Date(long) expects.
        Date date = new Date(cdcTime.getMse());
        if (dateOnly)
            return formatDate(date);
        else {
            return formatTime(context, date);
        }
    }

    public static String formatTime(Context context, Date date) {
        String style = "";
        // Below API 22 the pattern is chosen explicitly from the 12/24-hour setting
        if (Build.VERSION.SDK_INT < 22) {
            boolean is24Hour = android.text.format.DateFormat.is24HourFormat(context);
            // "hh" runs from 01 to 12 and "a" appends the AM/PM marker, so 13:05 shows as "01:05
            // PM" in an English locale.
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.getDefault());
            if (is24Hour) {
                sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
            }
            style = sdf.format(date);
        } else {
            // From API 22 the locale's SHORT time style decides the layout, and context is not
            // consulted on this branch.
            DateFormat simpleDateFormat = java.text.DateFormat.getTimeInstance(
                    java.text.DateFormat.SHORT, Locale.getDefault());
            style = simpleDateFormat.format(date);
        }

        return style;
    }

    /**
     * Format CDC time for display, with seconds.
     *
     * @param context  used for the 12/24-hour setting
     * @param cdcTime  CDC time to format
     * @param dateOnly If true, only the date is formatted (no time)
     * @return the formatted text, or an empty string if cdcTime is null
     */
    public static String formatCdcTimeWithSeconds(Context context, tCdcTime cdcTime, boolean dateOnly) {
        if (cdcTime == null) {
            return "";
        }

        Date date = new Date(cdcTime.getMse());
        if (dateOnly)
            return formatDate(date);
        else {
            return formatTimeWithSeconds(context, date);
        }
    }

    public static String formatTimeWithSeconds(Context context, Date date) {
        String style = "";

        // Below API 22 the pattern is chosen explicitly from the 12/24-hour setting
        if (Build.VERSION.SDK_INT < 22) {
            boolean is24Hour = android.text.format.DateFormat.is24HourFormat(context);
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss a", Locale.getDefault());
            if (is24Hour) {
                sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            }
            style = sdf.format(date);
        } else {
            // MEDIUM style is used here because it includes seconds, matching the HH:mm:ss pattern
            // of the older branch.
            DateFormat simpleDateFormat = java.text.DateFormat.getTimeInstance(
                    java.text.DateFormat.MEDIUM, Locale.getDefault());
            style = simpleDateFormat.format(date);
        }

        return style;
    }

    /**
     * Format log time for display
     *
     * @param context      used for the 12/24-hour setting
     * @param timeInMillis time in milliseconds
     */
    public static String formatDateTime(Context context, long timeInMillis) {
        String style = "";

        // Below API 22 the pattern is chosen explicitly from the 12/24-hour setting
        if (Build.VERSION.SDK_INT < 22) {
            boolean is24Hour = android.text.format.DateFormat.is24HourFormat(context);
            // This pattern always puts the day first, whereas the API 22+ branch follows the
            // locale's date order.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.getDefault());
            if (is24Hour) {
                sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
            }
            // The long is boxed, and Format.format(Object) treats a Number as epoch milliseconds.
            style = sdf.format(timeInMillis);
        } else {
            DateFormat simpleDateFormat = java.text.DateFormat.getDateTimeInstance(
                    java.text.DateFormat.SHORT, java.text.DateFormat.SHORT,
                    Locale.getDefault());
            style = simpleDateFormat.format(timeInMillis);
        }

        return style;
    }

    /**
     * format log time for display.
     *
     * @param context      used for the 12/24-hour setting
     * @param timeInMillis time in milliseconds
     */
    public static String formatDateTimeWithSeconds(Context context, long timeInMillis) {
        String style = "";

        // Unlike the other formatters, this one has no API level check, so the explicit pattern
        // and the device's 12/24-hour setting apply on every version.
        boolean is24Hour = android.text.format.DateFormat.is24HourFormat(context);
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a", Locale.getDefault());
        if (is24Hour) {
            sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault());
        }
        style = sdf.format(timeInMillis);
        return style;
    }

    /**
     * format log date for display.
     *
     * @param date date to format
     */
    public static String formatDate(Date date) {
        String style = "";
        // SHORT date only, in the locale's field order and with no time part.
        DateFormat dateFormat = DateFormat.getDateInstance(
                java.text.DateFormat.SHORT, Locale.getDefault());
        style = dateFormat.format(date);
        return style;
    }

    public static String getAlarmStatusText(Context context, int alarmStatus) {
        int stringId;
        // Codes are matched exactly. 0x0201 and 0x0301 both read as inactive, 0x0002 and 0x0102
        // both read as active, and any other value yields "".
        switch (alarmStatus) {
            case 0x0100:
                stringId = StringIds.alarm_status_entry;
                break;
            case 0x0200:
                stringId = StringIds.alarm_status_exit;
                break;
            case 0x0201:
                stringId = StringIds.alarm_status_inactive;
                break;
            case 0x0004:
                stringId = StringIds.alarm_status_held;
                break;
            case 0x0002:
                stringId = StringIds.active_alarm;
                break;
            case 0x0300:
                stringId = StringIds.alarm_status_pulse;
                break;
            case 0x0301:
                stringId = StringIds.alarm_status_inactive;
                break;
            case 0x0102:
                stringId = StringIds.active_alarm;
                break;
            default:
                return "";
        }
        return context.getString(stringId);
    }

    public static String getAlarmSeverityText(Context context, int alarmSeverity) {
        int stringId;
        // Only 1, 2 and 4 are recognised. A combined value such as 3 falls to the default and
        // yields "".
        switch (alarmSeverity) {
            case 1:
                stringId = StringIds.alarm_severity_low;
                break;
            case 2:
                stringId = StringIds.alarm_severe;
                break;
            case 4:
                stringId = StringIds.alarm_critical;
                break;
            default:
                return "";
        }
        return context.getString(stringId);
    }

    /**
     * Gets a representative text describing the specified alarm logbook type.
     *
     * @param context Used for getting string references
     * @param type    code of the logbook type
     * @return Text describing the logbook type, or an empty string for an unknown code
     * @see #getAlarmSeverityText
     * @see #getAlarmStatusText
     */
    public static String getAlarmLogbookText(Context context, int type) {
        int stringId;
        // Each code is a single power of two, so a value with several bits set, such as 3, matches
        // no case and yields "".
        switch (type) {
            case 16:
                stringId = StringIds.configuration;
                break;
            case 1:
                stringId = StringIds.trip_behavior;
                break;
            case 4:
                stringId = StringIds.alarm_logbook_diag_maintenance;
                break;
            case 8:
                stringId = StringIds.alarm_logbook_metering;
                break;
            case 2:
                stringId = StringIds.alarm_logbook_protection;
                break;
            case 32:
                stringId = StringIds.alarm_logbook_operation;
                break;
            case 64:
                stringId = StringIds.alarm_logbook_communication;
                break;
            case 128:
                stringId = StringIds.alarm_logbook_int_failure;
                break;
            default:
                return "";
        }
        return context.getString(stringId);
    }
}
