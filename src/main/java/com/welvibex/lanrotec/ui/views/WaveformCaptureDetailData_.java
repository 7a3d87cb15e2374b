/*
 * Binds a label text view and a value text view from an inflated detail-data layout onto
 * LabelValueView fields. The constructor registers the view with its own OnViewChangedNotifier.
 * onFinishInflate inflates the layout once and fires that notifier, which calls onViewChanged.
 * Unlike the other views here that bind the same way, no refresh follows the binding.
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

public final class WaveformCaptureDetailData_
  extends LabelValueView
  implements HasViews, OnViewChangedListener
{
  public boolean inflated = false;
  public final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();
  
  public WaveformCaptureDetailData_(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init();
  }
  
  private void init()
  {
    // viewNotifier is made current only for the registration call, so this listener is attached to
    // it, and the previous notifier is restored afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }
  
  @Override
  public void onViewChanged(HasViews finder)
  {
    this.labelView = ((TextView)finder.internalFindViewById(ViewIds.textName));
    this.valueView = ((TextView)finder.internalFindViewById(ViewIds.value));
  }
  
  @Override
  public void onFinishInflate()
  {
    // The inflated flag keeps the layout from being added twice if onFinishInflate runs again. The
    // lookups can only run after inflation.
    if (!inflated)
    {
      inflated = true;
      LinearLayout.inflate(getContext(), LayoutRes.view_waveform_capture_detail_data, this);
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
