/*
 * Builds each server endpoint by joining the base address of the current environment type with a
 * fixed path. The environment type is read from GlobalValue on every call, so after a change of
 * environment, every URL built afterwards uses the new host. Callers should fetch a URL just
 * before the request rather than caching it.
 */
package cn.org.bjca.sdk.core.inner.model;

import android.content.Context;

import cn.org.bjca.sdk.core.inner.values.GlobalValue;
import cn.org.bjca.sdk.core.values.EnvCheck;

/**
 * The CA server's addresses, on the host of the chosen environment.
 */
public final class ApiConfig {
    private static final ApiConfig INSTANCE = new ApiConfig();
    public static ApiConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Does nothing: no setup is needed, because url looks up the environment each time.
     */
    public void init(Context context) {
    }

    /**
     * The path is appended without any separator check. A base B gives B followed by
     * "/stamp/upload", so a base that ends in a slash yields a double slash.
     */
    private String url(String path) {
        return EnvCheck.getUrlByEnvType(GlobalValue.getInstance().getEnvType()) + path;
    }

    public String getVerifyCodeUrl() {
        return url("/cert/verifyCode");
    }

    public String getVerifyUrl() {
        return url("/cert/verify");
    }

    public String getCertDownUrl() {
        return url("/cert/agreements");
    }

    public String firmListUrl() {
        return url("/cert/firm");
    }

    public String userClientUrl() {
        return url("/cert/userClient");
    }

    public String stampUrl() {
        return url("/stamp/upload");
    }

    public String signPinUrl() {
        return url("/sign/pin");
    }

    public String signListUrl() {
        return url("/sign/list");
    }

    public String sysTagSignUrl() {
        return url("/sign/sysTag");
    }

    public String oauthSignUrl() {
        return url("/sign/oauth");
    }

    public String getSignGrantUrl() {
        return url("/sign/grant");
    }

    public String qrContentUrl() {
        return url("/qr/content");
    }

    public String getLogoutUrl() {
        return url("/session/logout");
    }

    public String getClientInfoUrl() {
        return url("/session/clientInfo");
    }
}
