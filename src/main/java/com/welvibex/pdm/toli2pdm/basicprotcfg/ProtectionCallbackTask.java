/*
 * Adapts a ProtectionCoordinator to the TimerListener contract: reset and isDone are forwarded to
 * whichever coordinator setCallback last stored.
 */
package com.welvibex.pdm.toli2pdm.basicprotcfg;

import app.timing.tasks.TimerListener;

public final class ProtectionCallbackTask extends TimerListener
{
  private ProtectionCoordinator callback;


  @Override
  public final void reset()
  {
    if (this.callback != null)
    {
    	this.callback.reset();
    }
  }

  @Override
  public final boolean isDone()
  {
    // Until setCallback supplies a coordinator, the task reports not done.
    boolean result = false;

    if (this.callback != null)
    {
      result = this.callback.processWave();
    }
    return result;
  }

  public final void setCallback(ProtectionCoordinator cb)
  {
    this.callback = cb;
  }
}
