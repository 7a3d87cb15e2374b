/*
 * Converts a protection settings record between objects and big-endian bytes. The 15-byte basic
 * layout holds three values stored in thousandths, a flag byte and a CRC-16. The 22-byte extended
 * layout adds three zero bytes and a four-byte session key before the CRC. parse decodes the
 * fields, computes the CRC over the bytes before the stored one and builds a text report.
 * encodeBasic and encodeExtended write the matching layouts. isValid needs both a CRC match and
 * the stnc bit.
 */
package com.welvibex.partner.mnb.launcher.nfc.settings;

import util.checksum.Crc16Checksum;

import java.nio.ByteBuffer;

public class ExtendedProtectionSettings {
  private boolean simulate;
  private boolean breakOn;
  private boolean groundFaultOn;
  private float isd;
  private float ig;
  private float tg;
  private boolean stnc;
  private boolean extended;
  private int crcTag;
  private int sessionKey;
  private int crcComputed;
  private String report;

  private ExtendedProtectionSettings() {}

  public static ExtendedProtectionSettings parse(byte[] data) {
    if (data == null || data.length < 15) {
      return null;
    }
    ExtendedProtectionSettings d = new ExtendedProtectionSettings();
    // Only 22 or more bytes select the extended layout; lengths 15 to 21 parse as basic and the
    // bytes after the fifteenth are ignored.
    if (data.length >= 22) {
      d.extended = true;
    }
    ByteBuffer buf = ByteBuffer.wrap(data);
    // ByteBuffer reads big-endian by default, so a stored 1500 gives 1.5.
    d.isd = buf.getInt() / 1000f;
    d.ig = buf.getInt() / 1000f;
    d.tg = buf.getInt() / 1000f;
    byte b = buf.get();
    d.groundFaultOn = (b & 0x80) != 0;
    d.breakOn = (b & 0x08) != 0;
    d.simulate = (b & 0x04) != 0;
    d.stnc = (b & 0x01) != 0;
    if (d.extended) {
      buf.get();
      buf.get();
      buf.get();
      d.sessionKey = buf.getInt();
    }
    // Masked to 0..65535 so it compares equal to crcComputed, which is masked the same way.
    d.crcTag = buf.getShort() & 0xFFFF;
    // Covers every byte before the CRC field: 13 bytes in basic, 20 in extended.
    d.crcComputed = Crc16Checksum.checksum(data, 0, d.isExtended() ? 20 : 13) & 0xFFFF;
    d.buildReport();
    return d;
  }

  public static byte[] encodeExtended(float isd, float ig, float tg, int sessionKey, boolean groundFaultOn, boolean breakOn, boolean simulate,
      boolean stnc) {
    byte b = 0;
    if (groundFaultOn) {
      b |= 0x80;
    }
    if (breakOn) {
      b |= 0x08;
    }
    if (simulate) {
      b |= 0x04;
    }
    if (stnc) {
      b |= 0x01;
    }
    byte[] data = new byte[22];
    ByteBuffer buf = ByteBuffer.wrap(data);
    // Adding 0.5 before truncation rounds non-negative values to the nearest thousandth, so 2.5
    // becomes 2500.5 and is stored as 2500.
    buf.putInt((int) (isd * 1000 + 0.5f));
    buf.putInt((int) (ig * 1000 + 0.5f));
    buf.putInt((int) (tg * 1000 + 0.5f));
    buf.put(b);
    buf.put((byte) 0);
    buf.put((byte) 0);
    buf.put((byte) 0);
    buf.putInt(sessionKey);
    buf.putShort((short) (Crc16Checksum.checksum(data, 0, 20) & 0xFFFF));
    return data;
  }

  public static byte[] encodeBasic(float isd, float ig, float tg, boolean groundFaultOn) {
    // The flag byte starts at 1, so basic records always carry the stnc bit that isValid requires,
    // and never the break or simulate bits.
    byte b = 1;
    if (groundFaultOn) {
      b |= 0x80;
    }
    byte[] data = new byte[15];
    ByteBuffer buf = ByteBuffer.wrap(data);
    buf.putInt((int) (isd * 1000 + 0.5f));
    buf.putInt((int) (ig * 1000 + 0.5f));
    buf.putInt((int) (tg * 1000 + 0.5f));
    buf.put(b);
    buf.putShort((short) (Crc16Checksum.checksum(data, 0, 13) & 0xFFFF));
    return data;
  }

  private void buildReport() {
    this.report =
        "CRC Tag : " + String.format("0x%04X", this.crcTag) + "\n" + "CRC computed: " + String.format("0x%04X", this.crcComputed)
            + "\n" + "mIsd = " + this.isd + " xIr\n" + "mIg = " + this.ig + " xIn\n" + "mTg = " + this.tg + " s"
            + (this.extended ? "\nSESSION KEY: " + this.sessionKey : "") + (this.groundFaultOn ? "\nmGF_ON" : "\nGF_OFF")
            + "\nBREAK: " + this.breakOn + "\nSIMULATE: " + this.simulate + "\nmStnc: " + this.stnc;
  }

  public boolean isBreakOn() {
    return breakOn;
  }

  public String getReport() {
    return report;
  }

  public float getIg() {
    return ig;
  }

  public float getIsd() {
    return isd;
  }

  public boolean isStnc() {
    return stnc;
  }

  public boolean isSimulate() {
    return simulate;
  }

  public float getTg() {
    return tg;
  }

  public boolean isExtended() {
    return extended;
  }

  public boolean isGroundFaultOn() {
    return groundFaultOn;
  }

  public boolean isValid() {
    return stnc && crcTag == crcComputed;
  }
}
