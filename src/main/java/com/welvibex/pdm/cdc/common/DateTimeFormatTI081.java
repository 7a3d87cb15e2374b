package com.welvibex.pdm.cdc.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * This class is in charge of converting 'byte[]'/'long' format to and from
 * 'Date' format.
 */
public final class DateTimeFormatTI081 {

    /* class constants -------------------------------------------------------------------------------------------------------- */
    /**
     * Format as defined by TI081 calendar type format.
     */
    private static final SimpleDateFormat m_sdf = new SimpleDateFormat("dd-M-yyyy HH:mm:ss");

    /* member constants ------------------------------------------------------------------------------------------------------- */
    /**
     * Year offset.
     */
    private static final int YEAR_OFFSET = 2000;

    /**
     * Defines the day of the week.
     */
    public enum DayOfWeek {
        /**
         * Ordinals do not follow the TI081 codes: code 1 is MONDAY, whose ordinal is 0, so
         * conversions go through the switches.
         */
        MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY, SUNDAY, NOT_USED
    };
    /* member variables ------------------------------------------------------------------------------------------------------- */
    /**
     * Is summer time or not.
     */
    private boolean mSummerTime;
    /**
     * Date is valid or not.
     */
    private boolean mIsValid;

    /**
     * Clock is synchronized or not.
     */
    private boolean mIsClockSynchronized;
    /**
     * Years.
     */
    private int mYear;
    /**
     * Months.
     */
    private int mMonth;
    /**
     * Days.
     */
    private int mDay;
    /**
     * Day of the week.
     */
    private DayOfWeek mDayOfWeek;
    /**
     * Hours.
     */
    private int mHours;
    /**
     * Minutes.
     */
    private int mMinutes;
    /**
     * Seconds.
     */
    private int mSeconds;
    /**
     * Milliseconds to add to the seconds to get the total.
     */
    private int mMillis;

    /**
     * Constructor for DateTimeFormatTI081 class from a time stamp in milliseconds.
     *
     * @param aTimeStampInMilliSec
     */
    public DateTimeFormatTI081(long aTimeStampInMilliSec, boolean aSummerTime, boolean aIsValid, boolean aIsClockSynchronized) {
        mSummerTime = aSummerTime;
        mIsValid = aIsValid;
        mIsClockSynchronized = aIsClockSynchronized;
        // Fields come from the JVM default time zone. The summer flag is taken as given, not
        // derived from the calendar.
        Calendar lCalendar = Calendar.getInstance();
        lCalendar.setTimeInMillis(aTimeStampInMilliSec);
        mYear = lCalendar.get(Calendar.YEAR);
        mMonth = lCalendar.get(Calendar.MONTH) + 1;
        mDay = lCalendar.get(Calendar.DAY_OF_MONTH);
        DayOfWeek dow;
        // Calendar numbers the week from Sunday, so days are mapped by name rather than by
        // ordinal.
        switch (lCalendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                dow = DayOfWeek.SUNDAY;
                break;
            case Calendar.MONDAY:
                dow = DayOfWeek.MONDAY;
                break;
            case Calendar.TUESDAY:
                dow = DayOfWeek.TUESDAY;
                break;
            case Calendar.WEDNESDAY:
                dow = DayOfWeek.WEDNESDAY;
                break;
            case Calendar.THURSDAY:
                dow = DayOfWeek.THURSDAY;
                break;
            case Calendar.FRIDAY:
                dow = DayOfWeek.FRIDAY;
                break;
            case Calendar.SATURDAY:
                dow = DayOfWeek.SATURDAY;
                break;
            default:
                dow = DayOfWeek.NOT_USED;
                break;
        }
        mDayOfWeek = dow;
        mHours = lCalendar.get(Calendar.HOUR_OF_DAY);
        mMinutes = lCalendar.get(Calendar.MINUTE);
        mSeconds = lCalendar.get(Calendar.SECOND);
        mMillis = lCalendar.get(Calendar.MILLISECOND);
    }

    /**
     * Constructor for DateTimeFormatTI081 class from DateTime in the CDC wrapper.
     *
     * @param aTime
     */
    public DateTimeFormatTI081(tCdcTime aTime) {
        // aTime must not be null, and the summer flag is always false. GetDateTimeFormatCdcTime
        // accepts null.
        this(aTime.getMse(), false, aTime.isValid(), aTime.isSynchronized());
    }

    /**
     * Constructor for DateTimeFormatTI081 class from DateTime in TI081.
     *
     * @param aSummerTime
     * @param aIsValid
     * @param aYear
     * @param aMonth
     * @param aDay
     * @param aDayOfWeek
     * @param aHours
     * @param aMinutes
     * @param aSeconds
     * @param aMillis
     */
    public DateTimeFormatTI081(boolean aSummerTime, boolean aIsValid, int aYear, int aMonth, int aDay, DayOfWeek aDayOfWeek,
            int aHours, int aMinutes, int aSeconds, int aMillis, boolean aIsClockSynchronized) {
        // No field is range-checked here. aDayOfWeek must not be null, or toString throws when it
        // switches on it.
        mSummerTime = aSummerTime;
        mIsValid = aIsValid;
        mYear = aYear;
        mMonth = aMonth;
        mDay = aDay;
        mDayOfWeek = aDayOfWeek;
        mHours = aHours;
        mMinutes = aMinutes;
        mSeconds = aSeconds;
        mMillis = aMillis;
        mIsClockSynchronized = aIsClockSynchronized;
    }

    /**
     * Process and return the date as a string (dd-mm-yyyy hh:mm:ss) in order to format it.
     *
     * @pre : none
     * @post: a string representing the date is produced as dd-mm-yyyy hh:mm:ss
     * @param none
     * @return a string representing: date as dd-mm-yyyy hh:mm:ss
     */
    private final String GetDateAsStringToFormat() {
        // Fields are written without zero padding; for example, hours 7, minutes 4 and seconds 9
        // give 7:4:9. m_sdf still parses this, since SimpleDateFormat ignores field widths for
        // delimited numbers.
        StringBuilder lStringToFormat = new StringBuilder().append(Integer.toString(mDay)).append("-").append(Integer.toString(mMonth))
                .append("-").append(Integer.toString(mYear)).append(" ").append(Integer.toString(mHours)).append(":").append(Integer.toString(mMinutes))
                .append(":").append(Integer.toString(mSeconds));
        return lStringToFormat.toString();
    }

    /**
     * Generate a DateTime from a tCdcTime, or an invalid DateTime at time 0 if none is given.
     *
     * @return a DateTime
     */
    public static final DateTimeFormatTI081 GetDateTimeFormatCdcTime(tCdcTime aTime) {
        DateTimeFormatTI081 lDateTime;
        // A null time gives an invalid, unsynchronized value at 0 ms, read in the JVM default time
        // zone.
        if (aTime == null) {
            lDateTime = new DateTimeFormatTI081(0, false, false, false);
        } else {
            lDateTime = new DateTimeFormatTI081(aTime.getMse(), false, aTime.isValid(), aTime.isSynchronized());
        }
        return lDateTime;
    }

    /**
     * Process a sequence of eight bytes starting at offset position (6 bytes - Date, 2 bytes - Milliseconds).
     *
     * @pre : none
     * @post: an object DateTime in TI081 can be created
     * @param DateTime [byte [ ] - format TI081 - 8 consecutive Bytes starting from offset inclusive]
     * @param offset [int - 0 based start index]
     * @return an object DateTime in TI081
     */
    public static final DateTimeFormatTI081 GetDateTimeFormatTI081(byte[] aTI081Data, int aOffset) {
        // Tests the clock-synchronized flag in the byte after the 8 date bytes, when the array
        // holds one.
        return GetDateTimeFormatTI081(aTI081Data, aOffset, true);
    }

    public static final DateTimeFormatTI081 GetDateTimeFormatTI081(byte[] aTI081Data, int aOffset, boolean aTestClockSynchronized) {
        // Returns null when fewer than 8 bytes follow aOffset. A ninth byte, if present, is read
        // only for the clock-synchronized flag.
        if ((aTI081Data.length - aOffset) < 8) {
            return null;
        }
        boolean lSummerTime;
        boolean lIsValid;
        // Byte 0 is never read. The year keeps only the low 7 bits above YEAR_OFFSET, so it spans
        // 2000 to 2127. The month takes the low 4 bits, the day the low 5 bits, and the day of
        // week the top 3 bits of the same day byte.
        int lYears = YEAR_OFFSET + (aTI081Data[aOffset + 1] & 0x7F);
        int lMonths = aTI081Data[aOffset + 2] & 0x0F;
        int lDays = aTI081Data[aOffset + 3] & 0x1F;
        int lDayOfWeek = (aTI081Data[aOffset + 3] & 0xE0) >> 5;
        int lHours = aTI081Data[aOffset + 4] & 0x1F;
        int lMinutes = aTI081Data[aOffset + 5] & 0x3F;
        // Bytes 6 and 7 hold seconds and milliseconds as one big-endian millisecond count. For
        // example, 0xEA 0x5F gives 59999, which is 59 s and 999 ms. Counts of 60000 or more give
        // seconds above 59 and fail the range check below.
        int lMillis = ((aTI081Data[aOffset + 6] & 0xFF) << 8) + (aTI081Data[aOffset + 7] & 0xFF);
        int lSeconds = lMillis / 1000;
        lMillis -= (lSeconds * 1000);
        lIsValid = (aTI081Data[aOffset + 5] & 0x80) == 0;
        lSummerTime = (aTI081Data[aOffset + 4] & 0x80) != 0;
        boolean lTestClockSynchronized;
        if (aTestClockSynchronized && (aTI081Data.length > (aOffset + 8))) {
            // Extract IC bit in the extra byte after the DateTime data
            lTestClockSynchronized = (aTI081Data[aOffset + 8] & 0x20) != 0;
        } else {
            // No extra byte after DateTime data OR test for clock sync not requested => consider clock synchronized
            lTestClockSynchronized = true;
        }
        DayOfWeek lDayOfWeekEnum;
        // Codes 1 to 7 run from Monday to Sunday, and 0 maps to NOT_USED.
        switch (lDayOfWeek) {
            case 1:
                lDayOfWeekEnum = DayOfWeek.MONDAY;
                break;
            case 2:
                lDayOfWeekEnum = DayOfWeek.TUESDAY;
                break;
            case 3:
                lDayOfWeekEnum = DayOfWeek.WEDNESDAY;
                break;
            case 4:
                lDayOfWeekEnum = DayOfWeek.THURSDAY;
                break;
            case 5:
                lDayOfWeekEnum = DayOfWeek.FRIDAY;
                break;
            case 6:
                lDayOfWeekEnum = DayOfWeek.SATURDAY;
                break;
            case 7:
                lDayOfWeekEnum = DayOfWeek.SUNDAY;
                break;
            default:
                lDayOfWeekEnum = DayOfWeek.NOT_USED;
                break;
        }
        // The day is only checked against 31, not against the length of the month, and the year is
        // never rejected.
        boolean lIsValidDateTime = (lMonths <= 12 && lMonths != 0) && (lDays <= 31 && lDays != 0) && (lHours <= 23) && (lMinutes <= 59) && (lSeconds <= 59);
        // A field out of range, or the invalid flag being set, resets the value to YEAR_OFFSET,
        // January 1, 00:00:00.000 with no day of week, and marks it invalid. The summer and
        // clock-synchronized flags keep the values read from the bytes.
        if (lIsValidDateTime) {
            if (!lIsValid) {
                lDayOfWeekEnum = DayOfWeek.NOT_USED;
                lIsValid = false;
                lYears = YEAR_OFFSET;
                lMonths = 1;
                lDays = 1;
                lDayOfWeekEnum = DayOfWeek.NOT_USED;
                lHours = 0;
                lMinutes = 0;
                lSeconds = 0;
                lMillis = 0;
            }
        } else {
            lDayOfWeekEnum = DayOfWeek.NOT_USED;
            lIsValid = false;
            lYears = YEAR_OFFSET;
            lMonths = 1;
            lDays = 1;
            lDayOfWeekEnum = DayOfWeek.NOT_USED;
            lHours = 0;
            lMinutes = 0;
            lSeconds = 0;
            lMillis = 0;
        }
        return new DateTimeFormatTI081(lSummerTime, lIsValid, lYears, lMonths, lDays, lDayOfWeekEnum, lHours, lMinutes, lSeconds, lMillis,
                lTestClockSynchronized);
    }

    /**
     * Process a DateTime in ULP given as long value.
     *
     * @param aTimeInULP [long - DateTime in ULP]
     * @param aSummerTime [boolean]
     * @param aIsValid   [boolean]
     * @param aIsClockSynchronized   [boolean]
     * @return an object DateTime in TI081
     * @pre : none
     * @post: an object DateTime in TI081 is generated
     */
    public static final DateTimeFormatTI081 GetDateTimeFormatULP(long aTimeInULP, boolean aSummerTime, boolean aIsValid,
            boolean aIsClockSynchronized) {
        // Fields are taken in UTC, whereas the millisecond constructor uses the JVM default time
        // zone. The day of week is always NOT_USED.
        Calendar lCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // The ULP count is shifted by 946684800 s onto the Java epoch, so an aTimeInULP of 0
        // becomes 946684800000 ms.
        long lTimeSinceEpochInMilli = aTimeInULP + (946684800L * 1000L);
        lCalendar.setTimeInMillis(lTimeSinceEpochInMilli);
        return new DateTimeFormatTI081(aSummerTime, aIsValid, lCalendar.get(Calendar.YEAR), lCalendar.get(Calendar.MONTH) + 1,
                lCalendar.get(Calendar.DAY_OF_MONTH), DayOfWeek.NOT_USED, lCalendar.get(Calendar.HOUR_OF_DAY), lCalendar.get(Calendar.MINUTE),
                lCalendar.get(Calendar.SECOND), lCalendar.get(Calendar.MILLISECOND), aIsClockSynchronized);
    }

    /**
     * Process a sequence of six bytes (4 bytes - seconds, 2 bytes - milliseconds and flags) starting at offset position inclusive.
     * If the byte[] array contains less than 6 bytes from the offset, this method shall return 'null'.
     *
     * @pre : none
     * @post: an object DateTimeFormatULP can be created or 'null' if aULPData doesn't contain enough elements to create a DateTimeFormatULP object
     * @param aULPData [byte[] - format ULP - 6 consecutive Bytes starting from offset inclusive]
     * @param offset [int - 0 based start index]
     * @return an object DateTimeFormatULP initialized with aULPData seconds and milliseconds
     */
    public static final DateTimeFormatTI081 GetDateTimeFormatULP(byte[] aULPData, int aOffset) {
        // Returns null when fewer than 6 bytes follow aOffset.
        if ((aULPData.length - aOffset) < 6) {
            return null;
        }
        // Seconds are assembled as a signed 32-bit value
        int lSeconds = ((aULPData[aOffset++] & 0xFF) << 24) + ((aULPData[aOffset++] & 0xFF) << 16)
                + ((aULPData[aOffset++] & 0xFF) << 8) + (aULPData[aOffset++] & 0xFF);
        long lTime = (long) lSeconds * 1000L;
        // The low 2 bits of byte 4 are the high bits of the milliseconds, so up to 1023 ms can be
        // added. For example, 00 00 00 3C 03 E7 gives 60 s + 999 ms = 60999 ms.
        long lMillis = ((aULPData[aOffset] & 3) << 8) + (aULPData[aOffset + 1] & 0xFF);
        lTime += lMillis;
        // Bit 0x20 of byte 4 marks a valid time and bit 0x10 a synchronized clock. The summer flag
        // is always false.
        return GetDateTimeFormatULP(lTime, false, (aULPData[aOffset] & 0x20) != 0,
                (aULPData[aOffset] & 0x10) != 0);
    }

    /**
     * Convert the day of the week from enum to String.
     *
     * @pre : mDayOfWeek is defined
     * @post: a string representation of the day of Week is returned
     * @param none
     * @return a string representation of the day of Week
     */
    private final String getDayOfWeekAsString() {
        switch (mDayOfWeek) {
            case MONDAY:
                return "Monday";
            case TUESDAY:
                return "Tuesday";
            case WEDNESDAY:
                return "Wednesday";
            case THURSDAY:
                return "Thursday";
            case FRIDAY:
                return "Friday";
            case SATURDAY:
                return "Saturday";
            case SUNDAY:
                return "Sunday";
            case NOT_USED:
                return "Day of week not specified";
            default:
                break;
        }
        return "Error";
    }

    /**
     * Return a day.
     *
     * @param none
     * @return An int representing the day
     */
    public final int GetDay() {
        return mDay;
    }

    /**
     * Return a day of week.
     *
     * @param none
     * @return a Day of week
     */
    public final DayOfWeek GetDayOfWeek() {
        return mDayOfWeek;
    }

    /**
     * Return an hour.
     *
     * @param none
     * @return An int representing the hour
     */
    public final int GetHours() {
        return mHours;
    }

    /**
     * Milliseconds to add to the amount of seconds.
     *
     * @param none
     * @return An int representing the number of milliseconds to add to the amount of seconds
     */
    public final int GetMillis() {
        return mMillis;
    }

    /**
     * Return a minute.
     *
     * @param none
     * @return An int representing the minute
     */
    public final int GetMinutes() {
        return mMinutes;
    }

    /**
     * Return a month.
     *
     * @param none
     * @return An int representing the month
     */
    public final int GetMonth() {
        return mMonth;
    }

    /**
     * Return the seconds.
     *
     * @param none
     * @return An int representing the seconds
     */
    public final int GetSeconds() {
        return mSeconds;
    }

    /**
     * Convert a DateTime representation into the number of miliseconds from January 1st, 1970, 00:00:0.
     *
     * @pre : none
     * @post: a long value denoting DateTime in milli-seconds is returned
     * @param none
     * @return a long value denoting DateTime in milli-seconds
     */
    public final long GetTimeInMillis() {
        long lReturnValue = 0;
        if (IsValid()) {
            try {
                // m_sdf is one shared SimpleDateFormat, which is not thread-safe, so every parse
                // holds its lock.
                synchronized (m_sdf) {
                    // The date is parsed in the JVM default time zone to whole seconds, so the
                    // milliseconds are added afterwards. An invalid date, or one that fails to
                    // parse, yields 0.
                    lReturnValue = m_sdf.parse(GetDateAsStringToFormat()).getTime();
                    lReturnValue += GetMillis();
                }
            } catch (ParseException e) {
                // An unparsable date yields 0
            }
        }
        return lReturnValue;
    }

    /**
     * Return a year.
     *
     * @param none
     * @return An int representing the year
     */
    public final int GetYear() {
        return mYear;
    }

    /**
     * Is the clock synchronized.
     *
     * @param none
     * @return 'true' if the clock is synchronized, 'false' otherwise.
     */
    public final boolean IsClockSynchronized() {
        return mIsClockSynchronized;
    }

    /**
     * Is summer time.
     *
     * @param none
     * @return 'true' if date is summer time, 'false' otherwise.
     */
    public final boolean IsSummerTime() {
        return mSummerTime;
    }

    /**
     * Is date valid.
     *
     * @param none
     * @return 'true' if date is valid, 'false' otherwise.
     */
    public final boolean IsValid() {
        return mIsValid;
    }

    /**
     * Process a byte[] containing a DateTime in TI081 format.
     *
     * @pre : none
     * @post: a byte[] containing the DateTime in TI081 format is generated
     * @param none
     * @return a byte[] containing the DateTime in TI081 format
     */
    public byte[] getIntoBytesFormatTI081() {
        byte[] lTI081Data = new byte[10];
        // Set reserved bits to 0 in first TI81 marquer
        lTI081Data[0] = 0;
        // The year is written as an offset from YEAR_OFFSET, and the day byte carries no
        // day-of-week bits.
        lTI081Data[1] = (byte) (mYear - YEAR_OFFSET);
        lTI081Data[2] = (byte) mMonth;
        lTI081Data[3] = (byte) mDay;
        if (mSummerTime) {
            lTI081Data[4] = (byte) 0x80;
        } else {
            lTI081Data[4] = 0;
        }
        // Hours share byte 4 with the summer bit 0x80, and minutes share byte 5 with the invalid
        // bit 0x80, matching the masks used when decoding.
        lTI081Data[4] |= mHours;
        if (mIsValid) {
            // Set invalid bit to 0
            lTI081Data[5] = (byte) mMinutes;
        } else {
            // Set invalid bit to 1
            lTI081Data[5] = (byte) (mMinutes | 0x80);
        }
        // Seconds and milliseconds go out as one 16-bit count, so 59 s 999 ms gives 59999, written
        // as bytes 0xEA 0x5F.
        int lMillis = mSeconds * 1000 + mMillis;
        lTI081Data[6] = (byte) (lMillis >> 8);
        lTI081Data[7] = (byte) (lMillis & 0xff);

        // Set reserved bits to 0 in second TI81 marquer
        lTI081Data[8] = 0;
        // Byte 9 carries 0x01 when the clock is synchronized.
        if (mIsClockSynchronized) {
            lTI081Data[9] = 0x01;
        } else {
            lTI081Data[9] = 0;
        }
        return lTI081Data;
    }

    /**
     * Process a byte[] containing a DateTime in ULP format. Bytes 4 and 5 contain the milliseconds and the flags.
     *
     * @pre : none
     * @post: a byte[] containing the DateTime in ULP format with milliseconds is generated
     * @param none
     * @return a byte[] containing the DateTime in ULP format that also contains the milliseconds given by mMillis
     */
    public byte[] getIntoBytesFormatULP() {
        byte[] lULPData = new byte[8];
        long lDateTimeInMillis = GetTimeInMillis();
        // The fields count as UTC, as GetDateTimeFormatULP(long, ...) reads them, so the zone
        // offset that GetTimeInMillis() took off is put back.
        if (IsValid()) {
            lDateTimeInMillis += TimeZone.getDefault().getOffset(lDateTimeInMillis);
        }
        // The offset subtracted here is the 946684800 s that GetDateTimeFormatULP(long, ...) adds.
        // The int cast keeps only the low 32 bits. An invalid date has GetTimeInMillis() equal to
        // 0, which stores -946684800.
        int lTimeInSeconds = (int) ((lDateTimeInMillis / 1000) - 946684800 & 0xffffffff);
        lULPData[0] = (byte) ((lTimeInSeconds >> 24) & 0xff);
        lULPData[1] = (byte) ((lTimeInSeconds >> 16) & 0xff);
        lULPData[2] = (byte) ((lTimeInSeconds >> 8) & 0xff);
        lULPData[3] = (byte) (lTimeInSeconds & 0xff);
        // Byte 4 takes the high bits of mMillis (at most 3 for values below 1000) and byte 5 the
        // low 8 bits, so 999 ms gives 0x03 and 0xE7. Bytes 6 and 7 of the array are never written
        // and stay 0.
        lULPData[4] = (byte) ((mMillis >> 8) & 0xff);
        lULPData[5] = (byte) (mMillis & 0xff);
        // Bit 0x40 is always set. The 0x20 and 0x10 bits below are the valid and synchronized bits
        // that GetDateTimeFormatULP(byte[], int) reads back.
        lULPData[4] |= 0x40;
        if (this.mIsValid) {
            lULPData[4] |= 0x20;
        }
        if (this.mIsClockSynchronized) {
            lULPData[4] |= 0x10;
        }
        return lULPData;
    }

    /**
     * Return a tCdcTime type, related to the DateTime value
     *
     * @pre :None
     * @post: a tCdcTime is returned
     * @param None
     * @return a tCdcTime
     */
    public tCdcTime getIntoTCdcTime() {
        // The summer flag is not carried over, and an invalid date gives a time of 0.
        int flags = 0;
        // Bit 0: clock not synchronized, bit 1: invalid time
        if (!IsClockSynchronized()) {
            flags |= 1;
        }
        if (!IsValid()) {
            flags |= 2;
        }
        return new tCdcTime(GetTimeInMillis(), flags);
    }

    /**
     * Return a string representation of the DateTime
     *
     * @pre : None
     * @post: a string representing the DateTime as: <day> <dd/mm/yyyy> <hh:mm:ss>
     * @param None
     * @return a string representing DateTime
     */
    @Override
    public final String toString() {
        StringBuilder lDateTimeAsString = new StringBuilder().append(getDayOfWeekAsString()).append(" ").append(Integer.toString(mDay)).append("/")
                .append(Integer.toString(mMonth)).append("/").append(Integer.toString(mYear)).append(" ").append(Integer.toString(mHours))
                .append(":").append(Integer.toString(mMinutes)).append(":").append(Integer.toString(mSeconds));
        return lDateTimeAsString.toString();
    }
}
