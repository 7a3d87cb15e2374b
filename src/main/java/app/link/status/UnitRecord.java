package app.link.status;

import app.routing.Address;

/**
 * Record for each unit seen in received control frames, with change detection.
 */
final class UnitRecord implements Address {
  private byte type;             // unit-id byte
  private short stateBits;
  private byte lifetime;         // register-counter, -1..3
  short lastSequence;


  UnitRecord(final int type, final int sequence, final int input) {
    this.type = (byte) type;
    this.lastSequence = (short) sequence;
    // With state bits still 0, the priority is 0, so no counter distance is computed and the
    // change result is ignored.
    update(input);
  }


  @Override
  public final int getValue() {
    return this.type & 255;
  }


  /**
   * The mask 768 is 0x300, bits 8..9.
   */
  public final int getPriority() {
    return (this.stateBits & 768) >> 8;
  }


  /**
   * Decay method, simple register-counter. Clears the state bits once expired.
   *
   * @return true if still registered
   */
  public final boolean decay() {
    // After an update the record survives three calls with true; the fourth returns false, and the
    // lifetime then stays at -1.
    if (this.lifetime >= 0) {
      --this.lifetime;
    }
    if (this.lifetime < 0) {
      this.stateBits = 0;
      return false;
    }
    return true;
  }


  /**
   * Store new state bits and restart the lifetime.
   *
   * @param input new state bits
   * @return 'changed' -status
   */
  public final boolean update(final int input) {
    int div = 0;

    if (getPriority() == 3) {
      // Only for a stored priority of 3. For example, old low byte 0xFE and new 0x01 give (1 + 256
      // - 254) & 255 = 3, which counts as a change.
      div = ((input & 255) + (256 - (this.stateBits & 255))) & 255;  // counter distance with overflow
    }

    // A change means a counter step of 3 or more, a mode going from 2 to 0, or any difference in
    // bits 8..11.
    final boolean changed = ((div >= 3)
        || ((this.stateBits & 12288) == 8192 && (input & 12288) == 0)
        || ((this.stateBits & 0x0F00) != (input & 0x0F00)));

    this.stateBits = (short) input;
    this.lifetime = 3;
    return changed;
  }


  @Override
  public final String toString() {
    String response = "SA " + (this.type & 255);

    switch (this.type & 255) {
      case 2:
        response = "Monolis";
        break;
      case 16:
        response = "MultiControl";
        break;
      case 224:
        response = "YangTse";
        break;

      case 128:
        response = "MergingUnit";
        break;
      case 129:
        response = "SafetyPam";
        break;
      case 130:
        response = "BasicPam";
        break;
    }
    return response;
  }

}
