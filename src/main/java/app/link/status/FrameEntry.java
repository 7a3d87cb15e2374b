package app.link.status;

import app.routing.Address;
import app.routing.Endpoint;

/**
 * Entry of the local frame queue: a remote endpoint of a unit, with optional payload data.
 */
final class FrameEntry implements Endpoint {
  private Address parent;   // unit record
  private short descriptor; // id and type bits
  byte[] payload;     // optional


  public FrameEntry(final Address address, final int input) {
    this.parent = address;
    this.descriptor = (short) input;
    this.payload = null;
  }


  /**
   * @return unit record
   */
  @Override
  public final Address getAddress() {
    return this.parent;
  }


  /**
   * Entry is pending if it has no payload yet and descriptor bits 0x8000 and 0x2 are set.
   *
   * @return true if pending
   */
  public final boolean isPending() {
    return ((this.payload == null) && ((this.descriptor & 0x8000) != 0) && ((this.descriptor & 2) != 0));
  }


  /**
   * Summing together parent address, descriptor, and payload contents, so equal contents give equal results.
   *
   * @return 16-bit result
   */
  public final int checksum() {
    // The descriptor is a short, so a set bit 15 adds a negative value; payload bytes are signed
    // too.
    int result = this.parent.getValue() + this.descriptor;
    if (this.payload != null) {
      for (int ii = 0; ii < this.payload.length; ++ii) {
        result += this.payload[ii];
      }
    }
    return result & 65535;
  }


  /**
   * @return 4-bit type value
   */
  @Override
  public final int getType() {
    return this.descriptor & 0x0F;       // low four bits
  }


  /**
   * Clear the low four bits of the descriptor.
   */
  public final void clearLength() {
    // This also clears bit 0x2, so the entry stops being pending until setDescriptor.
    this.descriptor &= 0xFFF0;
  }


  /**
   * @return 12-bit id from descriptor bits 4..15
   */
  @Override
  public final int getId() {
    // The mask undoes sign extension when bit 15 is set; for example, 0x8123 gives 0x812.
    return (this.descriptor >> 4) & 0xFFF;
  }


  public final void setDescriptor(final int input) {
    this.descriptor = (short) input;
    // Clearing the payload makes the entry pending again if its bits allow it.
    this.payload = null;
  }


  /**
   * Payload field. Returns the reference, not a copy.
   *
   * @return reference only
   */
  @Override
  public final byte[] getData() {
    return this.payload; // never modify output
  }

}
