package app.alarm2;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.welvibex.pdm.cdc.common.tCdcAlm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.alarm.AlarmJsonParser;
import app.res.strings.StringIds;
import com.valvador.masterpactmtz.china.R;

@RunWith(RobolectricTestRunner.class)
public class AlarmTextResolverTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** The first demo alarm reads as the long-time trip, critical, held, in the trip logbook. */
    @Test
    public void demoAlarmGetsItsTexts() {
        tCdcAlm alarm = AlarmJsonParser.parseAlarms(context.getResources().openRawResource(R.raw.alarms))[0];

        assertEquals(context.getString(StringIds.lg_time_trip), AlarmTextResolver.getAlarmText(context, alarm.getShortName()));
        assertEquals(context.getString(StringIds.alarm_critical), TimeAndAlarmFormatter.getAlarmSeverityText(context, alarm.getSeverity()));
        assertEquals(context.getString(StringIds.alarm_status_held), TimeAndAlarmFormatter.getAlarmStatusText(context, alarm.getStatus()));
        assertEquals(context.getString(StringIds.trip_behavior), TimeAndAlarmFormatter.getAlarmLogbookText(context, alarm.getLogBook()));
    }

    /** An id without text comes back as it is, a missing id as the unknown text, an unknown status as nothing. */
    @Test
    public void unmappedValuesFallBack() {
        assertEquals("NEW_ALARM_ID", AlarmTextResolver.getAlarmText(context, "NEW_ALARM_ID"));
        assertEquals(context.getString(StringIds.unknown), AlarmTextResolver.getAlarmText(context, null));
        assertEquals("", TimeAndAlarmFormatter.getAlarmStatusText(context, 0x0400));
    }
}
