/*
 * Holds the single SDKManager instance behind SdkInterface; the private constructor prevents any
 * other instance.
 */
package cn.org.bjca.sdk.core.kit;

public final class BJCASDK {
    private static final SdkInterface INSTANCE = new SDKManager();

    private BJCASDK() {
    }

    public static SdkInterface getInstance() {
        return INSTANCE;
    }
}
