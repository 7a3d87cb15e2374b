/*
 * Decodes a 43-byte big-endian record. It holds ten values stored in thousandths, a flag byte at
 * offset 40 and a CRC-16 at offsets 41 and 42. parse reads the fields in wire order and then calls
 * validateCrc, which depends on the decoded error and sd flags, so the flags must be read first.
 * buildReport runs last. getIn and getIr can snap their values to a step taken from a
 * ScaleConfigTable.
 */
package com.welvibex.partner.mnb.launcher.nfc.settings;

import util.checksum.Crc16Checksum;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Protection settings.
 */
public class ProtectionSettings {
  private boolean crcValid = false;
  private int crcComputed;
  private int crcTransmitted;
  private boolean groundFaultOn;
  private boolean error;
  private boolean sd;
  private float inCurrent;
  private float iiCurrent;
  private float irCurrent;
  private float igCurrent;
  private float isdCurrent;
  private float igBackupCurrent;
  private float trTime;
  private float tsdTime;
  private float tgTime;
  private float tunbalStartingPhaseTime;
  private String report;

  private ProtectionSettings() {}

  public static ProtectionSettings parse(byte[] data) {
    // Shorter input yields null; any bytes after the 43rd are ignored.
    if (data == null || data.length < 43) {
      return null;
    }
    ProtectionSettings d = new ProtectionSettings();
    ByteBuffer buf = ByteBuffer.wrap(data);
    d.inCurrent = buf.getInt() / 1000f;
    d.iiCurrent = buf.getInt() / 1000f;
    d.tsdTime = buf.getInt() / 1000f;
    d.tunbalStartingPhaseTime = buf.getInt() / 1000f;
    d.irCurrent = buf.getInt() / 1000f;
    d.trTime = buf.getInt() / 1000f;
    d.igBackupCurrent = buf.getInt() / 1000f;
    d.isdCurrent = buf.getInt() / 1000f;
    d.igCurrent = buf.getInt() / 1000f;
    d.tgTime = buf.getInt() / 1000f;
    byte b = buf.get();
    d.groundFaultOn = (b & 0x80) != 0;
    d.error = (b & 0x02) != 0;
    d.sd = (b & 0x01) != 0;
    d.crcTransmitted = buf.getShort() & 0xFFFF;
    // Covers the ten four-byte values and the flag byte, 41 bytes in all.
    d.crcComputed = Crc16Checksum.checksum(data, 0, 41) & 0xFFFF;
    d.validateCrc(data);
    d.buildReport();
    return d;
  }

  private void buildReport() {
    this.report =
        "CRC transmitted: " + String.format("0x%04X", crcTransmitted) + "\n" + "CRC computed: " + String.format("0x%04X", crcComputed) + "\n"
            + "In = " + inCurrent + " A\n" + "Ii = " + iiCurrent + " A\n" + "Tsd = " + tsdTime + " s\n" + "TunbalStartingPhase = "
            + tunbalStartingPhaseTime + " s\n" + "Ir = " + irCurrent + " A\n" + "Tr = " + trTime + " s\n" + "IgBackup = " + igBackupCurrent
            + " xIn\n" + "Isd = " + isdCurrent + " xIr\n" + "Ig = " + igCurrent + " xIn\n" + igCurrent + " A\n" + "Tg = " + tgTime + " s\n"
            + (groundFaultOn ? "GF_ON" : "GF_OFF") + "\n" + "ERR: " + error + "\n" + "SD: " + sd;
  }

  // Also accepts the CRC computed with the SD bit inverted
  private void validateCrc(byte[] data) {
    // A set error flag makes the record invalid even when the CRC matches, and it also skips the
    // retry with the flipped bit below.
    crcValid = crcComputed == crcTransmitted && !error;
    if (crcValid || error) {
      return;
    }
    // The copy keeps the caller's array unchanged while the flag byte at index 40 is altered.
    byte[] cloned = Arrays.copyOf(data, 43);
    // Clears bit 0 and sets it to the opposite of the parsed sd; with sd true, a flag byte of 0x81
    // becomes 0x80.
    cloned[40] = (byte) ((cloned[40] & 0xFE) + (sd ? 0 : 1));
    if ((Crc16Checksum.checksum(cloned, 0, 41) & 0xFFFF) ==  crcTransmitted) {
      crcValid = true;
    }
  }

  public String getReport() {
    return report;
  }

  public float getIgEffective() {
    // A value below 0.001, which covers a stored zero, falls back to the backup value.
    return igCurrent < 0.001 ? igBackupCurrent : igCurrent;
  }

  public float getIi() {
    return iiCurrent;
  }

  public float getIn(ScaleConfigTable scaleConfigTable) {
    if (scaleConfigTable == null || !scaleConfigTable.isCrcValid()) {

      return inCurrent;
    }
    // Rounds to the nearest multiple of the scale factor of table entry 4; with a factor of 0.1,
    // 12.34 gives round(123.4) = 123, which is 12.3. An absent or CRC-failed table returns the raw
    // value.
    float step = scaleConfigTable.getScaleConfig(4).getScale().getScaleFactor();
    return Math.round(inCurrent / step) * step;
  }

  public float getIr(ScaleConfigTable scaleConfigTable) {
    if (scaleConfigTable == null || !scaleConfigTable.isCrcValid()) {
      return irCurrent;
    }
    // Same rounding as getIn, using table entry 5.
    float step = scaleConfigTable.getScaleConfig(5).getScale().getScaleFactor();

    return Math.round(irCurrent / step) * step;
  }

  public float getIsd() {
    return isdCurrent;
  }

  public float getTg() {
    return tgTime;
  }

  public float getTr() {
    return trTime;
  }

  public float getTsd() {
    return tsdTime;
  }

  public float getTunbalStartingPhase() {
    return tunbalStartingPhaseTime;
  }

  public boolean isGroundFaultOn() {
    return groundFaultOn;
  }

  public boolean isCrcValid() {
    return crcValid;
  }

  public boolean isSd() {
    return sd;
  }
}
