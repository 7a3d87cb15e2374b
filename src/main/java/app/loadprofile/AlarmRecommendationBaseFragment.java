/*
 * Base for the health recommendations screen. It holds the views, alarm name and recommendation
 * text that a subclass binds and fills. On each resume it records analytics and asks the host
 * activity for the alarm list records. The host activity must implement RecordListener, because
 * onResume casts to it without a check.
 */
package app.loadprofile;

import app.ui.fragments.BackHandlingFragment;

import com.welvibex.communication.data.filter.CdcFilter;
import com.welvibex.lanrotec.ui.utils.ChannelUtils;
import com.welvibex.lanrotec.ui.utils.DataSetBuilders;
import com.welvibex.lanrotec.ui.views.ERMSVisibilityTextView;
import com.welvibex.materialui.widget.SETextView;

import analytics.AnalyticsTracker;

import app.ble.listeners.RecordListener;

import java.util.ArrayList;

/**
 * Base fragment that shows the recommendation for an alarm
 */
public class AlarmRecommendationBaseFragment extends BackHandlingFragment
{
    public ERMSVisibilityTextView ermsView;
    public SETextView alarmRecommendation;
    public SETextView alarmCall;
    public String alarmName;


    /**
     * Callback that notifies the host that the recommendations view has been set up
     */
    @FunctionalInterface
    public interface RecommendationHost
    {
        void onRecommendationsRequested();
    }

    public String recommendationText;

    public RecordListener host;

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Clears the strings when the fragment is destroyed, so a later instance's values are not
        // mixed with stale ones.
        this.alarmName=null;
        this.recommendationText=null;
    }




    @Override
    public boolean onBackPressed2()
    {
        return false;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        AnalyticsTracker.getInstance2().setCurrentScreen(getActivity(), "HealthRecommendations");
        AnalyticsTracker.getInstance2().setUserProperty("Channel", ChannelUtils.getConnectionMode());
        // The cast throws ClassCastException if the activity is not a RecordListener. The field is
        // refreshed on each resume.
        host = (RecordListener) getActivity();

        // A fresh filter list is built on each resume and filled with the alarm list entries
        // before it is handed to the host.
        ArrayList<CdcFilter> filters = new ArrayList<>();
        DataSetBuilders.addAlarmListEntries(filters);
        host.onRecordsUpdated(filters);

    }
}
