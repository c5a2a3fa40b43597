/*
 * Logs an error and its throwable under the YWX tag.
 */
package cn.org.bjca.sdk.core.utils;

import android.util.Log;

public final class Logs {
    public static void e(String message, Throwable e) {
        Log.e("YWX", message, e);
    }
}
