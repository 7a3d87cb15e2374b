package app.ui.fragments;

import androidx.viewpager.widget.ViewPager;

public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    public final ProtectionCurvePagerFragment owner;

    public PageChangeListener(final ProtectionCurvePagerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPageSelected(final int position) {
        // Every call to onPageSelected is forwarded with the page position to
        // ProtectionCurvePagerFragment.setCurrentTab.
        this.owner.setCurrentTab(position);
    }
}
