package app.ui.fragments;

import androidx.viewpager.widget.ViewPager;

public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    public final ProtectionCurveFragment5 owner;

    public PageChangeListener(final ProtectionCurveFragment5 owner) {
        this.owner = owner;
    }

    @Override
    public void onPageSelected(final int position) {
        // Every call to onPageSelected is forwarded with the page position to
        // ProtectionCurveFragment5.setCurrentTab.
        this.owner.setCurrentTab(position);
    }
}
