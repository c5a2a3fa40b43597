package cn.org.bjca.sdk.core.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes values the SDK stores or sends (PINs, stamp pictures) and decodes them back.
 */
public final class RSAUtil {

    public static String encode(String value) {
        // Plain Base64 of the UTF-8 bytes with no line breaks, and null becomes "". Example:
        // "1234" gives "MTIzNA==".
        return value == null ? "" : Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String value) {
        try {
            return new String(Base64.decode(value, Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            return "";
        }
    }
}
