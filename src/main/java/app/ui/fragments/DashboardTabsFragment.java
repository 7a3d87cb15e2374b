/*
 * Builds a tabbed pager of device pages once the fragment's view exists. onCreate attaches this
 * fragment to its own OnViewChangedNotifier, and onViewCreated fires that notifier, so
 * onViewChanged runs with rootView already set and finds child views through internalFindViewById.
 * onViewChanged adds one page and one icon for each cached data entry, links the pager to the tab
 * layout, selects currentPage and logs a device-connect event.
 */
package app.ui.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.tabs.TabLayout;
import com.welvibex.communication.data.CommonCache;
import com.welvibex.lanrotec.ui.views.CustomViewPager;
import com.welvibex.materialui.widget.SETabLayout;
import com.welvibex.materialui.widget.SETextView;
import com.welvibex.pdm.cdc.tCdcAsg;
import com.welvibex.pdm.cdc.tCdcDpl;

import analytics.AnalyticsTracker;

import app.breaker.data.refs.BreakerDataRefs;
import app.res.DrawableRes;
import app.res.LayoutRes;
import app.res.ViewIds;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DashboardTabsFragment extends ProtectionTabsFragment implements
    HasViews, OnViewChangedListener {

  /**
   * Root returned by onCreateView; null before that and after onDestroyView, when every lookup
   * through internalFindViewById returns null.
   */
  public View rootView;

  public final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

  @Override
  public void onViewChanged(HasViews find) {
    viewPager = (CustomViewPager) find.internalFindViewById(ViewIds.pager);
    SETextView loadingText = (SETextView) find.internalFindViewById(ViewIds.txt_loading);
    tabLayout = (SETabLayout) find.internalFindViewById(ViewIds.se_tab_layout);

    try {
      // The host activity must implement TabVisibilityListener; otherwise the cast fails and a new
      // ClassCastException naming the activity ends view setup.
      tabVisibilityListener = (TabVisibilityListener) getActivity();
    } catch (ClassCastException e) {
      Log.e(TAG, "Save listener class cast exception", e);
      throw new ClassCastException(
          getActivity().toString() + " must implement SaveListener");
    }

    // Without arguments, currentTabName and tabsHidden keep whatever values they already hold.
    if (!(getArguments() == null)) {
      currentTabName = getArguments().getString("historyName", "");
      tabsHidden = getArguments().getBoolean("key_ul489", false);
    }

    pagerAdapter = new TabPagerAdapter(getChildFragmentManager());

    // Cleared so that icon index i matches adapter page i: each addFragment below is paired with
    // one tabIcons.add.
    tabIcons.clear();

    tCdcAsg mLphd1ARtg = (tCdcAsg) CommonCache.getInstance()
        .get(BreakerDataRefs.lphdARtg);
    // The protection tab needs the cached rating entry and a set magnitude that is not NaN;
    // tabsHidden is passed on as its ul489Mode.
    if (mLphd1ARtg != null) {
      if (!Float.isNaN(mLphd1ARtg.getFloatSetMag())) {
        protectionSettings.ul489Mode = tabsHidden;
        pagerAdapter.addFragment(protectionSettings);
        tabIcons.add(DrawableRes.se_protection);
      }
    }

    // The fault history page is added unconditionally, so the pager has at least one page; with
    // only lphdPhyNam cached, the pages are fault history at 0 and info at 1.
    pagerAdapter.addFragment(faultHistoryFragment);
    tabIcons.add(DrawableRes.se_notification_white);

    if (CommonCache.getInstance()
        .get(BreakerDataRefs.lphdPhyNam) != null) {
      pagerAdapter.addFragment(infoFragment);
      tabIcons.add(DrawableRes.se_info_white);
    }

    if (CommonCache.getInstance()
        .get(BreakerDataRefs.tripGlogLastEvt) != null) {
      pagerAdapter.addFragment(tripFragment);
      tabIcons.add(DrawableRes.se_info_severe);
    }

    viewPager.setAdapter(pagerAdapter);
    viewPager.setCurrentItem(currentPage);
    // At most four pages are ever added, so a limit of four keeps every page loaded.
    viewPager.setOffscreenPageLimit(4);
    viewPager.setSaveEnabled(false);
    viewPager.refreshDrawableState();
    viewPager.clearOnPageChangeListeners();
    viewPager.addOnPageChangeListener(new TabPageChangeListener());
    tabLayout.setupWithViewPager(viewPager);

    for (int i = 0; i < tabIcons.size(); i++) {
      TabLayout.Tab tab = tabLayout.getTabAt(i);
      if (tab != null) {
        tab.setIcon(tabIcons.get(i));
      }
    }

    // getTabAt returns null when currentPage is outside the tab count, which skips the selection;
    // updateTabIcons runs before the selected icon's filter is cleared.
    TabLayout.Tab selected = tabLayout.getTabAt(currentPage);
    if (selected != null) {

      updateTabIcons();
      Drawable drawable = selected.getIcon();
      drawable.clearColorFilter();
      selected.select();
    }

    viewPager.setCurrentItem(currentPage);
    // Added only after the programmatic select above, so that selection does not reach this
    // fragment's tab listener.
    tabLayout.addOnTabSelectedListener(this);

    tCdcDpl phyNam =
        (tCdcDpl) CommonCache.getInstance().getByFields(null, "", "LPHD", 1, "PhyNam");
    // An empty serial is logged when the cached PhyNam entry or its serial is missing.
    String serNum = (phyNam != null && phyNam.getSerNum() != null) ? phyNam.getSerNum() : "";

    AnalyticsTracker.getInstance().
        logEventWithParam("Device", "deviceConnect", serNum);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    // replaceNotifier makes viewBinder current so registerOnViewChangedListener attaches this
    // fragment to it; the previous notifier is restored after super.onCreate.
    OnViewChangedNotifier oldViewInjector = OnViewChangedNotifier.replaceNotifier(viewBinder);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(oldViewInjector);
  }

  @Nullable
  @Override
  public View onCreateView(
      @NonNull LayoutInflater inflater,
      @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View superView = super.onCreateView(inflater, container, savedInstanceState);
    if (superView != null) {
      rootView = superView;
    } else {
      rootView = inflater.inflate(LayoutRes.activity_nfc_dashboard, container, false);
    }
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    rootView = null;
    viewPager = null;
    tabLayout = null;
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T extends View> T internalFindViewById(int id) {
    return (T) (rootView == null ? null : rootView.findViewById(id));
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    viewBinder.notifyViewChanged(this);
  }
}
