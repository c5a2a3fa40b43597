/*
 * Manages one shared progress dialog, so at most one is showing at a time.
 */
package cn.org.bjca.sdk.core.utils;

import android.app.ProgressDialog;
import android.content.Context;

import cn.org.bjca.sdk.core.inner.values.ErrorHint;

public final class DialogUtils {
    private static ProgressDialog loading;

    public static void showLoading(Context context) {
        showLoading(context, ErrorHint.USER_NETWORK_LOAD);
    }

    public static void showLoading(Context context, String message) {
        // Closing first keeps the single-dialog rule: a new call dismisses the old dialog before
        // showing another.
        closeLoading();
        // A null context only closes any open dialog.
        if (context != null) {
            loading = ProgressDialog.show(context, null, message);
        }
    }

    public static void closeLoading() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
        // The reference is reset even when the dialog was not showing, so the next close has
        // nothing left to dismiss.
        loading = null;
    }
}
