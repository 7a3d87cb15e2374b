/*
 * Keeps ScaleConfig entries in a 20-slot array addressed by index 1 to 19; slot 0 is never filled.
 * The constructor presets defaults, and parse overwrites them. parse reads 12-byte entries
 * followed by a CRC-16, replaces each entry whose index is in range, puts the CRC lines at the
 * front of the report and records whether the CRC matched. ProtectionSettings reads entries 4 and
 * 5 through getScaleConfig.
 */
package com.welvibex.partner.mnb.launcher.nfc.settings;

import util.checksum.Crc16Checksum;

import java.nio.ByteBuffer;

public class ScaleConfigTable {

  private boolean crcValid = false;
  private ScaleConfig[] configs = new ScaleConfig[20];
  private String report;

  public ScaleConfigTable() {
    // Default scale configurations, replaced by parse()
    configs[1] = new ScaleConfig(1, 15, 0, 0, 0);
    configs[2] = new ScaleConfig(1, 15, 0, 0, 0);
    configs[3] = new ScaleConfig(1, 15, 0, 0, 0);
    configs[4] = new ScaleConfig(2, 0, 0, 0, 0);
    configs[5] = new ScaleConfig(2, 0, 0, 0, 0);
    configs[6] = new ScaleConfig(3, 0, 0, 0, 0);
    configs[7] = new ScaleConfig(2, 0, 0, 0, 0);
    configs[8] = new ScaleConfig(2, 1, 0, 0, 0);
    configs[9] = new ScaleConfig(3, 3, 0, 0, 0);
    configs[10] = new ScaleConfig(4, 0, 0, 0, 0);
    configs[11] = new ScaleConfig(3, 0, 0, 0, 0);
    configs[12] = new ScaleConfig(2, 0, 0, 0, 0);
    configs[13] = new ScaleConfig(3, 3, 0, 0, 0);
    configs[14] = new ScaleConfig(2, 3, 0, 0, 0);
    configs[15] = new ScaleConfig(3, 2, 0, 0, 0);
    configs[16] = new ScaleConfig(2, 1, 0, 0, 0);
    configs[17] = new ScaleConfig(3, 3, 0, 0, 0);
    configs[18] = new ScaleConfig(3, 3, 0, 0, 0);
    configs[19] = new ScaleConfig(3, 3, 0, 0, 0);
  }

  /**
   * The raw report information, for display.
   *
   * @return human readable report, includes the CRC tag and computed values.
   */
  public String getReport() {
    return report;
  }

  public ScaleConfig getScaleConfig(int modbusCode) {
    // There is no bounds check: 0 returns null and codes outside 0..19 throw
    // ArrayIndexOutOfBoundsException.
    return configs[modbusCode];
  }

  public boolean isCrcValid() {
    return crcValid;
  }

  public final boolean parse(byte[] data) {
    report = "";
    // The report is cleared first, so rejected input leaves an empty report while the entries and
    // crcValid keep their earlier values.
    if (data == null || data.length < 14) {
      return false;
    }
    // The two CRC bytes are excluded before dividing, so 14 bytes give 1 entry and 50 give 4. The
    // CRC is read right after the last full entry, so with 20 bytes it comes from offset 12.
    int count = (data.length-2)/12;
    int k;
    ByteBuffer buf = ByteBuffer.wrap(data);
    for (int i=0; i<count; i++) {
      // The index is a signed byte, so values of 0x80 and above are negative and fail the range
      // check, but they still appear in the report.
      byte index = buf.get();
      byte b = buf.get();
      // The high nibble is the unit type and the low nibble the scale type; 0x21 gives unit 2 and
      // scale 1.
      k = (b & 0xF0) >> 4;
      int scale = b & 0x0F;
      // The step is a signed 16-bit value and the limits are signed 32-bit, all in thousandths.
      int step = buf.getShort();
      int min = buf.getInt();
      int max = buf.getInt();
      if (index > 0 && index < 20) {
        this.configs[index] = new ScaleConfig(k, scale, step / 1000F, min / 1000F, max / 1000F);
      }
      report += NfcLabels.idLabel(index) + " ["+index+"] :\nMin = " + min/1000F + ", Max = " + max/1000F + ", Step = " + step/1000F
          + ", Scale Config: " + String.format("0x%02X", (int) b) + " (Unit = " + NfcLabels.unitLabel(k) + ", Scale = " + NfcLabels.scaleLabel(scale) + ")\n\n";
    }
    int transmittedCrc = buf.getShort() & 0xFFFF;
    // The CRC covers only the entry bytes, 12 per entry.
    int computedCrc = Crc16Checksum.checksum(data, 0, 12*count) & 0xFFFF;
    this.report = "CRC transmitted: " + String.format("0x%04X", transmittedCrc) + "\n" +
        "CRC computed: " + String.format("0x%04X", computedCrc) + "\n\n" + this.report;
    // Entries were already replaced above, so a mismatch still leaves the new values in place; the
    // return value reflects only the length check.
    crcValid = transmittedCrc == computedCrc;
    return true;
  }
}
