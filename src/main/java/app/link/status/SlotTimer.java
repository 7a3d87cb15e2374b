package app.link.status;

/**
 * Session listener that follows the remote mode with a countdown and refreshes the status frame on each tick.
 */
public final class SlotTimer extends SessionBase {
  private byte countdown;


  public SlotTimer() {
    super();
    // Registers this object with ProtocolBase so received control and bus frames reach onFrame and
    // onLevel here.
    setListener(this);
  }


  @Override
  public final boolean onLevel(final int input) {
    // The level only rises here; tick lowers it by one per call, down to -1.
    if (input > this.level) {
      this.level = (byte) input;
    }
    return true;
  }


  @Override
  public final void onFrame(final int channel, final int value) {
    applyFrame(channel, value);

    switch (getMode()) {
      // In mode 0 a remote mode of 2 starts the countdown; in mode 2 a remote mode of 0 drops back
      // to mode 0.
      case 0:
        if ((value & 0x3000) == 0x2000) {
          this.countdown = 3;
        }
        break;
      case 2:
        if ((value & 0x3000) == 0x0000) {
          this.countdown = 3;
          this.status = (short) ((this.status & 0x0FFF) + 0x0000);
        }
        break;
    }
  }


  /**
   * Advance the mode countdown, then refresh the status frame.
   */
  public final void tick() {
    if (this.level >= 0) {
      --this.level;
    }

    switch (getMode()) {
      case 0: {
        // The mode advances 0 to 1 after the countdown runs out, then 1 to 2 after two more ticks;
        // mode 2 holds the countdown at 3.
        if (--this.countdown <= 0) {
          this.status = (short) ((this.status & 0x0FFF) + 0x1000);
          this.countdown = 2;
        }
      }
      break;
      case 1:
        if (--this.countdown <= 0) {
          this.status = (short) ((this.status & 0x0FFF) + 0x2000);
        }
        break;
      case 2:
        this.countdown = 3;
        break;
    }
    refresh();
  }

}
