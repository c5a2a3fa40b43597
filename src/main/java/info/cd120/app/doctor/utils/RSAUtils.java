/*
 * Encrypts a string with an RSA public key given as Base64 X.509 bytes, using PKCS#1 v1.5 padding,
 * and returns the ciphertext as single-line Base64.
 */
package info.cd120.app.doctor.utils;

import android.util.Base64;

import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtils {

    private static String ALGORITHM = "RSA";

    private static String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /**
     * Expects a Base64 X.509 public key. If anything fails, an IllegalStateException is thrown.
     */
    public static String encrypt(String publicKeyString, String input) {
        byte[] keyBytes = Base64.decode(publicKeyString, Base64.NO_WRAP);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        try {
            KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
            Key pubKey = keyFactory.generatePublic(keySpec);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, pubKey);
            // getBytes uses the platform default charset, UTF-8 on Android. With PKCS#1 padding
            // the plaintext may be at most the key length in bytes minus 11, e.g. 256 - 11 = 245
            // bytes for a 2048-bit key; longer input makes doFinal throw, which surfaces as
            // IllegalStateException.
            byte[] encrypted = cipher.doFinal(input.getBytes());
            input = Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("RSA encryption failed", e);
        }
        return input;
    }
}
