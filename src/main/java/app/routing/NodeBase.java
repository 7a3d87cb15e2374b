/*
 * Combines big-endian conversions between byte arrays and int, long, short and float arrays with
 * node lookups forwarded to a delegate and identity read from a transport. setTransport and
 * setDelegate must be called before the lookup or identity methods, because those methods
 * dereference both fields. getSelfAddress chains the two by looking up the address for the
 * transport's device id.
 */
package app.routing;

public abstract class NodeBase implements NodeLookup {

  protected bus.frame.FrameHandler transport = null;
  protected NodeLookup delegate = null;

  // Returns a bit mask of the values that are neither infinite nor NaN.
  public static int bytesToFloats(final byte[] data, final int pos,
      final float[] dst, final int offset) {
    int result = 0;
    int[] ints = new int[dst.length - offset];
    bytesToInts(data, pos, ints, 0, ints.length * 4, 4);
    for (int i = 0, j = offset; i < ints.length; i++) {
      // All-ones exponent bits mark infinity or NaN: 0x3F800000 (1.0f) sets bit i, while
      // 0x7F800000 (infinity) leaves it clear.
      if ((ints[i] & 0x7F800000) != 0x7F800000) {
        result |= 1 << i;
      }
      dst[j++] = Float.intBitsToFloat(ints[i]);
    }
    return result;
  }

  /**
   * Packs width bytes per value, most significant first, so width 2 over 0x12, 0x34 gives 0x1234.
   * Stops once the byte count is read or ints is full.
   */
  public static void bytesToInts(final byte[] data, final int pos,
      final int[] ints, final int offset, final int bytes, final int width) {
    int read = pos;
    int i = offset;
    while (read < pos + bytes && i < ints.length) {
      ints[i] = 0;
      for (int byt = 0; byt < width; byt++) {
        ints[i] = (ints[i] << 8) + (data[read++] & 0xFF);
      }
      i++;
    }
  }

  /**
   * Same as bytesToInts with a fixed width of eight bytes per long.
   */
  public static void bytesToLongs(final byte[] data, final int pos,
      final long[] longs, final int offset, final int bytes) {
    int read = pos;
    int i = offset;
    while (read < pos + bytes && i < longs.length) {
      longs[i] = 0;
      for (int byt = 0; byt < 8; byt++) {
        longs[i] = (longs[i] << 8) + (data[read++] & 0xFF);
      }
      i++;
    }
  }

  /**
   * Joins each pair of bytes, high byte first, into one short until the byte count is consumed.
   */
  public static void bytesToShorts(final byte[] data, final int pos,
      final short[] shorts, final int offset, final int bytes) {
    int read = pos;
    int i = offset;
    while (read < pos + bytes) {
      shorts[i++] = (short)(((data[read++] & 0xFF) << 8)
          | (data[read++] & 0xFF));
    }
  }

  public static void floatsToBytes(final float[] data, final int pos,
      final byte[] dst, final int offset) {
    int[] ints = new int[data.length];
    for (int i = data.length - 1; i >= 0; i--) {
      ints[i] = Float.floatToIntBits(data[i]);
    }
    // Writes the data.length - pos values from index pos, four bytes each.
    intsToBytes(ints, pos, dst, offset, data.length - pos, 4);
  }

  /**
   * Here bytes counts values: each value from pos becomes width bytes, highest first, so width 2
   * and 0x1234 give 0x12, 0x34.
   */
  public static void intsToBytes(final int[] ints, final int pos,
      final byte[] dst, final int offset, final int bytes, final int width) {
    int write = offset;
    for (int i = pos; i < pos + bytes; i++) {
      int value = ints[i];
      for (int j = width * 8; j > 0;) {
        j -= 8;
        dst[write++] = (byte)((value >> j) & 0xFF);
      }
    }
  }

  public static void longsToBytes(final long[] longs, final int pos,
      final byte[] dst, final int offset, final int bytes) {
    int write = offset;
    for (int i = pos; i < pos + bytes; i++) {
      long value = longs[i];
      // Fills each 8-byte block from its last byte backward, which gives the same big-endian order
      // as intsToBytes.
      for (int j = 7; j >= 0; j--) {
        long mask = 0xFF;
        byte nextByte = (byte)(value & mask);
        dst[write + j] = nextByte;
        value >>= 8;
      }
      write += 8;
    }
  }

  public static void shortsToBytes(final short[] shorts, final int pos,
      final byte[] dst, final int offset, final int bytes) {
    int write = offset;
    for (int i = pos; i < pos + bytes; i++) {
      dst[write++] = (byte)((shorts[i] >> 8) & 0xFF);
      dst[write++] = (byte)(shorts[i] & 0xFF);
    }
  }

  /**
   * Counts bytes up to a zero byte or the array end; for A, B, 0 at offset 0 the result is 2.
   */
  public static int stringLength(final byte[] data, final int offset) {
    int read = offset;
    while (read < data.length && data[read] != (byte) 0) {
      read++;
    }
    return read - offset;
  }

  @Override
  public final Endpoint[] listNodes(final int start, final int count) {
    return delegate.listNodes(start, count);
  }

  @Override
  public final Address lookupAddress(final int id) {
    return delegate.lookupAddress(id);
  }

  @Override
  public final int countNodes(final int start, final int count) {
    return delegate.countNodes(start, count);
  }

  public final Address getSelfAddress() {
    return lookupAddress(getSelfId());
  }

  public final int getSelfId() {
    return transport.getDeviceId();
  }

  public final int getCapacity() {
    return transport.getState();
  }

  public final void setTransport(final bus.frame.FrameHandler transport) {
    this.transport = transport;
  }

  public final void setDelegate(final NodeLookup delegate) {
    this.delegate = delegate;
  }

}
