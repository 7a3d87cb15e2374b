/*
 * Hosts a two-page ViewPager with a health alarms page and a load profile page, and keeps the host
 * activity told which tab is shown and which records to fetch. setUpViewPager builds the pages and
 * adapter and routes page changes to selectHealthTab or selectLoadProfileTab. Each of these
 * informs the activity, stores currentTab and calls requestTabData. onResume re-reads the host and
 * requests data for currentTab. viewPager, tabLayout and ermsView must be set before
 * setUpViewPager runs.
 */
package app.loadprofile;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.activities.BluetoothActivity;
import app.alarms.list.PageAdapter;
import app.ble.listeners.PowerStateListener;
import app.ble.listeners.RecordListener;
import app.res.ColorRes;
import app.res.DimenRes;
import app.res.DrawableRes;
import app.ui.fragments.BackHandlingFragment;

import analytics.AnalyticsTracker;

import com.welvibex.communication.data.filter.CdcFilter;
import com.welvibex.communication.data.filter.RefFilter;
import com.welvibex.lanrotec.ui.utils.ChannelUtils;
import com.welvibex.lanrotec.ui.utils.DataSetBuilders;
import com.welvibex.lanrotec.ui.utils.SlidingTabLayout;
import com.welvibex.lanrotec.ui.views.ERMSVisibilityTextView;
import com.welvibex.pdm.cdc.common.ePdmType;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class BreakerTabsFragment extends BackHandlingFragment
{

    public ViewPager viewPager;
    /**
     * Page list handed to the adapter. Index 0 is the health page and index 1 the load profile
     * page.
     */
    public List<Fragment> fragments2;

    public PageAdapter pagerAdapter;

    public SlidingTabLayout tabLayout;
    public ERMSVisibilityTextView ermsView;

    public RecordListener host;
    public HealthAlarmsFragment healthFragment;
    public LoadProfileFragment loadProfileFragment;
    /**
     * 0 is the health tab and 1 the load profile tab. The value is kept so onResume re-requests
     * the same tab's data.
     */
    public int currentTab=0;

    /**
     * Icon order matches page order: health first, load profile second.
     */
    public static final int[] tabIcons={DrawableRes.se_health, DrawableRes.se_load_profile};

    @Override
    public boolean onBackPressed2()
    {
        return false;
    }

    public static void selectHealthTab(BreakerTabsFragment me)
    {
        // When the activity is not a TabSelectionListener, neither currentTab nor the data request
        // changes.
        if(me.getActivity() instanceof TabSelectionListener)
        {
            ((TabSelectionListener) me.getActivity()).onTabSelected(0);
            me.currentTab=0;
            me.requestTabData(0);
        }

    }

    public static void selectLoadProfileTab(BreakerTabsFragment me)
    {
        if(me.getActivity() instanceof TabSelectionListener)
        {
            ((TabSelectionListener) me.getActivity()).onTabSelected(1);
            me.currentTab=1;
            me.requestTabData(1);
        }
    }

    @Override
    public void onDestroyView()
    {
        // clearFragments runs before super.onDestroyView, while pagerAdapter is still set.
        if (this.pagerAdapter != null)
            this.pagerAdapter.clearFragments();

        super.onDestroyView();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        this.pagerAdapter = null;
        // fragments2 survives onDestroyView and is dropped only here, so a later setUpViewPager
        // starts a new list.
        this.fragments2 = null;
        this.pagerAdapter = null;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // requestTabData calls host, so host must be assigned before that call.
        host = (RecordListener) getActivity();
        requestTabData(currentTab);
    }


    /**
     * Tab 0 requests the alarm list entries and tab 1 the four SCBR operating-time coefficients.
     * Any other index sends an empty filter list. Nothing is sent unless the host is a
     * BluetoothActivity. host must be set first, as onResume does. The parameter shadows the field of
     * the same name.
     */
    public final void requestTabData(int currentTab)
    {
        if(getActivity() instanceof BluetoothActivity)
        {
            List<CdcFilter> filters = new ArrayList<>();
            switch (currentTab)
            {
                case 0:
                    DataSetBuilders.addAlarmListEntries(filters);
                    break;
                case 1:
                    // Each filter names one SCBR instance record with instance number 1. The four
                    // filters differ only in the data name.
                    filters.add(new CdcFilter(ePdmType.tCdcIns, new RefFilter(null, "", "SCBR", 1, "ACoefARtgLoDP5OpTm"), null));
                    filters.add(new CdcFilter(ePdmType.tCdcIns, new RefFilter(null, "", "SCBR", 1, "ACoefARtgHiDP5LoDP8OpTm"), null));
                    filters.add(new CdcFilter(ePdmType.tCdcIns, new RefFilter(null, "", "SCBR", 1, "ACoefARtgHiDP8LoDP9OpTm"), null));
                    filters.add(new CdcFilter(ePdmType.tCdcIns, new RefFilter(null, "", "SCBR", 1, "ACoefARtgHiDP9OpTm"), null));
                    break;
            }
            // host comes from the most recent onResume.
            host.onRecordsUpdated(filters);
        }
    }
    @FunctionalInterface
    public interface TabSelectionListener
    {
        void onTabSelected(int idx);
    }


    public void setUpViewPager()
    {

        // The list survives onDestroyView, and each call appends both pages to it.
        if (this.fragments2 == null)
            this.fragments2 = new ArrayList<>();

        // The page fragments are created once and reused whenever the view is rebuilt.
        if(healthFragment==null)
        {
            healthFragment = new HealthAlarmsFragment();
        }

        if (loadProfileFragment == null)
        {
            loadProfileFragment = new LoadProfileFragment();
        }


        ermsView.attachToActivity(getActivity());


        fragments2.add(healthFragment);
        fragments2.add(loadProfileFragment);
        AnalyticsTracker.getInstance2().setCurrentScreen(getActivity(), "ProtectionCurve");
        AnalyticsTracker.getInstance2().setUserProperty("Channel", ChannelUtils.getConnectionMode());
        // Resets to the health tab so the stored index matches the page shown by setCurrentItem(0)
        // below. Data for it is requested in onResume.
        currentTab=0;
        if(getActivity() instanceof TabSelectionListener)
            ((TabSelectionListener)getActivity()).onTabSelected(0);


        // With a limit of 1 and only two pages, both pages stay alive when either one is shown.
        viewPager.setOffscreenPageLimit(1);
        // The pager does not save or restore its own state, so setup always starts on page 0.
        viewPager.setSaveEnabled(false);

        viewPager.refreshDrawableState();
        // Uses the activity's fragment manager and requires getActivity to be non-null.
        this.pagerAdapter = new PageAdapter(getActivity().getSupportFragmentManager(),fragments2,getActivity());
        viewPager.setAdapter(this.pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                // Any position other than 0 or 1 is ignored.
                switch (position)
                {
                    case 0:
                        selectHealthTab(BreakerTabsFragment.this);
                        break;
                    case 1:
                        selectLoadProfileTab(BreakerTabsFragment.this);
                        break;
                }
            }
        });

        tabLayout.setDistributeEvenly(true);
        tabLayout.setIconIds(tabIcons);
        // The colorizer returns the same green for every position.
        tabLayout.setCustomTabColorizer(BreakerTabsFragment.this::tabColor);
        tabLayout.setViewPager(viewPager);
        viewPager.setCurrentItem(0);

        if(getActivity()instanceof PowerStateListener)
        {
            ((PowerStateListener)getActivity()).onPolesChanged((int)getActivity().getResources().getDimension(DimenRes.thirty_nine));
        }


    }

    private int tabColor(int position)
    {
        return ContextCompat.getColor(this.getContext(), ColorRes.se_logo_green);

    }

}
