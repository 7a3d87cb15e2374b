/*
 * Shows the breaker's alarms in a RecyclerView and opens the health recommendations screen when a
 * row is tapped. setupAlarmList needs recyclerView to be assigned first. It builds the adapter,
 * wires the click handler and fills the list from the cached "AlmList" record, sorted with the
 * comparator's DECREASING_TIME mode. onAlarmsReceived later replaces the list with broadcast data
 * sorted the same way. onDestroy drops the adapter and alarms, while onDestroyView drops only the
 * layout manager.
 */
package app.loadprofile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.AnalyticsTracker;

import app.activities.BluetoothActivity;
import app.alarms.list.HealthAlarmAdapter;

import com.welvibex.communication.data.CommonCache;
import com.welvibex.communication.data.alarms.AlarmComparator;
import com.welvibex.lanrotec.ui.utils.ChannelUtils;
import com.welvibex.pdm.cdc.common.tCdcAlm;
import com.welvibex.pdm.cdc.tCdcAlmList;
import com.welvibex.ui.utils.CdcSourceFilters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class AlarmListFragment extends Fragment
{
    public RecyclerView recyclerView;
    public HealthAlarmAdapter adapter;
    public LinearLayoutManager layoutManager;

    public tCdcAlmList alarms;

    private void onAlarmClick(View view,int pos)
    {
        // A group with no alarms has nothing to pass on, so the tap is ignored and only a
        // non-empty group's first alarm is used.
        if(adapter.getGroupCount(pos)==0)
            return;
        tCdcAlm alarm = adapter.getFirstAlarm(pos);
        Bundle args = new Bundle();
        // These keys must match the ones AlarmRecommendationsFragment.onViewChanged reads back. Renaming one
        // side alone loses the alarm name or severity.
        args.putString("ALARM", alarm.getShortName());
        args.putInt("alarm_severity", alarm.getSeverity());
        // getActivity is null once the fragment is detached. The cast also requires the host to be
        // a BluetoothActivity.
        if (getActivity() != null)
        {
            ((BluetoothActivity) getActivity()).showHealthRecommendations(args);
        }
    }

    public void setupAlarmList()
    {
        AnalyticsTracker.getInstance2().setCurrentScreen(getActivity(), "BreakerHealth");
        AnalyticsTracker.getInstance2().setUserProperty("Channel", ChannelUtils.getConnectionMode());

        adapter = new HealthAlarmAdapter(getActivity());
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(animator);
        recyclerView.setAdapter(adapter);
        // With splitting off, touches go to a single child, so a second finger cannot press
        // another row at the same time.
        recyclerView.setMotionEventSplittingEnabled(false);

        // A new adapter is built on every setupAlarmList call, so the listener is attached here
        // each time.
        adapter.listener = (v,pos)->onAlarmClick(v,pos);
        // If the cache returns null, or a record with null or empty members, the new adapter is
        // left without any alarms set.
        alarms = (tCdcAlmList) CommonCache.getInstance().getByFields(null, "", "CALH", 1, "AlmList");
        if(alarms!=null && alarms.getMembers()!=null && alarms.getMembers().length>0)
        {
            // Copying into a new ArrayList means sorting reorders the copy, not the cached
            // record's member array.
            ArrayList<tCdcAlm> alarmList = new ArrayList<>(Arrays.asList(alarms.getMembers()));
            Collections.sort(alarmList,new AlarmComparator(AlarmComparator.Mode.DECREASING_TIME));
            adapter.setAlarms(alarmList);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        adapter = null;
        alarms = null;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Only the layout manager goes with the view. The adapter and alarms are kept until
        // onDestroy.
        layoutManager = null;
    }

    /**
     * Only a list passing matchesCalhAlmList is applied. A missing extra or null members leave
     * the display unchanged, while an empty array clears it. The adapter must already exist.
     */
    public void onAlarmsReceived(Context context, Intent intent)
    {
        tCdcAlmList list = (tCdcAlmList) intent.getSerializableExtra("schneider.android.nova.ble.CHARAC");
        if(list!=null && CdcSourceFilters.matchesCalhAlmList(list))
        {
            tCdcAlm[] alms = list.getMembers();
            if(alms!=null)
            {
                if(alms.length>0)
                {
                    ArrayList<tCdcAlm> alarmList = new ArrayList<>(Arrays.asList(alms));
                    Collections.sort(alarmList, new AlarmComparator(AlarmComparator.Mode.DECREASING_TIME));
                    adapter.setAlarms(alarmList);
                }else if(alms.length==0)
                {
                    // An empty member array clears the display with a fresh empty list.
                    adapter.setAlarms(new ArrayList<>());
                }
            }
        }
    }



    @Override
    public void onResume()
    {
        super.onResume();
        // The screen and channel are recorded again on every resume, not only when the list is set
        // up.
        AnalyticsTracker.getInstance2().setCurrentScreen(getActivity(), "BreakerHealth");
        AnalyticsTracker.getInstance2().setUserProperty("Channel", ChannelUtils.getConnectionMode());
    }


}
