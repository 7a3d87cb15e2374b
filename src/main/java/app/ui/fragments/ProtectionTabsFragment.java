/*
 * Hosts a tab strip and a pager over child pages kept in one adapter list, keeping tab and page
 * selection in step in both directions. Every selection tells tabVisibilityListener whether the
 * page is a ProtectionSettingsFragment, unless currentTabName is "historyName". The settings page
 * reports edit mode, which locks paging and slides the tab strip out or back. Actions forwarded
 * through execute3 go to the current page. onStart logs the visible screen for analytics, and
 * onDestroyView removes all pages in one transaction.
 */
package app.ui.fragments;

import analytics.AnalyticsTracker;
import app.ble.listeners.ActionCallback;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.welvibex.lanrotec.ui.fragments.ProtectionSettingsFragment;
import com.welvibex.lanrotec.ui.utils.OneAppUtils;
import com.welvibex.lanrotec.ui.views.CustomViewPager;
import com.welvibex.materialui.widget.SETabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to its own tabs, forwards actions to the current page and receives edit mode changes
 * from the settings page.
 */
public class ProtectionTabsFragment extends Fragment
                                    implements TabLayout.OnTabSelectedListener, ActionCallback, ProtectionSettingsFragment.EditModeListener {
    public static final String TAG = ProtectionTabsFragment.class.getSimpleName();
    public SETabLayout tabLayout;
    public CustomViewPager viewPager;
    public TabPagerAdapter pagerAdapter;
    /**
     * Last position reported by TabPageChangeListener.
     */
    public int currentPage = 0;
    public ProtectionTabsFragment() {
        super();
    }
    @FunctionalInterface
    public interface TabVisibilityListener {
        void onTabsVisibilityChanged(boolean show);
    }
    /**
     * Called without a null check by both selection paths, so it must be set before any tab or
     * page is selected.
     */
    public TabVisibilityListener tabVisibilityListener;
    /**
     * The value "historyName" makes every selection report false, whatever the page.
     */
    public String currentTabName;
    public boolean tabsHidden;
    /**
     * Pages come from a plain list that is never rebuilt, so position i is always the i-th
     * fragment added.
     */
    public class TabPagerAdapter extends FragmentStatePagerAdapter {
        public final List<Fragment> fragments = new ArrayList<>();
        public final FragmentManager fragmentManager;
        public TabPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
            fragmentManager = fm;
        }
        public void addFragment(Fragment fragment) {
            fragments.add(fragment);
        }
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.destroyItem(container, position, object);
        }
        @Override
        public int getItemPosition(@NonNull Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        /**
         * Removes every page in one transaction. It runs as the view goes, once the child manager
         * has stopped, so state loss is allowed; other failures are logged instead of propagated.
         */
        public void cleanUp() {
            try {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                for (Fragment fragment : fragments) {
                    ft.remove(fragment);
                }
                ft.commitAllowingStateLoss();
            } catch (Exception exception) {
                Log.e(TAG, "CleanUp() failed", exception);
            }
        }
        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }
    }

    /**
     * Child pages created with this fragment, so they survive view rebuilds; protectionSettings
     * also gets its edit mode listener in onStart.
     */
    public final ProtectionSettingsFragment protectionSettings = new ProtectionSettingsFragment();
    public final AlarmHistoryFragment faultHistoryFragment = new AlarmHistoryFragment_();
    public final DeviceInfoFragment infoFragment = new NovaConfigFragment();

    public final TripDetailFragment tripFragment = new TripFragment();

    /**
     * Icon resource ids by tab position; updateTabIcons expects a tab at every index.
     */
    public final ArrayList<Integer> tabIcons = new ArrayList<>();
    /**
     * Example: with page 0 holding ProtectionSettingsFragment, selecting tab 0 reports true; if
     * currentTabName is "historyName" a second call reports false, so the listener ends with
     * false.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        viewPager.setCurrentItem(tab.getPosition());
        if (pagerAdapter.getItem(tab.getPosition()) instanceof ProtectionSettingsFragment) {
            tabVisibilityListener.onTabsVisibilityChanged(true);
        }else {
            tabVisibilityListener.onTabsVisibilityChanged(false);
        }
        if(currentTabName != null && currentTabName.equals("historyName")) {
            tabVisibilityListener.onTabsVisibilityChanged(false);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) { // Not used

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) { // Not used
    }

    /**
     * Passes the action to the visible page only when that page implements ActionCallback;
     * otherwise it is dropped.
     */
    @Override
    public void execute3() {
        Fragment currentFragment = pagerAdapter.getItem(viewPager.getCurrentItem());
        if (currentFragment instanceof ActionCallback) {
            ((ActionCallback) currentFragment).execute3();
        }
    }

    /**
     * Edit mode locks swiping so the user stays on the settings page while editing.
     */
    @Override
    public void onModeChanged(boolean isEditMode) {
        viewPager.setPagingEnabled(!isEditMode);

        if (isEditMode) {
            // Slide the tab layout up and hide it
            tabLayout.animate()
                    .translationY(-tabLayout.getHeight()) // Move up out of view
                    .setDuration(300) // Animation duration in milliseconds
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // The strip is checked again because the view may be gone when the 300
                            // ms animation ends.
                            if (tabLayout != null) {
                                tabLayout.setVisibility(View.GONE); // Set to GONE instead of INVISIBLE
                            }
                        }
                    });
        } else {
            // Show the tab layout and slide it down into view
            tabLayout.setTranslationY(-tabLayout.getHeight()); // Start from offscreen
            // Example: with a 120 px strip the translation is -120 before it shows, then it slides
            // to 0 over 300 ms.
            tabLayout.setVisibility(View.VISIBLE);

            tabLayout.animate()
                    .translationY(0) // Move down to original position
                    .setDuration(300) // Animation duration
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            if (tabLayout != null) {
                                tabLayout.setTranslationY(0); // Ensure it stays in place
                            }
                        }
                    });
        }
    }


    /**
     * Only drops the adapter; its pages were already removed in onDestroyView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        pagerAdapter = null;
    }

    /**
     * Also catches IllegalStateException around cleanUp, so view teardown goes on even if page
     * removal fails.
     */
    @Override
    public void onDestroyView() {
        try {
            if (pagerAdapter != null) {
                pagerAdapter.cleanUp();
            }
        } catch (IllegalStateException exception) {
            Log.e(TAG, "Clean up failed", exception);
        }

        super.onDestroyView();
    }

    /**
     * Handles swipes: stores the position, grays every icon and clears the tint on the selected
     * one, then reports tab visibility as onTabSelected does.
     */
    public class TabPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            currentPage = position;
            TabLayout.Tab tab = tabLayout.getTabAt(position);

            if (tab != null) {
                updateTabIcons();

                // Runs after updateTabIcons, so only the selected tab's icon loses the gray tint.
                tab.getIcon().clearColorFilter();

                tab.select();
            }
            if (pagerAdapter.fragments.get(position) instanceof ProtectionSettingsFragment) {
                tabVisibilityListener.onTabsVisibilityChanged(true);
            }else {
                tabVisibilityListener.onTabsVisibilityChanged(false);
            }
            if(currentTabName != null && currentTabName.equals("historyName")) {
                tabVisibilityListener.onTabsVisibilityChanged(false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Tints every icon gray with MULTIPLY, using a drawable fetched again for each tab; the caller
     * then restores the selected one.
     */
    public final void updateTabIcons() {
        for (int i = 0; i < tabIcons.size(); i++) {
            int resourceId = tabIcons.get(i);
            Drawable icon = ContextCompat.getDrawable(getActivity(), resourceId);
            icon.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
            tabLayout.getTabAt(i).setIcon(icon);
        }
    }


    /**
     * Requires viewPager and pagerAdapter to be set, as both are read without checks.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Set listener for edit mode state
        protectionSettings.editModeListener = this;
        int selectedTabPosition = viewPager.getCurrentItem();

        AnalyticsTracker analyticsInstance = AnalyticsTracker.getInstance2();
        FragmentActivity currentActivity = getActivity();
        // The preference defaults to 1, which logs the screen by page type; any other value logs
        // the saved settings screen.
        if (OneAppUtils.getIntPref(getActivity(), "openSettingScreen", 1) == 1) {
            String screenName;
            Fragment currentFragment = pagerAdapter.getItem(selectedTabPosition);
            if (currentFragment instanceof ProtectionSettingsFragment) {
                screenName = "ProtectionSetting";
            } else if (currentFragment instanceof AlarmHistoryFragment) {
                screenName = "FaultHistory";

            } else if (currentFragment instanceof DeviceInfoFragment) {
                screenName = "InfoScreen";
            } else if (currentFragment instanceof TripDetailFragment) {
                screenName = "TripScreen";

            }else {
                // A page of any other type logs nothing.
                return;
            }
            analyticsInstance.setCurrentScreen(currentActivity, screenName);

        } else {
            analyticsInstance.setCurrentScreen(currentActivity, "SavedProtectionSetting");
        }
    }

}
