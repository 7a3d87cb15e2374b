/*
 * Decrypts hex-encoded AES/ECB ciphertext with a key derived by PBKDF2-HMAC-SHA1 from a fixed
 * passphrase and a caller-given salt. decrypt delegates to decryptString. That method gets the key
 * from the salt's bytes, decodes the hex with hexToBytes and turns the plaintext into a String
 * with the platform charset. Checked crypto failures are logged and return an empty string instead
 * of throwing.
 */
package asset.crypto;

import android.util.Log;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class AesDecryptor {
    private static final String TAG = "b";

    /**
     * Cached after the first successful derivation. Later calls reuse it whatever salt they pass,
     * so the first salt fixes the key for this instance.
     */
    private SecretKeySpec secretKey;


    /**
     * Uses 65536 iterations and a 128-bit output, giving an AES-128 key. If derivation throws, the
     * field stays null, null is returned, and the next call tries again.
     */
    private SecretKey getSecretKey(byte[] salt) {
        if (secretKey == null) {
            KeySpec spec;
            try {
                spec = new PBEKeySpec("PBE_PASSWORD_PLACEHOLDER".toCharArray(), salt, 65536, 128);
                SecretKeyFactory f = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
                byte[] key = f.generateSecret(spec).getEncoded();
                secretKey = new SecretKeySpec(key, "AES");
            } catch (NoSuchAlgorithmException e) {
                Log.e(TAG, "Error in NewCrypto No Such Algo: " + e.getMessage(), e);
            } catch (InvalidKeySpecException e) {
                Log.e(TAG, "Error NewCrypto No Such Algo: " + e.getMessage(), e);
            }
        }
        return secretKey;
    }

    /**
     * Reads two hex digits per byte; with an odd length the last character is dropped. For
     * example, "0aff" gives 0x0A, then 255 cast to the byte -1. A non-hex character throws
     * NumberFormatException, which decryptString does not catch.
     */
    public static byte[] hexToBytes(String str) {
        byte[] bytes = new byte[str.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int index = i * 2;
            int v = Integer.valueOf(str.substring(index, index + 2), 16);
            bytes[i] = (byte) v;
        }
        return bytes;
    }

    public String decrypt(String salt, String text) {
        return decryptString(salt, text);
    }

    /**
     * Returns "" on every caught failure, such as a wrong key that surfaces as
     * BadPaddingException, so callers cannot tell a failure from empty plaintext. A null salt or
     * text throws.
     */
    public String decryptString(String salt, String encrypted) {
        String decryptedString = "";
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, getSecretKey(salt.getBytes()));
            byte[] encrypt = hexToBytes(encrypted);
            decryptedString = new String(cipher.doFinal(encrypt));
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "Error Decrypting No Such Algo: " + e.getMessage(), e);
        } catch (InvalidKeyException e) {
            Log.e(TAG, "Error Decrypting Invalid Key: " + e.getMessage(), e);
        } catch (NoSuchPaddingException e) {
            Log.e(TAG, "Error Decrypting NoSuch Padding: " + e.getMessage(), e);
        } catch (BadPaddingException e) {
            Log.e(TAG, "Error Decrypting Badding Padding: " + e.getMessage(), e);
        } catch (IllegalBlockSizeException e) {
            Log.e(TAG, "Error Decrypting IllegalBlockSize: " + e.getMessage(), e);
        }
        return decryptedString;
    }

}
