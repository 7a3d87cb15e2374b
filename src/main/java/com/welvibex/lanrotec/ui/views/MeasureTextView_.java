/*
 * Binds the title, value and unit text views of an inflated measure-value layout onto the fields
 * inherited from ValueView, then calls refresh. The constructor registers the view with its own
 * OnViewChangedNotifier. onFinishInflate inflates the layout into the view once and fires that
 * notifier, which runs onViewChanged to look up the children.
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

public final class MeasureTextView_
  extends ValueView
  implements HasViews, OnViewChangedListener
{
  public boolean inflated = false;
  public final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();
  
  public MeasureTextView_(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init();
  }
  
  private void init()
  {
    // Making viewNotifier current for a moment means the static register call attaches this view
    // to it rather than to whichever notifier was current. The earlier notifier is put back
    // straight after.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }
  
  @Override
  public void onViewChanged(HasViews finder)
  {
    this.titleView = ((TextView)finder.internalFindViewById(ViewIds.title));
    this.valueView = ((TextView)finder.internalFindViewById(ViewIds.value));
    this.unitView = ((TextView)finder.internalFindViewById(ViewIds.unit));
    refresh();
  }
  
  @Override
  public void onFinishInflate()
  {
    // The inflated flag stops a repeated onFinishInflate from adding a second copy of the layout.
    if (!inflated)
    {
      inflated = true;
      LinearLayout.inflate(getContext(), LayoutRes.view_measure_value, this);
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
