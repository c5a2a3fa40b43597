/*
 * Valid only as exactly eleven digits starting with 1, since matches requires the whole string to
 * fit.
 */
package cn.org.bjca.sdk.core.utils;

public final class ValidatorUtil {
    public static boolean isPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }
}
