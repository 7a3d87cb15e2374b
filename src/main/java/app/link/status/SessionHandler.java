package app.link.status;

import app.timing.tasks.TimerListener;

/**
 * Timer listener that calls 'tick' in the referenced slot-timer.
 */
public final class SessionHandler extends TimerListener {
  private SlotTimer slot;


  @Override
  public final boolean isDone() {
    // This always returns false and ticks the slot on every call once one is attached.
    if (this.slot != null) {
      this.slot.tick();
    }
    return false;
  }


  /**
   * Reference the slot-timer and reset it.
   *
   * @param input slot-timer to tick
   */
  public final void attach(final SlotTimer input) {
    // The input must not be null, since reset is called on it straight away.
    this.slot = input;
    this.slot.reset();
  }

}
