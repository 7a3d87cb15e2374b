package com.welvibex.partner.mnb.launcher.nfc;

/**
 * Indicates the mode in which the reader runs.
 */
public enum iNfcReader$Mode {
  /**
   * Reordering these constants changes their ordinal values.
   */
  READ,
  WRITE,
  DUMP,
  READ_PRIORITY_TO_WRITE_AREA,
  CLEAR_ALARM,
  WRITE_PASSWORD
}
