/*
 * Binds the title, separator image, min, max and original value views, plus the min and max date
 * and time views, of an inflated layout onto MinMaxValueView fields, then calls refresh. The view
 * registers itself with a private OnViewChangedNotifier when it is constructed. onFinishInflate
 * inflates the layout a single time and notifies, which drives onViewChanged.
 */
package com.welvibex.lanrotec.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.res.LayoutRes;
import app.res.ViewIds;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MinMaxTextView_
  extends MinMaxValueView
  implements HasViews, OnViewChangedListener
{
  public boolean inflated = false;
  public final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();
  
  public MinMaxTextView_(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init();
  }
  
  private void init()
  {
    // viewNotifier is current only for the registration call, so this listener is attached to it
    // alone before the previous notifier returns.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }
  
  @Override
  public void onViewChanged(HasViews finder)
  {
    this.titleView = ((TextView)finder.internalFindViewById(ViewIds.title));
    this.icon = ((ImageView)finder.internalFindViewById(ViewIds.line_seperator));
    this.minValueView = ((TextView)finder.internalFindViewById(ViewIds.min_value));
    this.maxValueView = ((TextView)finder.internalFindViewById(ViewIds.max_value));
    this.valueView = ((TextView)finder.internalFindViewById(ViewIds.original_value));
    this.minDateView = ((TextView)finder.internalFindViewById(ViewIds.min_date));
    this.minTimeView = ((TextView)finder.internalFindViewById(ViewIds.min_time));
    this.maxDateView = ((TextView)finder.internalFindViewById(ViewIds.max_date));
    this.maxTimeView = ((TextView)finder.internalFindViewById(ViewIds.max_time));
    // refresh runs only after all nine fields are assigned, so it works with the views from this
    // layout.
    refresh();
  }
  
  @Override
  public void onFinishInflate()
  {
    if (!inflated)
    {
      inflated = true;
      // Inflating with this view as the root adds the layout's views as its children, and that
      // tree is what internalFindViewById searches.
      LinearLayout.inflate(getContext(), LayoutRes.view_min_max_value, this);
      viewNotifier.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }
  
  @Override
  public <T extends View> T internalFindViewById(int paramInt)
  {
    // findViewById returns null for an id missing from this view's tree, and the cast in
    // onViewChanged then leaves that field null.
    return findViewById(paramInt);
  }
}
