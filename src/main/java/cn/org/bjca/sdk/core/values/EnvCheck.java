/*
 * Maps an environment type to its base URL.
 */
package cn.org.bjca.sdk.core.values;

public final class EnvCheck {

    public static String getUrlByEnvType(EnvType envType) {
        switch (envType) {
            case INTEGRATE:
                return "https://ca-integrate.example";
            case DEV:
                return "https://ca-dev.example";
            case TEST:
                return "https://ca-test.example";
            // PUBLIC, and any constant without its own case, lands here.
            default:
                return "https://ca-api.example";
        }
    }
}
