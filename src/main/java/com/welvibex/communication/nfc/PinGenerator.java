package com.welvibex.communication.nfc;

import java.nio.charset.StandardCharsets;

/// <summary>
///     Used to generate a 4-digits access code based on the device UID.
/// </summary>
public class PinGenerator {
    // Placeholder key
    private static final byte[] key = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private static final int[] weights = {3, 11, 17, 19, 31, 37, 47, 53, 61, 79, 89, 107, 113};

    /// <summary>
    ///     Computes the 4-digits access code, based on the printed deviceUid.
    ///     Only the first 13 characters of the lower-cased UID are used, missing ones count as zero.
    /// </summary>
    /// <param name="deviceUid">Device UID.</param>
    /// <returns>4-digits access code</returns>
    public static String computeCode(String deviceUid) {
        String lowerCaseUid = deviceUid.toLowerCase();

        int result = 0;

        byte[] uid = lowerCaseUid.getBytes(StandardCharsets.US_ASCII);

        byte[] uid2 = new byte[13];
        System.arraycopy(uid, 0, uid2, 0, Math.min(uid.length, uid2.length));

        for (int i = 0; i < 13; i++) {
            result += (uid2[i] + key[i]) * weights[i];
        }
        result = result % 10000;
        return String.format(java.util.Locale.ENGLISH,"%04d", result);
    }
}
