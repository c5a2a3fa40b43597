/*
 * Provides a per-install device id kept in preferences, and MD5 digests as hex text.
 */
package cn.org.bjca.sdk.core.utils;

import android.content.Context;

import cn.org.bjca.sdk.core.v3.manage.PrefStore;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public final class DeviceUtil {

    /**
     * An id made once for this install and kept in the SDK's preferences.
     */
    public static String getDeviceId(Context context) {
        String deviceId = PrefStore.getString("deviceId");
        // An empty stored value means no id exists yet. A new random UUID without its dashes (32
        // hex characters) is saved and returned on later calls until clearDeviceId removes it.
        if (deviceId.isEmpty()) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
            PrefStore.put("deviceId", deviceId);
        }
        return deviceId;
    }

    public static void clearDeviceId() {
        PrefStore.remove("deviceId");
    }

    public static String getMd5Value(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8));
            // %032x pads with leading zeros, so the result is always 32 lowercase hex characters.
            // Signum 1 keeps the number positive even when the digest's first byte is 0x80 or
            // more.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide MD5, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
