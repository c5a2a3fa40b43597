/*
 * Turns http-layer callbacks into UI: a progress overlay for loading, a dialog for errors, and
 * session expiry for a bad token. An optional hook is asked first about loading.
 */
package info.cd120.app.doctor.api

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import info.cd120.app.doctor.AppHelper
import info.cd120.app.doctor.lib_module.http.DataObserver
import info.cd120.app.doctor.lib_module.view.svprogresshub.SVProgress
import info.cd120.app.doctor.utils.AlertDialogUtils

class DefObserver(val context: Context) : DataObserver {

    private val mProgress by lazy { SVProgress(context) }
    var mHook: DataObserverHook? = null

    override fun showLoading() {
        // A true result from the hook skips the built-in overlay; a null hook or false falls
        // through to it.
        if (mHook != null && mHook?.showLoading() ?: false) return//true说明拦截了
        mProgress.showLoading("加载中...")
    }

    override fun hideLoading() {
        if (mHook != null && mHook?.hideLoading() ?: false) return//true说明拦截了
        mProgress.dismiss()
    }

    @SuppressLint("NewApi") override fun showError(error: String) {
        // A non-Activity context always gets the dialog; an Activity gets it only while it is not
        // finishing or destroyed.
        if (context !is Activity || !(context.isFinishing || context.isDestroyed))
            AlertDialogUtils.gentle(context, error)
    }

    /**
     * Ends the session once (one notice, token cleared) and leaves for login.
     */
    override fun tokenError() {
        AppHelper.loginExpired()
    }
}
