/*
 * Timer listener that forwards reset to the publisher's resetState and completion checks to its
 * tick, and reports not done while no publisher is set.
 */
package com.welvibex.pdm.toli2pdm.timing;

import app.timing.tasks.TimerListener;

public final class TmuTaskHandler
extends TimerListener {

  private MeteringPublisher delegate;

  @Override
  public final void reset() {
    if (this.delegate != null)
      this.delegate.resetState();
  }

  @Override
  public final boolean isDone() {
    if (this.delegate != null)
      return this.delegate.tick();
    else
      return false;
  }

  public final void setDelegate(MeteringPublisher value) {
    this.delegate= value;
  }

}
