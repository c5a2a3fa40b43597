/*
 * Lazily created singleton that holds the backend base URL for the current environment type;
 * request paths are appended to it.
 */
package cn.org.bjca.sdk.core.values;

import android.content.Context;

import cn.org.bjca.sdk.core.inner.values.GlobalValue;

public final class DoctorUrl {
    private static DoctorUrl instance;
    private String base;

    public static DoctorUrl getInstance(Context context) {
        if (instance == null) {
            instance = new DoctorUrl();
            // The base is read only once here, so if the environment type changes later, initUrl
            // has to be called again.
            instance.initUrl();
        }
        return instance;
    }

    public void initUrl() {
        base = EnvCheck.getUrlByEnvType(GlobalValue.getInstance().getEnvType());
    }

    public String getUserInfo() {
        return base + "/user/info";
    }
}
