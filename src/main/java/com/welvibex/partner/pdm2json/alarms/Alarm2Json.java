/*
 * Converts alarm records between a JSON text form and tCdcAlm arrays, in both directions. Reading
 * parses a file or string into a JSONObject, walks its "members" array, maps each entry's text
 * fields to integer codes through switch tables, and hands the dataset arrays to CdcJsonHelper.
 * Writing runs the reverse tables and the same helper for each alarm, then wraps the results under
 * "members". All methods are static and share no state, and each call builds its own parser and
 * date formatters.
 */
package com.welvibex.partner.pdm2json.alarms;

import com.welvibex.partner.pdm2json.helper.CdcJsonHelper;
import com.welvibex.pdm.cdc.common.tCdcAlm;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcTime;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;
import org.json.simple.parser.JSONParser;

public final class Alarm2Json {
    /**
     * Keys and values shared by the reader and the writer; status, severity and logbook text must
     * match these exactly, including case, or the reader falls back to its default code.
     */
    private static final String ACTIVE = "Active";
    private static final String CDC_LIST = "cdcList";
    private static final String COMMUNICATION = "Communication";
    private static final String CONFIGURATION = "Configuration";

    private static final String DATASET_AFTER_ALM = "dataSetAfterAlm";

    private static final String DATASET_BEFORE_ALM = "dataSetBeforeAlm";
    private static final String DIAG_MAINTENANCE = "DiagMaintenance";
    private static final String ENTRY = "Entry";
    /**
     * Combined status names are matched as whole strings, so "Entry|Active" is never split on the
     * pipe.
     */
    private static final String ENTRY_ACTIVE = "Entry|Active";
    private static final String EXIT = "Exit";
    private static final String EXIT_INACTIVE = "Exit|Inactive";
    private static final String HELD = "Held";
    private static final String HIGH = "High";
    private static final String INACTIVE = "Inactive";
    private static final String INTERNAL_FAILURE = "InternalFailure";
    private static final String LOG_BOOK = "logbook";
    private static final String LOW = "Low";
    private static final String MEDIUM = "Medium";
    private static final String MEMBERS = "members";
    private static final String METERING = "Metering";
    private static final String NAME = "name";
    private static final String OPERATION = "Operation";
    private static final String PROTECTION = "Protection";
    private static final String PULSE = "Pulse";
    private static final String PULSE_INACTIVE = "Pulse|Inactive";
    private static final String SEQ_NB = "seqNb";
    private static final String SEVERITY = "severity";
    private static final String STATUS = "status";
    private static final String TIME = "time";
    private static final String TIME_QUALITY = "timeQuality";
    private static final String TRIP = "Trip";
    private static final String UNKNOWN = "Unknown";

    private Alarm2Json()
    {
        // nothing
    }

    /**
     * CdcJsonHelper takes a JSON string shaped as {"cdcList": [...]}, so the array is wrapped
     * under that key in a fresh object and serialized first. A missing key or a non-array value
     * returns null, and the alarm then holds no dataset.
     */
    private static tCdcCommon[] getDataset(final JSONObject jObject, final String jName)
    {
        if (jObject != null && jObject.containsKey(jName) && (jObject.get(jName) instanceof JSONArray))
        {
            final JSONObject jCdcList = new JSONObject();
            jCdcList.put(CDC_LIST, (JSONArray) jObject.get(jName));

            final List<tCdcCommon> dataList = CdcJsonHelper.json2CdcList(jCdcList.toJSONString());
            return dataList.toArray(new tCdcCommon[0]);
        }

        return null;
    }

    /**
     * Serializes through the helper, then parses the text again to pull out the "cdcList" array.
     * This nests the dataset as structured JSON instead of as a quoted string. A parse failure or
     * a missing array yields null, which writeAlarms stores as a JSON null.
     */
    @SuppressWarnings("unchecked")
    private static JSONArray getDatasetString(final tCdcCommon[] dataset)
    {
        if (dataset == null)
            return null;

        final String scdcList = CdcJsonHelper.cdcList2Json(Arrays.asList(dataset), false);

        try
        {
            final JSONParser jParser = new JSONParser();
            final JSONObject jCdcList = (JSONObject) jParser.parse(scdcList);
            if (jCdcList.get(CDC_LIST) != null && (jCdcList.get(CDC_LIST) instanceof JSONArray))
                return (JSONArray) jCdcList.get(CDC_LIST);
        }
        catch (ParseException e) {
            // do nothing
        }

        return null;
    }

    /**
     * Returns null when the file can't be read, isn't valid JSON, or holds a top-level array
     * rather than an object. The reader is closed in every case.
     */
    private static JSONObject getJSONFromFile(final File iFile)
    {
        if (iFile == null)
            return null;

        final JSONParser jsonParser = new JSONParser();

        try (FileReader reader = new FileReader(iFile))
        {
            final Object parsed = jsonParser.parse(reader);
            return parsed instanceof JSONObject ? (JSONObject) parsed : null;
        }
        catch (IOException | ParseException e1) {
            // Parse error
        }
        return null;
    }

    private static JSONObject getJSONFromString(final String json)
    {
        if (json == null)
            return null;

        final JSONParser jsonParser = new JSONParser();

        try
        {
            final Object parsed = jsonParser.parse(json);
            return parsed instanceof JSONObject ? (JSONObject) parsed : null;
        }
        catch (ParseException e) {
            // Parse error
        }
        return null;
    }

    /**
     * Maps each logbook name to a single bit, e.g. "Metering" gives 0x08. A missing name and an
     * unknown name both fall back to 0x01, the Trip bit.
     */
    private static int getLogBook(final JSONObject jAlarm)
    {
        final String logBookSz = getStringFromJson(jAlarm, LOG_BOOK);

        if (logBookSz == null)
            return 1;

        final int logBook;
        switch (logBookSz)
        {
            case PROTECTION:
                logBook = 0x02;
                break;
            case TRIP:
                logBook = 0x01;
                break;
            case DIAG_MAINTENANCE:
                logBook = 0x04;
                break;
            case METERING:
                logBook = 0x08;
                break;
            case CONFIGURATION:
                logBook = 0x10;
                break;
            case OPERATION:
                logBook = 0x20;
                break;
            case COMMUNICATION:
                logBook = 0x40;
                break;
            case INTERNAL_FAILURE:
                logBook = 0x80;
                break;
            default:
                return 0x01;
        }

        return logBook;
    }

    /**
     * Inverse of getLogBook. Any value that is not exactly one of the eight bits becomes
     * "Inactive", for example 0 or 0x03 (Trip plus Protection). Reading "Inactive" back yields
     * 0x01, so such values do not round-trip.
     */
    private static String getLogBookString(final int logBook)
    {
        final String logBookSz;
        switch (logBook)
        {
            case 0x02:
                logBookSz = PROTECTION;
                break;
            case 0x01:
                logBookSz = TRIP;
                break;
            case 0x04:
                logBookSz = DIAG_MAINTENANCE;
                break;
            case 0x08:
                logBookSz = METERING;
                break;
            case 0x10:
                logBookSz = CONFIGURATION;
                break;
            case 0x20:
                logBookSz = OPERATION;
                break;
            case 0x40:
                logBookSz = COMMUNICATION;
                break;
            case 0x80:
                logBookSz = INTERNAL_FAILURE;
                break;
            default:
                logBookSz = INACTIVE;
                break;
        }

        return logBookSz;
    }

    /**
     * json-simple parses whole numbers as Long, so only those are read. A missing key, or a
     * decimal such as 3.0 (parsed as Double), gives 0.
     */
    private static long getLongFromJson(final JSONObject jObject, final String jName)
    {
        long value = 0;

        if (jObject != null && jName != null)
        {
            final Object obj = jObject.get(jName);

            if (obj != null && obj instanceof Long)
                value = (Long) obj;
        }

        return value;
    }

    /**
     * Low, Medium and High map to 1, 2 and 4. A missing or unrecognised severity gives 0.
     */
    private static int getSeverity(final JSONObject jAlarm)
    {
        final String severitySz = getStringFromJson(jAlarm, SEVERITY);

        if (severitySz == null)
            return 0;

        final int severity;
        switch (severitySz)
        {
            case LOW:
                severity = 1;
                break;
            case MEDIUM:
                severity = 2;
                break;
            case HIGH:
                severity = 4;
                break;
            default:
                severity = 0;
                break;
        }

        return severity;
    }

    /**
     * 0 and any other unmapped value become "Unknown", which getSeverity reads back as 0.
     */
    private static String getSeverityString(final int severity)
    {
        final String severitySz;
        switch (severity)
        {
            case 1:
                severitySz = LOW;
                break;
            case 2:
                severitySz = MEDIUM;
                break;
            case 4:
                severitySz = HIGH;
                break;
            default:
                severitySz = UNKNOWN;
                break;
        }

        return severitySz;
    }

    /**
     * The low bits hold the state (1 inactive, 2 active, 4 held) and 256, 512 or 768 mark entry,
     * exit or pulse. So "Entry|Active" is 256 + 2 = 258, and "Pulse|Inactive" is 768 + 1 = 769. A
     * missing or unmatched name, including "Inactive" itself, gives 1.
     */
    private static int getStatus(final JSONObject jAlarm)
    {
        final String statusSz = getStringFromJson(jAlarm, STATUS);

        if (statusSz == null)
            return 1;

        final int status;
        switch (statusSz)
        {
            case ACTIVE:
                status = 2;
                break;
            case HELD:
                status = 4;
                break;
            case ENTRY_ACTIVE:
                status = 258;
                break;
            case EXIT_INACTIVE:
                status = 513;
                break;
            case ENTRY:
                status = 256;
                break;
            case EXIT:
                status = 512;
                break;
            case PULSE_INACTIVE:
                status = 769;
                break;
            case PULSE:
                status = 768;
                break;
            default:
                status = 1;
                break;
        }


        return status;
    }

    /**
     * Any unlisted code, including 1, becomes "Inactive", which getStatus turns back into 1.
     */
    private static String getStatusString(final int status)
    {
        final String statusSz;
        switch (status)
        {
            case 2:
                statusSz = ACTIVE;
                break;
            case 4:
                statusSz = HELD;
                break;
            case 258:
                statusSz = ENTRY_ACTIVE;
                break;
            case 513:
                statusSz = EXIT_INACTIVE;
                break;
            case 256:
                statusSz = ENTRY;
                break;
            case 512:
                statusSz = EXIT;
                break;
            case 769:
                statusSz = PULSE_INACTIVE;
                break;
            case 768:
                statusSz = PULSE;
                break;
            default:
                statusSz = INACTIVE;
                break;
        }

        return statusSz;
    }

    /**
     * Returns null for a missing key and for a non-string value, such as a number.
     */
    private static String getStringFromJson(final JSONObject jObject, final String jName)
    {
        String value = null;

        if (jObject != null && jName != null)
        {
            final Object obj = jObject.get(jName);

            if (obj != null && obj instanceof String)
                value = (String) obj;
        }

        return value;
    }

    /**
     * Tries the millisecond pattern first, then the seconds-only one. For example, "05/03/2021
     * 14:02:07" fails the first because it has no ".SSS" part, then matches the second. Parsing
     * with a ParsePosition returns null instead of throwing, and any text after a match is
     * ignored. Dates are read in the JVM's default time zone, the same zone getTimeString writes
     * in.
     */
    private static tCdcTime getTCdcTime(final JSONObject jAlarm)
    {
        final String timeSz = getStringFromJson(jAlarm, TIME);

        if (timeSz == null)
            return new tCdcTime();

        // SimpleDateFormat is not thread-safe, so a new instance is built on every call rather
        // than shared.
        final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss.SSS");
        Date date = sdf.parse(timeSz, new ParsePosition(0));

        if (date == null)
        {
            final SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            date = sdf2.parse(timeSz, new ParsePosition(0));
        }

        int tq = 0;
        final String timeQualitySz = getStringFromJson(jAlarm, TIME_QUALITY);
        if (timeQualitySz != null)
        {
            try
            {
                // Time quality is read as the hex digits writeAlarms writes; anything else leaves tq at 0.
                tq = Integer.parseInt(timeQualitySz, 16);
            }
            catch (NumberFormatException e) {
                // do nothing
            }
        }

        // Text that neither pattern can parse still keeps the parsed time quality, paired with 0
        // milliseconds.
        if (date == null)
            return new tCdcTime(0L, tq);

        return new tCdcTime(date.getTime(), tq);
    }

    /**
     * Writes the quality as at least two uppercase hex digits, e.g. 10 becomes "0A", which
     * getTCdcTime reads back as 10 with radix 16. A null time writes "00".
     */
    private static String getTimeQualityString(final tCdcTime iTime)
    {
        if (iTime == null)
            return String.format("%02X", 0);

        return String.format("%02X", iTime.getTq());
    }

    /**
     * Requires a non-null time, because getMse is called directly. The output always carries
     * milliseconds, so it matches the first pattern in getTCdcTime.
     */
    private static String getTimeString(final tCdcTime iTime)
    {
        final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss.SSS");
        return sdf.format(new Date(iTime.getMse()));
    }

    /**
     * A null, unreadable or non-object file gives an empty array.
     */
    public static tCdcAlm[] parseAlarms(final File iFile)
    {
        return parseAlarms(getJSONFromFile(iFile));
    }

    /**
     * A null or malformed string gives an empty array.
     */
    public static tCdcAlm[] parseAlarms(final String json)
    {
        return parseAlarms(getJSONFromString(json));
    }

    /**
     * The output array is sized to the member count up front. Entries that are not objects, or
     * that lack a string "name", are skipped without advancing ind. For example, with 5 members
     * and 2 skipped, ind ends at 3 and the result is cut to length 3.
     */
    @SuppressWarnings("unchecked")
    private static tCdcAlm[] parseAlarms(final JSONObject jAlarms)
    {
        if (jAlarms == null || jAlarms.get(MEMBERS) == null || !(jAlarms.get(MEMBERS) instanceof JSONArray))
            return new tCdcAlm[0];

        final JSONArray alarmList = (JSONArray) jAlarms.get(MEMBERS);

        final int nbAlarm = alarmList.size();
        final tCdcAlm[] outList = new tCdcAlm[nbAlarm];

        int ind = 0;
        for (final Iterator<?> iterator = alarmList.iterator(); iterator.hasNext(); )
        {
            final Object obj = iterator.next();

            if (!(obj instanceof JSONObject))
                continue;

            final JSONObject jAlarm = (JSONObject) obj;
            final Object obj_shortname = jAlarm.get(NAME);

            if (obj_shortname == null || !(obj_shortname instanceof String))
                continue;

            final String shortname = (String) obj_shortname;
            final tCdcTime time = getTCdcTime(jAlarm);
            final int severity = getSeverity(jAlarm);
            final int status = getStatus(jAlarm);
            final int logBook = getLogBook(jAlarm);
            // The narrowing cast keeps only the low 32 bits of the stored number.
            final int seqNb = (int) getLongFromJson(jAlarm, SEQ_NB);
            final tCdcCommon[] dataSetBefore = getDataset(jAlarm, DATASET_BEFORE_ALM);
            final tCdcCommon[] dataSetAfter = getDataset(jAlarm, DATASET_AFTER_ALM);

            outList[ind] = new tCdcAlm(shortname, time, severity, status, logBook, seqNb, dataSetBefore, dataSetAfter);
            ind++;
        }

        // Trim the result when some entries were skipped
        final tCdcAlm[] outlist;
        // Without the copy, callers would see one trailing null slot for each skipped entry.
        if (ind != nbAlarm)
            outlist = Arrays.copyOf(outList, ind);
        else
            outlist = outList;

        return outlist;
    }

    /**
     * Needs a non-null array with non-null elements. json-simple's JSONObject is a HashMap, so the
     * key order in the output text is not fixed. The result can be fed straight back to
     * parseAlarms(String).
     */
    @SuppressWarnings("unchecked")
    public static String writeAlarms(final tCdcAlm[] iAlarmList)
    {
        final JSONObject jList = new JSONObject();
        final JSONArray alarmList = new JSONArray();

        for (final tCdcAlm iAlarm : iAlarmList)
        {
            final JSONObject jAlarm = new JSONObject();

            jAlarm.put(NAME, iAlarm.getShortName());
            jAlarm.put(TIME, getTimeString(iAlarm.getTime()));
            jAlarm.put(TIME_QUALITY, getTimeQualityString(iAlarm.getTime()));
            jAlarm.put(SEVERITY, getSeverityString(iAlarm.getSeverity()));
            jAlarm.put(STATUS, getStatusString(iAlarm.getStatus()));
            jAlarm.put(LOG_BOOK, getLogBookString(iAlarm.getLogBook()));
            // The int is written as a JSON number; parsing it back yields a Long, which
            // getLongFromJson accepts.
            jAlarm.put(SEQ_NB, iAlarm.getSeqNb());
            // A null dataset is written as a JSON null. On reading, that value is not a JSONArray,
            // so getDataset returns null again.
            jAlarm.put(DATASET_BEFORE_ALM, getDatasetString(iAlarm.getDataSetBeforeAlm()));
            jAlarm.put(DATASET_AFTER_ALM, getDatasetString(iAlarm.getDataSetAfterAlm()));

            alarmList.add(jAlarm);
        }

        jList.put(MEMBERS, alarmList);

        return jList.toJSONString();
    }
}
