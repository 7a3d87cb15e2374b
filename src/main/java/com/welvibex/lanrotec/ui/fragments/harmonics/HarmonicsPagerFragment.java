/*
 * Shows three harmonics curve pages in a swipeable pager with a tab strip. setupPager builds the
 * three HarmonicsCurveFragment pages, gives each a curve type of 1, 2 or 3 and the "harmonics"
 * value from this fragment's own arguments, and attaches them to the pager through a PageAdapter.
 * If the host activity implements CallbackHost, it receives an action that opens a follow-up
 * popup, and the subscriptions picked there are forwarded to the activity. Screen rotation is
 * unlocked while the pager is set up and forced back to portrait in onDestroyView, which also
 * drops the page references so the next setup builds fresh pages.
 */
package com.welvibex.lanrotec.ui.fragments.harmonics;

import app.activities.BluetoothActivity;
import app.alarms.list.PageAdapter;
import app.ble.listeners.PowerStateListener;
import app.ui.fragments.BaseScreenFragment;

import analytics.AnalyticsTracker;
import app.res.ColorRes;
import common.device.res.DimenRes;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.welvibex.lanrotec.ui.models.HarmonicsRealTimeSubscription;
import com.welvibex.lanrotec.ui.utils.ChannelUtils;
import com.welvibex.lanrotec.ui.utils.HarmonicsFollowupPopup;
import com.welvibex.lanrotec.ui.utils.OneAppUtils;
import com.welvibex.lanrotec.ui.utils.SlidingTabLayout;
import com.welvibex.lanrotec.ui.views.CustomViewPager;
import com.welvibex.lanrotec.ui.views.ERMSVisibilityTextView;
import com.welvibex.ui.utils.DigitalModuleManager;

import java.util.ArrayList;
import java.util.List;

public class HarmonicsPagerFragment extends BaseScreenFragment {

    /**
     * Built again on every setupPager call over the fragments list; onDestroyView calls
     * clearFragments on it before the view is torn down.
     */
    public PageAdapter pagerAdapter;

    public SlidingTabLayout tabLayout;

    public CustomViewPager pager;
    public ERMSVisibilityTextView ermsView;

    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * Holds the three curve pages in tab order. While it is non-null and filled, setupPager reuses
     * it instead of adding the pages again.
     */
    public List<Fragment> fragments;
    public HarmonicsFragment curveFragment1;
    public HarmonicsFragment curveFragment2;
    public HarmonicsFragment curveFragment3;

    /**
     * Used as the tab colorizer; position is ignored, so every tab indicator gets the same green.
     * getContext() must be non-null, so this only works while the fragment is attached.
     */
    private int tabColor(final int position) {
        return ContextCompat.getColor(
                getContext(),
                ColorRes.se_logo_green);
    }

    /**
     * Drops the adapter, the list and the three pages so that the next setupPager creates new page
     * instances rather than reusing ones tied to a destroyed view.
     */
    private void clearState() {
        pagerAdapter = null;
        fragments = null;
        curveFragment1 = null;
        curveFragment2 = null;
        curveFragment3 = null;
        pagerAdapter = null;
    }

    @Override
    public void onDestroyView() {
        // The adapter is cleared before super.onDestroyView(), while its pages are still reachable
        // through it.
        if (pagerAdapter != null) {
            pagerAdapter.clearFragments();
        }
        if (getActivity() != null) {
            // Undoes the SCREEN_ORIENTATION_UNSPECIFIED set in setupPager, so leaving this screen
            // puts the activity back in portrait.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onDestroyView();
        clearState();
    }

    @Override
    public boolean onBackPressed2() {
        // Returns false for every back press; what false means is decided by the base class that
        // calls this.
        return false;
    }

    /**
     * Expects pager, tabLayout and ermsView to be bound already, since they are used without null
     * checks. It may run more than once: the pages and the list are created only when missing, and
     * the old page listener is removed.
     */
    public void setupPager() {
        if (getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        if (fragments == null) {
            fragments = new ArrayList<>();
        }

        Bundle bundle = getArguments();

        // Hands the current activity to the ERMS view; ermsView must be non-null here.
        ermsView.attachToActivity(getActivity());

        // Each page gets its own Bundle. When this fragment has no arguments, the pages receive
        // only their curve type and no "harmonics" entry.
        if (curveFragment1 == null) {
            curveFragment1 = new HarmonicsCurveFragment();
            Bundle arguments = new Bundle();
            arguments.putInt("curve type", 1);
            if (bundle != null) {
                arguments.putSerializable("harmonics", bundle.getSerializable("harmonics"));
            }
            curveFragment1.setArguments(arguments);
        }

        if (curveFragment2 == null) {
            curveFragment2 = new HarmonicsCurveFragment();
            Bundle arguments = new Bundle();
            arguments.putInt("curve type", 2);
            if (bundle != null) {
                arguments.putSerializable("harmonics", bundle.getSerializable("harmonics"));
            }
            curveFragment2.setArguments(arguments);
        }

        if (curveFragment3 == null) {
            curveFragment3 = new HarmonicsCurveFragment();
            Bundle arguments = new Bundle();
            arguments.putInt("curve type", 3);
            if (bundle != null) {
                arguments.putSerializable("harmonics", bundle.getSerializable("harmonics"));
            }
            curveFragment3.setArguments(arguments);
        }

        // Filled only when empty, so a second setupPager call does not add the same three pages
        // twice.
        if (fragments.isEmpty()) {
            fragments.add(curveFragment1);
            fragments.add(curveFragment2);
            fragments.add(curveFragment3);
        }

        // The popup is created only when the activity can host the callback. The activity then
        // gets popup::show and decides when to open it. Selected subscriptions reach
        // showRealTimeHarmonics only if the activity is also a BluetoothActivity.
        if (getActivity() instanceof CallbackHost) {
            HarmonicsFollowupPopup popup = new HarmonicsFollowupPopup(getContext(), getView(), new HarmonicsFollowupPopup.SubscriptionCallback() {
                @Override
                public void onSubscriptionSelected(final View anchor, final List<HarmonicsRealTimeSubscription> newSubscriptions) {
                    if (getActivity() instanceof BluetoothActivity) {
                        ((BluetoothActivity) getActivity()).showRealTimeHarmonics(newSubscriptions);
                    }
                }
            });
            ((CallbackHost) getActivity()).setCallback(popup::show);
        }

        // With three pages, a limit of 2 keeps every page alive from any selected page. For
        // example, from page 0 both pages 1 and 2 are within reach.
        pager.setOffscreenPageLimit(2);
        pager.setSaveEnabled(false);
        pager.refreshDrawableState();

        // getActivity() is dereferenced without a check here, so the fragment must be attached
        // when setupPager runs.
        pagerAdapter = new PageAdapter(getActivity().getSupportFragmentManager(), fragments,
                getActivity());

        pager.setAdapter(pagerAdapter);

        // Removing the previous listener keeps repeated setups from stacking listeners that would
        // each report the same page change.
        if (pageChangeListener != null) {
            pager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                // Positions 0, 1 and 2 each set a screen name. Any other position returns before
                // the Channel user property is written.
                switch (position) {
                    case 0:
                        AnalyticsTracker.getInstance().setCurrentScreen(getActivity(),
                                "IndividualHarmonicsOverview");
                        break;
                    case 1:
                        AnalyticsTracker.getInstance().setCurrentScreen(getActivity(),
                                "IndividualHarmonicsCurrent");
                        break;
                    case 2:
                        AnalyticsTracker.getInstance().setCurrentScreen(getActivity(),
                                "IndividualHarmonicsVoltage");
                        break;
                    default:
                        return;
                }
                AnalyticsTracker.getInstance().setUserProperty(
                        "Channel", ChannelUtils.getConnectionMode());
            }
        };
        pager.addOnPageChangeListener(pageChangeListener);

        tabLayout.setDistributeEvenly(true);
        tabLayout.setCustomTabColorizer(this::tabColor);
        // Must come after setAdapter, since the tab strip builds its tabs from the pager's
        // adapter.
        tabLayout.setViewPager(pager);

        pager.setCurrentItem(0);

        // Passes the size of DimenRes.thirty_nine in pixels, truncated to an int, to a host that
        // listens for power state.
        if (getActivity() instanceof PowerStateListener) {
            ((PowerStateListener) getActivity())
                    .onPolesChanged((int) getActivity()
                            .getResources()
                            .getDimension(DimenRes.thirty_nine));
        }
    }

    public void openModuleHelp() {
        OneAppUtils.openModuleUrl(getActivity(), DigitalModuleManager.DigitalModuleId.HARMONICS);
    }

    /**
     * Implemented by the activity to store the action that opens the follow-up popup.
     */
    @FunctionalInterface
    public interface CallbackHost {

        void setCallback(Callback activityCallback);
    }

    /**
     * A no-argument action; setupPager supplies the popup's show method as one.
     */
    @FunctionalInterface
    public interface Callback {

        void run();
    }
}
