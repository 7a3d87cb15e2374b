package app.ui.fragments;

import androidx.viewpager.widget.ViewPager;

public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    public final ProtectionCurvePagerFragment owner;

    public PageChangeListener(final ProtectionCurvePagerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPageSelected(final int position) {
        // Every call to c is forwarded with the page position to
        // ProtectionCurvePagerFragment.selectTabFor.
        this.owner.setCurrentTab(position);
    }
}
