/*
 * Binds the title, max value, peak label, min value, max date and max time text views of an
 * inflated layout onto TitleValueView fields, then calls refresh. Construction registers this view
 * with its own OnViewChangedNotifier. onFinishInflate inflates the layout once and fires that
 * notifier, which runs onViewChanged to do the lookups.
 */
package com.welvibex.lanrotec.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.res.LayoutRes;
import app.res.ViewIds;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MeteringMaxTextView_
  extends TitleValueView
  implements HasViews, OnViewChangedListener
{
  public boolean inflated = false;
  public final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();
  
  public MeteringMaxTextView_(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init();
  }
  
  private void init()
  {
    // Installing viewNotifier as the current notifier makes the static registration attach this
    // listener to it. The earlier notifier is restored right afterwards, so other views are
    // unaffected.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }
  
  @Override
  public void onViewChanged(HasViews finder)
  {
    this.titleView = ((TextView)finder.internalFindViewById(ViewIds.title));
    this.maxValueView = ((TextView)finder.internalFindViewById(ViewIds.max_value));
    this.peakLabel = ((TextView)finder.internalFindViewById(ViewIds.lable_max));
    this.minValueView = ((TextView)finder.internalFindViewById(ViewIds.original_value));
    this.maxDateView = ((TextView)finder.internalFindViewById(ViewIds.max_date));
    this.maxTimeView = ((TextView)finder.internalFindViewById(ViewIds.max_time));
    refresh();
  }
  
  @Override
  public void onFinishInflate()
  {
    // Without the inflated flag, a second onFinishInflate would inflate the layout into this view
    // again.
    if (!inflated)
    {
      inflated = true;
      LinearLayout.inflate(getContext(), LayoutRes.view_max_value, this);
      // The children exist only after inflation, so the notification that looks them up must come
      // after it. super.onFinishInflate runs once the fields are bound.
      viewNotifier.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }
  
  @Override
  public <T extends View> T internalFindViewById(int paramInt)
  {
    return findViewById(paramInt);
  }
}
