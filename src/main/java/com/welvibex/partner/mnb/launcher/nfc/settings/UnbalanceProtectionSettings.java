/*
 * Decodes a 31-byte big-endian record. It holds seven values stored in thousandths, a flag byte at
 * offset 28 and a CRC-16 at offsets 29 and 30. parse decodes the flags before calling validateCrc,
 * which reads error and sd, and then builds the text report. A record counts as valid only without
 * the error flag, and only when the stored CRC matches the computed one or the one computed with
 * the SD bit inverted.
 */
package com.welvibex.partner.mnb.launcher.nfc.settings;

import util.checksum.Crc16Checksum;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Unbalance, jam and DL protection settings.
 */
public class UnbalanceProtectionSettings {
  private boolean dlOn;
  private boolean jamOn;
  private boolean ogua;
  private boolean error;
  private boolean sd;
  private boolean crcValid;
  private int crcTransmitted;
  private int crcComputed;
  private float ijam;
  private float tjam;
  private float idl;
  private float tdl;
  private float iunbal;
  private float tunbal;
  private float sdTxxS;
  private String report;

  private UnbalanceProtectionSettings() {}

  public static UnbalanceProtectionSettings parse(byte[] data) {
    // Shorter input yields null; any bytes after the 31st are ignored.
    if (data == null || data.length < 31) {
      return null;
    }
    UnbalanceProtectionSettings d = new UnbalanceProtectionSettings();
    ByteBuffer buf = ByteBuffer.wrap(data);
    d.iunbal = buf.getInt() / 1000f;  // %
    d.tunbal = buf.getInt() / 1000f;  // s
    d.idl = buf.getInt() / 1000f;  // xIr
    d.tdl = buf.getInt() / 1000f;
    d.ijam = buf.getInt() / 1000f; // xIr
    d.tjam = buf.getInt() / 1000f;
    d.sdTxxS = buf.getInt() / 1000f;
    byte b = buf.get();
    d.jamOn = (b & 0x80) != 0;
    d.dlOn = (b & 0x40) != 0;
    d.ogua = (b & 0x04) != 0;
    d.error = (b & 0x02) != 0;
    d.sd = (b & 0x01) != 0;
    d.crcTransmitted = buf.getShort() & 0xFFFF;
    // Covers the seven four-byte values and the flag byte, 29 bytes in all.
    d.crcComputed = Crc16Checksum.checksum(data, 0, 29) & 0xFFFF;
    d.validateCrc(data);
    d.buildReport();
    return d;
  }

  private void buildReport() {
    this.report =
        "CRC transmitted: " + String.format("0x%04X", crcTransmitted) + "\n" + "CRC computed: " + String.format("0x%04X", crcComputed) + "\n"
            + "Iunbal = " + iunbal + " %\n" + "Tunbal = " + tunbal + " s\n" + "Idl = " + idl+ " xIr\n"
            + "Tdl = " + tdl + " s\n" + "Ijam = " + ijam + " xIr\n" + "Tjam = " + tjam + " s\n"
            + "SDTxxS = " + sdTxxS + " s\n" + (jamOn ? "JAM_ON" : "JAM_OFF") + "\n"
            + (dlOn ? "DL_ON" : "DL_OFF") + "\n"
            + "OGUA: " + ogua + "\n" + "ERR: " + error + "\n" + "SD: " + sd;
  }

  // Also accepts the CRC computed with the SD bit inverted
  private void validateCrc(byte[] data) {
    // A set error flag makes the record invalid even when the CRC matches, and it skips the retry
    // below.
    crcValid = crcComputed == crcTransmitted && !error;
    if (crcValid || error) {
      return;
    }
    // The copy keeps the caller's array unchanged while the flag byte at index 28 is altered.
    byte[] cloned = Arrays.copyOf(data, 31);
    // Clears bit 0 and sets it to the opposite of the parsed sd; with sd false, a flag byte of
    // 0x40 becomes 0x41.
    cloned[28] = (byte) ((cloned[28] & 0xFE) + (sd ? 0 : 1));
    if ((Crc16Checksum.checksum(cloned, 0, 29) & 0xFFFF) ==  crcTransmitted) {
      crcValid = true;
    }
  }

  public String getReport() {
    return report;
  }

  public float getIdl() {
    return idl;
  }

  public float getIjam() {
    return ijam;
  }

  public float getIunbal() {
    return iunbal;
  }

  public float getSdTxxS() {
    return sdTxxS;
  }

  public float getTdl() {
    return tdl;
  }

  public float getTjam() {
    return tjam;
  }

  public float getTunbal() {
    return tunbal;
  }

  public boolean isDlOn() {
    return dlOn;
  }

  public boolean isCrcValid() {
    return crcValid;
  }

  public boolean isJamOn() {
    return jamOn;
  }

  public boolean isSd() {
    return sd;
  }
}
