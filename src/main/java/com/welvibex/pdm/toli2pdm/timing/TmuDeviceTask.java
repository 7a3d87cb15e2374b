/*
 * Timer listener that forwards reset to the reader's resetFilters and completion checks to its
 * refreshLevel. That call always returns false, so this task never reports done, with or without a
 * reader.
 */
package com.welvibex.pdm.toli2pdm.timing;

import app.timing.tasks.TimerListener;

public class TmuDeviceTask
extends TimerListener {

  @Override
  public final void reset() {
    if (this.delegate != null)
      this.delegate.resetFilters();
  }

  @Override
  public final boolean isDone() {
    if (this.delegate != null)
      return this.delegate.refreshLevel();
    else
      return false;
  }

  private TmuPdmReader delegate;

  public final void setDelegate(TmuPdmReader value) {
    this.delegate= value;
  }

}
