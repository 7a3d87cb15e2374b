package com.welvibex.partner.mnb.launcher.nfc;

public interface iNfcReader {
  void init();
  void setCallback(NfcReaderListener listener);
  void start(String uid, Mode mode, String... args);
/**
 * Indicates the mode in which the reader runs.
 */
enum Mode {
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
}
