package cn.org.bjca.sdk.core.inner.model;

import android.content.Context;

import cn.org.bjca.sdk.core.v3.manage.PrefStore;
import cn.org.bjca.sdk.core.v3.util.IdCodeUtil;

/**
 * The stored certificate's owner: the user id the CA server issued it to, and the open id made
 * from it.
 */
public final class CertFileStore {

    public static void init(Context context) {
        PrefStore.init(context);
    }

    public static String getUserId() {
        return PrefStore.getString("userId");
    }

    public static String getOpenId() {
        // Made from the stored user id on each call and never stored itself.
        return IdCodeUtil.scrambleId(getUserId());
    }

    /**
     * Forgets the certificate's owner and returns the open id it had.
     */
    public static String deleteCertFile() {
        // Read before the removal, because once userId is gone the open id can no longer be made.
        String openId = getOpenId();
        PrefStore.remove("userId");
        return openId;
    }
}
