/*
 * A timer task that, on each run, posts a refresh of its owner's date and time display to the
 * owner's handler.
 */
package app.ui.fragments;

import java.util.TimerTask;

public class RefreshTask extends TimerTask {
  public final DeviceInfoFragment owner;

  public RefreshTask(final DeviceInfoFragment owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    // run is called on the timer's thread, so the refresh is posted to the owner's handler and
    // runs on that handler's thread.
    owner.handler.post(this::refreshOnUi);
  }

  private void refreshOnUi() {
    owner.updateDateTimeDisplay();
  }
}
