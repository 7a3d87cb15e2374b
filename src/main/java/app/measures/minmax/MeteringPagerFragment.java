/*
 * Base fragment for the metering screen. It shows a summary page and, when a demand characteristic
 * is known, a demand page, in a ViewPager with a sliding tab strip. Subclasses must bind pager,
 * ermsView and tabLayout before calling initPages, which creates the child fragments and the
 * adapter. rebuildPages later reuses those same objects to show both pages. The adapter's
 * fragments are cleared in onDestroyView, and the adapter and page list are dropped in onDestroy.
 */
package app.measures.minmax;

import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.alarms.list.PageAdapter;
import app.ui.fragments.BackHandlingFragment;
import app.ble.listeners.PowerStateListener;

import com.welvibex.lanrotec.ui.utils.ChannelUtils;
import com.welvibex.lanrotec.ui.utils.SlidingTabLayout;
import com.welvibex.lanrotec.ui.views.ERMSVisibilityTextView;
import com.welvibex.pdm.cdc.tCdcCmv;
import com.welvibex.pdm.cdc.tCdcMv;
import com.welvibex.ui.utils.CdcSourceFilters;

import java.util.ArrayList;
import java.util.List;

import analytics.AnalyticsTracker;
import app.res.ColorRes;
import lib.common.res.DimenRes;

public class MeteringPagerFragment extends BackHandlingFragment {

    /**
     * Child pages are kept across view recreation; initPages creates each one only while its field
     * is null, giving it the same arguments bundle.
     */
    public MinMaxFragment summaryFragment;
    public DemandFragment_ demandFragment;
    public PageAdapter pagerAdapter;
    public List<Fragment> fragments;

    /**
     * Set by initPages or by a subclass on broadcast; a non-null value adds the demand page.
     */
    public tCdcCmv cmvCharacteristic;
    public tCdcMv mvCharacteristic;

    public ViewPager pager;
    public ERMSVisibilityTextView ermsView;
    public SlidingTabLayout tabLayout;

    /**
     * Ignores position, so every tab gets the same color.
     */
    private int getTabColor(int position) {
        return ContextCompat.getColor(getContext(), ColorRes.se_logo_green);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        pagerAdapter = null;
        fragments = null;
        pagerAdapter = null;
    }

    @Override
    public void onDestroyView() {
        // pagerAdapter is null if onDestroy has already run or initPages never created it.
        if (pagerAdapter != null) {
            pagerAdapter.clearFragments();
        }
        super.onDestroyView();
    }

    @Override
    public boolean onBackPressed2() {
        return false;
    }

    /**
     * Rebuild pages with both tabs if the fragment is added
     */
    public final void rebuildPages() {
        // Does nothing unless isAdded() holds.
        if (isAdded()) {
            // pager, fragments, pagerAdapter and tabLayout must have been set by initPages before
            // this runs.
            pager.removeAllViews();
            fragments.clear();
            pagerAdapter.clearFragments();
            // Detaching the adapter before the list is repopulated makes the pager ask the
            // reattached adapter for all its pages again.
            pager.setAdapter(null);

            // Both pages are added regardless of which characteristic is set.
            fragments.add(summaryFragment);
            fragments.add(demandFragment);

            pager.setAdapter(pagerAdapter);
            // The tab strip is re-pointed at the pager so it reads the new page count.
            tabLayout.setViewPager(pager);

            pagerAdapter.notifyDataSetChanged();
            pager.invalidate();
        }
    }

    /**
     * Dynamically init tab pages
     */
    public void initPages() {

        // get title from the arguments
        Bundle bundle = getArguments();
        if (bundle != null) {
            String title = bundle.getString("title");

            // When createCommon returns objects, the check further down passes and the demand page
            // is added.
            cmvCharacteristic = (tCdcCmv) CdcSourceFilters.createCommon(null, "",
                    "MMXU", 1, "DmdA.PhsA");
            mvCharacteristic = (tCdcMv) CdcSourceFilters.createCommon(null, "",
                    "MMXU", 1, "PDmdTotW");

            if (getActivity() instanceof TitleListener) {
                ((TitleListener) getActivity()).setTitle3(title);
            }
            // init erms view
            ermsView.attachToActivity(getActivity());

            // init tabs
            if (fragments == null) {
                fragments = new ArrayList<>();
            }

            if (summaryFragment == null) {
                summaryFragment = new MinMaxFragment();
                summaryFragment.setArguments(bundle);
            }
            if (demandFragment == null) {
                demandFragment = new DemandFragment_();
                demandFragment.setArguments(bundle);
            }
            // Appends only; the list is not cleared first here.
            fragments.add(summaryFragment);

            if (cmvCharacteristic != null || mvCharacteristic != null) {
                fragments.add(demandFragment);
            }
        }

        // =========================== ANALYTICS ===============================================
        AnalyticsTracker.getInstance2().setCurrentScreen(getActivity(), "Metering");
        AnalyticsTracker.getInstance2().setUserProperty("Channel", ChannelUtils.getConnectionMode());
        // =====================================================================================

        pager.setOffscreenPageLimit(1);
        // The pager neither saves nor restores its own state, so it starts at the page selected
        // below.
        pager.setSaveEnabled(false);
        pager.refreshDrawableState();

        // getActivity is dereferenced without a check, so initPages must run while the fragment is
        // attached.
        pagerAdapter = new PageAdapter(getActivity().getSupportFragmentManager(), fragments, getActivity());
        pager.setAdapter(pagerAdapter);

        tabLayout.setDistributeEvenly(true);

        tabLayout.setCustomTabColorizer(position -> getTabColor(position));

        // attach the ViewPager to the tabs
        tabLayout.setViewPager(pager);
        pager.setCurrentItem(0);
        // pass the height dimension to the host activity
        if (getActivity() instanceof PowerStateListener) {
            // getDimension returns pixels as a float, and the cast truncates them, so 58.5 becomes
            // 58.
            int toolbarHeight = (int) getActivity().getResources().getDimension(DimenRes.thirty_nine);
            ((PowerStateListener) getActivity()).onPolesChanged(toolbarHeight);
        }

    }

    /**
     * Update container title
     */
    @FunctionalInterface
    public interface TitleListener {
        /**
         * Implemented by the host activity to receive the title taken from the arguments.
         */
        void setTitle3(String title);
    }
}
