package com.welvibex.partner.mnb.launcher.nfc;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;

/**
 * Code of 4 case-sensitive ASCII alphanumeric characters.
 */
public class NfcCode {

  /**
   * Returned in place of an encoded code when there is nothing valid to write. This shared array
   * is handed out as is, so callers must not modify it.
   */
  private static final byte[] BLANK_BYTES = {
      (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
      (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};

  private String code;
  private String pendingCode;  // null while no new code is pending

  /**
   * Requires exactly four ASCII letters or digits; null or any other length fails.
   */
  private static boolean isValidCode(String code) {
    return code != null && StandardCharsets.US_ASCII.newEncoder().canEncode(code) && code.matches("[a-zA-Z0-9]{4}");
  }

  static String decodeCode(final byte[] bytes) {
    // Only the first four bytes are decoded, so the array must hold at least four.
    ByteBuffer buf = ByteBuffer.wrap(bytes, 0, 4);
    try {
      String str = StandardCharsets.US_ASCII.newDecoder().decode(buf).toString();
      if (str.matches("[a-zA-Z0-9]{4}")) {
        return str;
      }
    } catch (CharacterCodingException e) {
      // ignored
    }
    // Anything other than four alphanumerics decodes to an empty string.
    return "";
  }

  /** Encodes code as a byte array
   * @param code the ascii printable code, must be of length 4 and only contain a-zA-Z0-9 symbols.
   * @return an array of 16 bytes, the code followed by zero bytes.
   * If code is not valid, returns an array of FF bytes.
   */
  private static byte[] encodeCode(String code) {
    if (!isValidCode(code)) {
      return BLANK_BYTES;
    }
    // Four code bytes followed by twelve zero bytes; for example, "Ab12" fills bytes 0 to 3 only.
    byte[] bytes = new byte[16];
    ByteBuffer buf = ByteBuffer.wrap(bytes);
    buf.put(code.getBytes());
    return bytes;
  }

  byte[] getPendingCodeBytes() {
    if (pendingCode == null) {return BLANK_BYTES;}
    return encodeCode(pendingCode);
  }

  public String getCode() {
    if (code == null) {
      return "";
    }
    return code;
  }

  /**
   * A null array leaves the previous code unchanged.
   */
  void updateCode(byte[] bytes) {
    if (bytes != null) {
      code = decodeCode(bytes);
    }
  }

  void clear() {
    this.code = null;
    this.pendingCode = null;
  }

  public void setPendingCode(String pendingCode) {
    // A null code is stored as "", which fails validation, so getPendingCodeBytes returns the
    // blank array, as when nothing is pending.
    this.pendingCode = pendingCode == null ? "" : pendingCode;
  }
}
