/*
 * Inflates and binds the recommendation screen, then fills it from the arguments set when an alarm
 * row was tapped. onCreate registers the fragment with its own notifier, and onViewCreated fires
 * that notifier, so onViewChanged runs only once rootView exists. The alarm's short name selects a
 * "<name>_rec" string resource, and the severity selects which service centre to call.
 * onDestroyView nulls every bound view.
 */
package app.loadprofile;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import analytics.AnalyticsTracker;

import app.res.LayoutRes;
import app.res.StringRes;
import app.res.ViewIds;
import app.ble.listeners.PowerStateListener;

import com.welvibex.lanrotec.ui.utils.ChannelUtils;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AlarmRecommendationsFragment extends AlarmRecommendationBaseFragment implements HasViews, OnViewChangedListener
{

    public final OnViewChangedNotifier bindingHelper = new OnViewChangedNotifier();

    public View rootView;

    // == Initialisation
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // this fragment's notifier is active while the superclass initialises, then the previous one is restored
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.bindingHelper);
        // Registration goes to whichever notifier is current, which at this point is
        // bindingHelper.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        // If the superclass supplies no view, the layout is inflated without attaching it, because
        // the fragment manager adds the returned view itself.
        if (this.rootView == null)
            this.rootView = inflater.inflate(LayoutRes.fragment_health_recommendations, container, false);

        return this.rootView;
    }

    // == Clean up and tear down
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        this.rootView = null;
        this.alarmRecommendation=null;
        this.alarmCall=null;
        this.ermsView = null;
    }

    @Override
    public <T extends View> T internalFindViewById(int id)
    {
        // Returns null before onCreateView and after onDestroyView. The cast is unchecked, so a
        // mismatched view type fails where the result is assigned.
        return this.rootView == null ? null : (T) this.rootView.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews finder)
    {
        this.alarmRecommendation=finder.internalFindViewById(ViewIds.alarm_recommendation);
        this.alarmCall = finder.internalFindViewById(ViewIds.alarm_call);
        this.ermsView = finder.internalFindViewById(ViewIds.view_erms_engaged);
        AnalyticsTracker.getInstance2().setCurrentScreen(getActivity(), "HealthRecommendations");
        AnalyticsTracker.getInstance2().setUserProperty("Channel", ChannelUtils.getConnectionMode());


        // ermsView must be present in the layout. It is used before the null check on getActivity
        // below.
        ermsView.attachToActivity(getActivity());
        if(getActivity()!=null)
            ((RecommendationHost)getActivity()).onRecommendationsRequested();

        Bundle bundle = getArguments();
        if(bundle!=null){
            alarmName = bundle.getString("ALARM");
            // getInt returns 0 when the key is absent, and 0 selects the ordinary service centre
            // message below.
            int alarmType = bundle.getInt("alarm_severity");
            String packageName = getActivity().getPackageName();
            // getIdentifier returns 0 when no such resource exists. For example, a name "X" with
            // no string X_rec gives id 0, getText throws NotFoundException, and default_rec is
            // shown. A null name looks up "null_rec".
            int id = getResources().getIdentifier(alarmName+"_rec", "string", packageName);
            try
            {
                recommendationText = (String) getResources().getText(id);
            }catch (Resources.NotFoundException ex)
            {
                recommendationText = (String) getResources().getText(StringRes.default_rec);
            }

            alarmRecommendation.setText(recommendationText);

         /*
         Severity 4 calls for the field service centre, any other for the service centre
          */
            if (alarmType == 4) alarmCall.setText(getString(StringRes.call_field_service_centre));
            else alarmCall.setText(getString(StringRes.call_service_centre));
        }
        // Only activities implementing PowerStateListener are told, and here with 0, unlike the
        // dimension that BreakerTabsFragment passes.
        if(getActivity() instanceof PowerStateListener)
            ((PowerStateListener)getActivity()).onPolesChanged(0);

    }

    @Override
    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        // Runs onViewChanged with this fragment as the finder, so lookups go through
        // internalFindViewById on rootView.
        this.bindingHelper.notifyViewChanged(this);
    }

}
