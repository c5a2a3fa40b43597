/*
 * Writes SDK log lines to the Android log under the tag YWX, each prefixed with the host app's
 * package name.
 */
package cn.org.bjca.sdk.core.inner.model;

import android.content.Context;
import android.util.Log;

public final class LogModel {
    private static final LogModel INSTANCE = new LogModel();
    private String packageName;

    public static LogModel getInstance() {
        return INSTANCE;
    }

    /**
     * Until init runs, the prefix is the literal text "null".
     */
    public void init(Context context) {
        packageName = context.getPackageName();
    }

    public void log(String status, String message, String detail) {
        Log.w("YWX", packageName + " [" + status + "] " + message + " " + detail);
    }

    /**
     * Only writes an info-level line here.
     */
    public void uploadLog(String log) {
        Log.i("YWX", packageName + " " + log);
    }
}
