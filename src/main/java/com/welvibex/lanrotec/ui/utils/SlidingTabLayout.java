/*
 * A horizontally scrolling tab bar tied to a ViewPager. setViewPager clears the strip, moves the
 * page listener to the new pager and builds one tab per adapter page, either inflated from
 * tabLayoutRes or made by createTabView. Page events from the pager move the strip's indicator,
 * keep the current tab scrolled into view and mark it selected, then pass on to an optional
 * outside listener. Tab clicks either change the page or, when tabSwitch is set, only report the
 * index through TabChangeListener.
 */
package com.welvibex.lanrotec.ui.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.res.ColorRes;

public class SlidingTabLayout extends HorizontalScrollView {
	/**
	 * 用来提供tab的颜色
	 * Allows complete control over the colors drawn in the tab layout. Set with
	 * {@link #setCustomTabColorizer(TabColorizer)}.
	 */
	@FunctionalInterface
	public interface TabColorizer {
		int getIndicatorColor(int position);
	}

	public boolean distributeEvenly;

	public ViewPager viewPager;
	public ViewPager.OnPageChangeListener pageChangeListener;
	public boolean tabSwitch;
	public Context context;

	public final SlidingTabStrip tabStrip;

	/**
	 * TAB的布局，如果有设置tabLayoutId，tabTitleId才有效
	 */
	
	public int tabLayoutRes;
	/**
	 * tab的text的id
	 */
	
	public int tabTitleRes;
	/**
	 * When non-empty, it is indexed by tab position, so it needs at least one entry per adapter
	 * page.
	 */
	public int[] iconIds;
    /**
     * Left margin in pixels, 24dp scaled by density, kept before a tab that scrollToTab brings
     * into view.
     */
    public final int scrollOffset;

	/**
	 * Listener notified of tab clicks when tab switching is enabled
	 */
	 public TabChangeListener tabChangeListener;
	@FunctionalInterface
	public interface TabChangeListener{
		public void onTabSelected(int position);
	}

	    private TextView createTabView(Context context, int position) {
	        TextView textView = new TextView(context);
	        textView.setGravity(Gravity.CENTER);
	        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
	        // These lines enable bolding of the text
	        textView.setTypeface(Typeface.DEFAULT_BOLD);
	        
	        textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	        // 提供一个TypedValue, 指定由属性selectableItemBackground返回的资源，
	        final TypedValue outValue = new TypedValue();
	        this.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
	        textView.setBackgroundResource(outValue.resourceId);
	       
	        textView.setAllCaps(true);
	        // 10dp in pixels, e.g. 20 at density 2.0. With icons only bottom padding is applied,
	        // otherwise all four sides.
	        int padding = (int) (getResources().getDisplayMetrics().density * 10);
	        if (iconIds!=null&&iconIds.length != 0) {
	        	textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, iconIds[position]);//底部居中一个图标
	        	textView.setPadding(0, 0, 0, padding);
	        	
	        } else {
	        	textView.setPadding(padding, padding, padding, padding);
	        }
	        return textView;
	    }

	private void populateTabStrip() {
		final PagerAdapter adapter = viewPager.getAdapter();
		final TabClickListener tabClickListener = new TabClickListener();
		for (int i = 0; i < adapter.getCount(); i++) {
			View tabView = null;
			TextView tabTitleView = null;

			// Custom layouts are inflated against tabStrip without attaching, so addView happens
			// later, after the title is set.
			if (tabLayoutRes != 0) {
				tabView = LayoutInflater.from(getContext()).inflate(tabLayoutRes, tabStrip, false);
				tabTitleView = (TextView) tabView.findViewById(tabTitleRes);
			}

			if (tabView == null) {
				tabView = createTabView(getContext(),i);
			}

			// If the custom layout has no tabTitleRes child, the tab view itself is used as the
			// title when it is a TextView.
			if (tabTitleView == null && TextView.class.isInstance(tabView)) {
				tabTitleView = (TextView) tabView;
			}

			if (distributeEvenly) {
				// The cast requires the tab view to carry LinearLayout.LayoutParams. Zero width
				// with weight 1 splits the strip's width equally among tabs.
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
				lp.width = 0;
				lp.weight = 1;
			}

			// A tab with no usable title TextView is never added to the strip, so strip indexes
			// then stop matching page indexes.
			if (tabTitleView != null && tabView != null) {
				tabTitleView.setText(adapter.getPageTitle(i));
				tabView.setOnClickListener(tabClickListener);
				// Optional per-position accessibility text, read at build time, so entries must be
				// put before setViewPager.
				String desc = tabDescriptions.get(i, null);
				if (desc != null) {
					tabView.setContentDescription(desc);
				}

				tabStrip.addView(tabView);
				if (i == viewPager.getCurrentItem()) {
					tabView.setSelected(true);
				}
				// The colour selector is resolved through the context field set in the constructor
				// and pairs with setSelected to colour the current tab's title.
				tabTitleView.setTextColor(ContextCompat.getColorStateList(context, ColorRes.selector));
				tabTitleView.setTextSize(14);
				
			}
		}
	}

	public void setDistributeEvenly(boolean distributeEvenly) {
		this.distributeEvenly = distributeEvenly;
	}

	/**
	 * Set the custom {@link TabColorizer} to be used.
	 */
	public void setCustomTabColorizer(TabColorizer tabColorizer) {
		tabStrip.setCustomTabColorizer(tabColorizer);
	}

	public void setIconIds(int[] iconIds) {
		this.iconIds = iconIds;
	}

	/**
	 * Set the {@link ViewPager.OnPageChangeListener} to listen for events.
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.pageChangeListener = listener;
	}
	public void setTabChangeListener(TabChangeListener listener) {
		this.tabChangeListener = listener;
	}
	public void setTabSwitch(boolean tabSwitch) {
		this.tabSwitch=tabSwitch;
	}

	/**
	 * Set the {@link ViewPager} for us to use.
	 *
	 * @param viewPager
	 *            - the ViewPager to attach to.
	 */
	public void setViewPager(ViewPager viewPager) {
		// The old pager's listener is removed before replacing it, so the old pager stops driving
		// this strip.
		this.tabStrip.removeAllViews();
		if (this.viewPager != null && registeredPageListener != null) {
			this.viewPager.removeOnPageChangeListener(registeredPageListener);
		}
		registeredPageListener = null;
		this.viewPager = viewPager;
		if (viewPager != null) {
			registeredPageListener = new PageChangeListener();
			viewPager.addOnPageChangeListener(registeredPageListener);
			// The strip is built from the current settings, so distributeEvenly, iconIds, tab
			// layout ids and descriptions must be set before this call.
			populateTabStrip();
		}
	}

	public final SparseArray<String> tabDescriptions = new SparseArray<String>();

	private PageChangeListener registeredPageListener;

	public class TabClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if(!tabSwitch) {
				for (int i = 0; i < tabStrip.getChildCount(); i++) {
					// The clicked view is found by identity among the strip's children, and its
					// child index is used as the page index.
					if (v == tabStrip.getChildAt(i)) {
						viewPager.setCurrentItem(i);
						return;
					}
				}
			} else {
				for (int i = 0; i < tabStrip.getChildCount(); i++) {
					if (v == tabStrip.getChildAt(i)) {
						// tabChangeListener must be set whenever tabSwitch is true; the page
						// itself is not changed here.
						tabChangeListener.onTabSelected(i);
					}
				}
			}

		}
	}

	public class PageChangeListener implements ViewPager.OnPageChangeListener {
		public int scrollState;

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			final int tabCount = tabStrip.getChildCount();
			// A position outside the strip, which can happen when fewer tabs were added than
			// pages, is ignored.
			if ((tabCount == 0) || (position < 0) || (position >= tabCount)) {
				// If we have no tabs, or we're not within the strip bounds,
				// then don't
				// do anything
				return;
			}

			tabStrip.setScrollPosition(position, positionOffset);
			View selectedTitle = tabStrip.getChildAt(position);
			// Adds the part of the tab's width already scrolled past: at offset 0.5 over a 200px
			// tab, the scroll target moves 100px.
			int extraOffset = (selectedTitle != null) ? (int) (positionOffset * selectedTitle.getWidth()) : 0;
			scrollToTab(position, extraOffset);

			if (pageChangeListener != null) {
				pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			scrollState = state;

			if (pageChangeListener != null) {
				pageChangeListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// During a drag or settle, onPageScrolled already moves the indicator, so jumping here
			// only happens while the pager is idle.
			if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
				tabStrip.setScrollPosition(position, 0f);
				scrollToTab(position, 0);
			}

			for (int i = 0; i < tabStrip.getChildCount(); i++) {
				// Exactly one tab, the one at the selected position, stays selected, which the
				// title colour selector reflects.
				tabStrip.getChildAt(i).setSelected(position == i);
			}

			if (pageChangeListener != null) {
				pageChangeListener.onPageSelected(position);
			}
		}

	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context = context;
	}

	public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

		// Disable the Scroll Bar
		setHorizontalScrollBarEnabled(false);
		// Make sure that the Tab Strips fills this View
		setFillViewport(true);

		// scrollOffset is final, so it must be assigned here in the constructor.
		scrollOffset = (int) (getResources().getDisplayMetrics().density * 24);

		tabStrip = new SlidingTabStrip(context);
		addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	private void scrollToTab(int tabIndex, int positionOffset) {
		final int tabStripChildCount = tabStrip.getChildCount();
		if ((tabStripChildCount == 0) || (tabIndex < 0) || (tabIndex >= tabStripChildCount)) {
			return;
		}

		View selectedChild = tabStrip.getChildAt(tabIndex);
		if (selectedChild != null) {
			// Example: a tab at left 300px, index 2, offset 0, at density 2.0 (scrollOffset 48)
			// scrolls to 252.
			int targetScrollX = selectedChild.getLeft() + positionOffset;

			// The first tab at offset 0 scrolls exactly to its left edge with no margin, so the
			// strip can start at 0.
			if (tabIndex > 0 || positionOffset > 0) {
				// If we're not at the first child and are mid-scroll, make sure
				// we obey the offset
				targetScrollX -= scrollOffset;
			}
			scrollTo(targetScrollX, 0);
		}
    }

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		if (viewPager != null) {
			// Restores scroll to the current page's tab once attached, since earlier scrollTo
			// calls may have run before layout.
			scrollToTab(viewPager.getCurrentItem(), 0);
		}
	}

}
