/*
 * ScrollView that keeps descendants tagged with a string containing "sticky" pinned to its top
 * edge while their section scrolls past. Tagged views are collected from the single content child
 * whenever children are added, and again on every layout. Each scroll change recomputes which view
 * is pinned and translates it down by the distance it has scrolled out of sight. The pinned view
 * is kept in stickyView, and an optional listener is told each time one is attached or removed.
 * Position maths adds the top padding only when clipToPadding is false.
 */
package com.welvibex.lanrotec.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.Iterator;

public class StickyScrollView
  extends ScrollView
{
  public StickyViewChangeListener stickyListener;
  /**
   * Mirrors the last value passed to setClipToPadding. clipToPaddingSet records whether that
   * setter has run; until it has, onLayout forces this to true.
   */
  public boolean clipToPadding;
  public boolean clipToPaddingSet;
  public ArrayList<View> stickyViews = new ArrayList<>();
  public View stickyView;
  
  public StickyScrollView(Context context, AttributeSet attrs)
  {
    this(context, attrs, android.R.attr.scrollViewStyle);
  }
  
  public StickyScrollView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }
  
  // Pins the nearest view scrolled past the top and lets the next one below push it up.
  private void updateStickyViews()
  {
    View topStickyView = null;
    View bottomStickyView = null;
    Iterator<View> localIterator = stickyViews.iterator();
    while (localIterator.hasNext())
    {
      View next = localIterator.next();
      // Translations are reset first, so a view pinned on an earlier pass returns to its place
      // before the choice is made again.
      next.setTranslationY(0.0F);
      next.setTranslationZ(0.0F);
      // topPos is the view's top relative to the visible top edge. A value of zero or below means
      // the view has reached or passed that edge.
      int topPos = getTopOffset(next) - getScrollY() + (clipToPadding ? 0 : getPaddingTop());
      if (topPos <= 0)
      {
        // Among views that have passed the edge, the one with the largest topPos, which is the
        // last one scrolled by, is chosen. Among the others, the one with the smallest topPos,
        // which arrives next, becomes bottomStickyView.
        if ((topStickyView == null) || (topPos > getTopOffset(topStickyView) - getScrollY() + (clipToPadding ? 0 : getPaddingTop()))) {
          topStickyView = next;
        }
      }
      else if ((bottomStickyView == null) || (topPos < getTopOffset(bottomStickyView) - getScrollY() + (clipToPadding ? 0 : getPaddingTop()))) {
        bottomStickyView = next;
      }
    }
    if (topStickyView != null)
    {
      int topPos = getTopOffset(topStickyView) - getScrollY() + (clipToPadding ? 0 : getPaddingTop());
      float translationY = 0.0F;
      if (bottomStickyView != null) {
        // Pushes the pinned view up when the next one is closer than its height. Example: topPos
        // -120 gives a shift of 120. With a height of 50 and the next view 30 below the edge,
        // min(0, 30 - 50) = -20, so the shift becomes 100 and the pinned view's bottom meets the
        // next view's top.
        translationY = (float)Math.min(0, getTopOffset(bottomStickyView) - getScrollY() + (clipToPadding ? 0 : getPaddingTop()) - topStickyView.getHeight());
      }
      topStickyView.setTranslationY(-topPos + translationY);
      // The large Z translation draws the pinned view above the content scrolling under it.
      topStickyView.setTranslationZ(2.14748365E9F);
      // The listener is called only when the pinned view changes, and removal of the old one comes
      // before attachment of the new one.
      if (topStickyView != stickyView)
      {
        if (stickyView != null) {
          detachStickyView();
        }
        attachStickyView(topStickyView);
      }
    }
    else if (stickyView != null)
    {
      detachStickyView();
    }
  }
  
  private void collectStickyViews(View v)
  {
    // A tagged ViewGroup is added as a whole and its descendants are not searched. Untagged groups
    // are searched recursively.
    if ((v instanceof ViewGroup))
    {
      for (int i = 0; i < ((ViewGroup)v).getChildCount(); i++)
      {
        String s = getTagString(((ViewGroup)v).getChildAt(i));
        if ((s != null) && (s.contains("sticky"))) {
          stickyViews.add(((ViewGroup)v).getChildAt(i));
        } else if ((((ViewGroup)v).getChildAt(i) instanceof ViewGroup)) {
          collectStickyViews(((ViewGroup)v).getChildAt(i));
        }
      }
    }
    else
    {
      String s = getTagString(v);
      if ((s != null) && (s.contains("sticky"))) {
        stickyViews.add(v);
      }
    }
  }
  
  private String getTagString(View v)
  {
    // String.valueOf turns a null tag into "null", so the result is never null and untagged views
    // do not match "sticky".
    return String.valueOf(v.getTag());
  }
  
  private int getTopOffset(View v)
  {
    // Adds getTop values up the parent chain until the parent is the content child, giving the
    // offset within that child. The view must lie inside getChildAt(0).
    int relativeTop = v.getTop();
    View current = v;
    while (current.getParent() != getChildAt(0))
    {
      current = (View)current.getParent();
      relativeTop += current.getTop();
    }
    return relativeTop;
  }
  
  private void refreshStickyViews()
  {
    if (stickyView != null) {
      detachStickyView();
    }
    // Clearing first keeps views already collected by addView from being listed twice.
    stickyViews.clear();
    collectStickyViews(getChildAt(0));
    updateStickyViews();
    invalidate();
  }
  
  private void attachStickyView(View stickyView)
  {
    this.stickyView = stickyView;
    if (stickyListener != null) {
      stickyListener.onStickyViewAttached(stickyView);
    }
  }
  
  private void detachStickyView()
  {
    if (stickyListener != null) {
      stickyListener.onStickyViewRemoved(stickyView);
    }
    stickyView = null;
  }
  
  @Override
  public void addView(View child)
  {
    super.addView(child);
    collectStickyViews(child);
  }
  
  @Override
  public void addView(View child, int index)
  {
    super.addView(child, index);
    collectStickyViews(child);
  }
  
  @Override
  public void addView(View child, int width, int height)
  {
    super.addView(child, width, height);
    collectStickyViews(child);
  }
  
  @Override
  public void addView(View child, int index, ViewGroup.LayoutParams params)
  {
    super.addView(child, index, params);
    collectStickyViews(child);
  }
  
  @Override
  public void addView(View child, ViewGroup.LayoutParams params)
  {
    super.addView(child, params);
    collectStickyViews(child);
  }
  
  public StickyViewChangeListener getOnStickyViewChangeListener()
  {
    return stickyListener;
  }
  
  @Override
  public void onLayout(boolean changed, int l, int t, int r, int b)
  {
    super.onLayout(changed, l, t, r, b);
    if (!clipToPaddingSet) {
      clipToPadding = true;
    }
    // Because this runs on every layout, moved views and changed tags are picked up at the next
    // layout pass.
    refreshStickyViews();
  }
  
  @Override
  public void onScrollChanged(int l, int t, int oldl, int oldt)
  {
    super.onScrollChanged(l, t, oldl, oldt);
    updateStickyViews();
  }
  
  @Override
  public void setClipToPadding(boolean clipToPadding)
  {
    super.setClipToPadding(clipToPadding);
    this.clipToPadding = clipToPadding;
    clipToPaddingSet = true;
  }
  
  public void setOnStickyViewChangeListener(StickyViewChangeListener listener)
  {
    stickyListener = listener;
  }
  
  public interface StickyViewChangeListener
  {
    void onStickyViewAttached(View stickyView);
    
    void onStickyViewRemoved(View stickyView);
  }
}
