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

import h.a.a.d.a_2;
import h.a.a.d.b_2;
import h.a.a.d.c_2;

public final class AlarmRecommendationsFragment extends AlarmRecommendationBaseFragment implements a_2, b_2
{

    public final c_2 bindingHelper = new c_2();

    public View rootView;

    // == Initialisation
    @Override
    public void Z0(Bundle savedInstanceState)
    {
        // this fragment's notifier is active while the superclass initialises, then the previous one is restored
        c_2 previousNotifier = c_2.c(this.bindingHelper);
        c_2.b(this);
        super.Z0(savedInstanceState);
        c_2.c(previousNotifier);
    }

    @Override
    public View d1(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        this.rootView = super.d1(inflater, container, savedInstanceState);
        if (this.rootView == null)
            this.rootView = inflater.inflate(LayoutRes.fragment_health_recommendations, container, false);

        return this.rootView;
    }

    // == Clean up and tear down
    @Override
    public void g1()
    {
        super.g1();
        this.rootView = null;
        this.alarmRecommendation=null;
        this.alarmCall=null;
        this.ermsView = null;
    }

    @Override
    public <T extends View> T q(int id)
    {
        return this.rootView == null ? null : (T) this.rootView.findViewById(id);
    }

    @Override
    public void D(a_2 finder)
    {
        this.alarmRecommendation=finder.q(ViewIds.alarm_recommendation);
        this.alarmCall = finder.q(ViewIds.alarm_call);
        this.ermsView = finder.q(ViewIds.view_erms_engaged);
        AnalyticsTracker.getInstance2().setCurrentScreen(a0(), "HealthRecommendations");
        AnalyticsTracker.getInstance2().setUserProperty("Channel", ChannelUtils.getConnectionMode());


        // ermsView must be bound just above, or this throws.
        ermsView.attachToActivity(a0());
        if(a0()!=null)
            ((RecommendationHost)a0()).onRecommendationsRequested();

        Bundle bundle = f0();
        if(bundle!=null){
            alarmName = bundle.getString("ALARM");
            // A missing severity reads as 0, which selects the service-centre text below.
            int alarmType = bundle.getInt("alarm_severity");
            String packageName = a0().getPackageName();
            // Looks up a string named after the alarm plus "_rec", so an alarm named "Foo"
            // resolves "Foo_rec". No match gives id 0. getText then throws NotFoundException, and
            // the catch falls back to default_rec.
            int id = v0().getIdentifier(alarmName+"_rec", "string", packageName);
            try
            {
                recommendationText = (String) v0().getText(id);
            }catch (Resources.NotFoundException ex)
            {
                recommendationText = (String) v0().getText(StringRes.default_rec);
            }

            alarmRecommendation.setText(recommendationText);

         /*
         Severity 4 calls for the field service centre, any other for the service centre
          */
            if (alarmType == 4) alarmCall.setText(B0(StringRes.call_field_service_centre));
            else alarmCall.setText(B0(StringRes.call_service_centre));
        }
        if(a0() instanceof PowerStateListener)
            ((PowerStateListener)a0()).onPolesChanged(0);

    }

    @Override
    public void y1(View view, Bundle bundle)
    {
        super.y1(view, bundle);
        this.bindingHelper.a(this);
    }

}
