/*
 * Builds a three-page ViewPager with a SlidingTabLayout above it in a column 300 px wide and lays
 * both out by hand. It then checks the tab strip's children and where its selection indicator
 * sits. The indicator is read by drawing the strip onto a Canvas that records rectangles instead
 * of painting them.
 */
package com.welvibex.lanrotec.ui.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SlidingTabLayoutTest {

    /** One tab per page; the indicator under the strip follows the pager, halfway between two tabs while the pages are half scrolled. */
    @Test
    public void indicatorFollowsThePager() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        // Three pages titled Page 0 to Page 2, each a plain TextView added to the pager.
        pager.setAdapter(new PagerAdapter() {
            public int getCount() { return 3; }
            public boolean isViewFromObject(View view, Object object) { return view == object; }
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(activity);
                container.addView(page);
                return page;
            }
            public void destroyItem(ViewGroup container, int position, Object object) { container.removeView((View) object); }
            public CharSequence getPageTitle(int position) { return "Page " + position; }
        });
        SlidingTabLayout tabs = new SlidingTabLayout(activity, null);
        // With even distribution the three tabs share the 300 px strip, 100 px each.
        tabs.setDistributeEvenly(true);
        tabs.setViewPager(pager);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(tabs, new LinearLayout.LayoutParams(300, 60));
        root.addView(pager, new LinearLayout.LayoutParams(300, 400));
        activity.setContentView(root);
        // Measured and laid out explicitly, since the checks read positions that exist only after
        // layout.
        root.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(460, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 300, 460);

        assertEquals(3, tabs.tabStrip.getChildCount());
        assertEquals("Page 1", ((TextView) tabs.tabStrip.getChildAt(1)).getText().toString());

        pager.setCurrentItem(1, false);
        // Page 1 puts the indicator under the second tab, from 100 to 200 px.
        assertEquals(List.of(100f, 200f), indicator(tabs.tabStrip));
        assertTrue(tabs.tabStrip.getChildAt(1).isSelected());

        pager.beginFakeDrag();
        // Dragging left by half the 300 px pager width, 150 px, leaves the pages halfway from 1 to
        // 2, so the indicator spans 150 to 250.
        pager.fakeDragBy(-pager.getWidth() / 2f);
        assertEquals(List.of(150f, 250f), indicator(tabs.tabStrip));
    }

    /**
     * Captures the left and right edges of the first rectangle the strip draws, taken as the
     * indicator; later rectangles are ignored.
     */
    private static List<Float> indicator(SlidingTabStrip strip) {
        List<Float> first = new ArrayList<>();
        strip.onDraw(new Canvas() {
            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                if (first.isEmpty()) {
                    first.add(left);
                    first.add(right);
                }
            }
        });
        return first;
    }
}
