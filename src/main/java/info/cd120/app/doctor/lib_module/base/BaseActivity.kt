/*
 * Base activity that gives subclasses lazily created helpers: a main-thread handler, a progress
 * HUD, and an `HttpDispatcher` bound to this activity as its `DataObserver`. It also listens for
 * the IM kick-out and signature-expired local broadcasts. The receiver and filter are built in
 * `onCreate`, registered in `onStart` and unregistered in `onStop`, so only started activities
 * react to them, through `imKickOff`. `tokenError` sends the signature-expired broadcast itself.
 * The dispatcher is disposed in `onDestroy`.
 */
package info.cd120.app.doctor.lib_module.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v7.app.AppCompatActivity

import info.cd120.app.doctor.lib_module.http.DataObserver
import info.cd120.app.doctor.lib_module.http.HttpDispatcher
import info.cd120.app.doctor.lib_module.utils.Globals
import info.cd120.app.doctor.lib_module.view.svprogresshub.SVProgress

import kotlin.properties.Delegates

open class BaseActivity : AppCompatActivity(), DataObserver {

    /**
     * Reading either value before `onCreate` assigns it throws, so nothing may touch them earlier.
     */
    private var imSdkStatusReceiver: ImSdkStatusReceiver by Delegates.notNull()
    private var filter: IntentFilter by Delegates.notNull()

    /**
     * Gives lambdas and inner classes in subclasses a typed reference to the activity for use as a
     * Context.
     */
    val mThis by lazy { this }
    val mHandler by lazy { Handler(Looper.getMainLooper()) }
    val mProgress by lazy { SVProgress(this) }
    val mHttp by lazy { HttpDispatcher(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        imSdkStatusReceiver = ImSdkStatusReceiver()
        filter = IntentFilter()
        filter.addAction("info.cd120.app.doctor.IM.KICK_OUT")
        filter.addAction("info.cd120.app.doctor.IM.SIG_EXPIRED")
    }

    override fun onStart() {
        super.onStart()
        Globals.localBroadcastManager.registerReceiver(imSdkStatusReceiver, filter)
    }

    override fun onStop() {
        super.onStop()
        Globals.localBroadcastManager.unregisterReceiver(imSdkStatusReceiver)
    }

    override fun onDestroy() {
        super.onDestroy()
        mHttp.dispose()
    }

    /**
     * Every started `BaseActivity`, this one included, receives this broadcast and calls
     * `imKickOff`.
     */
    override fun tokenError() {
        val intent = Intent("info.cd120.app.doctor.IM.SIG_EXPIRED")
        Globals.localBroadcastManager.sendBroadcast(intent)
    }

    /**
     * The default body is empty, so a kick-out only has an effect in subclasses that override
     * this.
     */
    protected open fun imKickOff() {

    }

    private inner class ImSdkStatusReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "info.cd120.app.doctor.IM.KICK_OUT" || intent.action == "info.cd120.app.doctor.IM.SIG_EXPIRED") {
                imKickOff()
            }
        }
    }

    override fun showLoading() {
        // The check stops overlapping requests from showing the HUD a second time.
        if (!mProgress.isShowing()) {
            mProgress.showLoading("加载中...")
        }
    }

    override fun hideLoading() {
        if (mProgress.isShowing()) {
            mProgress.dismiss()
        }
    }

    override fun showError(error: String) {
        // Unlike the other two methods, this calls the HUD without checking whether it is showing.
        mProgress.showError(error)
    }
}
