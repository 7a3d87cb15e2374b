/*
 * Runs the demo alarms through AlarmLoader and into AlarmListAdapter. A reader on the secondary
 * bus collects the members of each alarm-list CDC. The adapter is given those alarms and binds its
 * first row with the resolved text. It then turns off filter slots 1 and 2, expecting only
 * severity 4 to remain, and builds a mail body that must carry each alarm's short name and text.
 */
package app.alarms.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.FrameLayout;

import com.valvador.masterpactmtz.china.R;
import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcAlm;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.pdmbus.PdmBus;
import com.welvibex.pdm.cdc.pdmbus.iPdmPublisher;
import com.welvibex.pdm.cdc.pdmbus.iPdmReader;
import com.welvibex.pdm.cdc.tCdcAlmList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.alarm.AlarmLoader;
import app.alarm2.AlarmTextResolver;
import app.bootstrap.StackManager;
import app.breaker.data.refs.BreakerDataRefs;

@RunWith(RobolectricTestRunner.class)
public class AlarmListAdapterTest {

    /** The demo alarms published by AlarmLoader show in the list with their texts; the severity filter and the mail export use them. */
    @Test
    public void demoAlarmsShowWithTheirTexts() {
        Context context = RuntimeEnvironment.getApplication();
        List<tCdcAlm> published = new ArrayList<>();
        // A fresh primary bus with no reader, so the history that AlarmLoader also publishes is
        // dropped.
        StackManager.pdmBus = new PdmBus();
        StackManager.pdmBusSecondary = new PdmBus();
        StackManager.pdmBusSecondary.AddPdmReader(new iPdmReader() {
            public boolean AreYouInterrestIn(ePdmType type, tCdcORef src, tCdcORef dst) { return true; }
            public void SetThePublisher(iPdmPublisher publisher) { }
            public void TakeNewCdc(tCdcCommon cdc, long validity) {
                // Only CDCs from the alarm list count; any other CDC on this bus is ignored.
                if (cdc.getSrc().equals(BreakerDataRefs.calhAlmList)) published.addAll(Arrays.asList(((tCdcAlmList) cdc).getMembers()));
            }
        });
        AlarmLoader.publishAlarms(context.getResources().openRawResource(R.raw.alarms));

        AlarmListAdapter adapter = new AlarmListAdapter(context);
        adapter.setAlarms(published, true);
        assertEquals(published.size(), adapter.getItemCount());
        AlarmListAdapter.AlarmViewHolder row = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(row, 0);
        // The bound row is compared with the adapter's own first item rather than
        // published.get(0), so the check holds whatever order the adapter sorts into.
        tCdcAlm newest = adapter.getItem(0);
        assertEquals(AlarmTextResolver.getAlarmText(context, newest.getShortName()), row.alarmName.getText().toString());

        // The filter starts with every slot enabled, and only slots 1 and 2 are switched off.
        boolean[] highOnly = adapter.createAllEnabledFilter();
        highOnly[1] = false;
        highOnly[2] = false;
        adapter.applyFilter(highOnly);
        // Every row left must have severity 4; an empty list after filtering would also pass.
        for (int i = 0; i < adapter.getItemCount(); i++) assertEquals(4, adapter.getItem(i).getSeverity());

        String mail = adapter.buildMailBody(true);
        // Each alarm's line must hold its short name, a semicolon, its resolved text and another
        // semicolon.
        for (tCdcAlm alarm : published) assertTrue(mail.contains(alarm.getShortName() + ";" + AlarmTextResolver.getAlarmText(context, alarm.getShortName()) + ";"));
    }
}
