/*
 * Text view that shows a value, or the "na" string once its ExpiringCache entry for this view id
 * is cancelled or an error arrives through execute. setDisplay subscribes once: on the first call
 * that finds a cache entry while no source is held, it registers this view under the source taken
 * from cdc.
 */
package com.welvibex.lanrotec.ui.views;

import app.ble.listeners.ErrorCallback;

import android.content.Context;
import android.util.AttributeSet;

import app.res.StringRes;

import com.welvibex.lanrotec.ui.utils.helper.ExpiringCache;
import com.welvibex.materialui.widget.SETextView;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;

public class PerishableTextView
  extends SETextView
  implements ErrorCallback
{
  public final ExpiringCache dataHelper;
  public tCdcORef source = null;
  
  public PerishableTextView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.dataHelper = ExpiringCache.getInstance();
  }
  
  private boolean isDisabled()
  {
    return (this.dataHelper.getEntry(getId()) != null) && (this.dataHelper.getEntry(getId()).cancelled);
  }
  
  private void setText(String text)
  {
    // super.setText is called only when the shown text differs from the new one.
    if (!getText().equals(text)) {
      super.setText(text);
    }
  }
  
  @Override
  public void execute()
  {
    setText(getContext().getString(StringRes.na));
  }
  
  public void subscribe()
  {
    this.dataHelper.putEntry(getId(), source, this);
  }
  
  public void setDisplay(String text, tCdcCommon cdc)
  {
    if ((source == null) && (this.dataHelper.getEntry(getId()) != null))
    {
      source = cdc.getSrc();
      subscribe();
    }
    // The cancelled state is checked on every call, so a cancelled entry overrides any text passed
    // in.
    if (isDisabled()) {
      execute();
    } else {
      setText(text);
    }
  }
}
