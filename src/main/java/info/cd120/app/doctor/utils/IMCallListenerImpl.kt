/*
 * Turns incoming IM call messages into a delayed launch of the dial screen. A new call is parsed
 * and a launch is posted one second later. A cancellation inside that window resets the call
 * manager and removes the pending launch, so the screen does not open.
 */
package info.cd120.app.doctor.utils

import android.os.Handler
import info.cd120.app.doctor.MainApplication
import info.cd120.app.doctor.lib_module.data.CallData
import info.cd120.app.doctor.lib_module.db.entity.HytMessage
import info.cd120.app.doctor.lib_module.utils.Navigator
import info.cd120.app.doctor.lib_module.video.IMCallListenerAdapter
import info.cd120.app.doctor.lib_module.video.IMCallManager
import info.cd120.app.doctor.online.DialActivity

object IMCallListenerImpl : IMCallListenerAdapter() {
    /**
     * Holds the pending launch; it is set back to null once the launch runs, so a later cancel
     * finds nothing to remove.
     */
    private var runnable: Runnable? = null
    private val handler: Handler by lazy {
        Handler()
    }

    override fun onNewCall(msg: HytMessage) {
        val data = CallData.parse(msg)
        notifyCall(data)
    }

    override fun onCancelled(msg: HytMessage) {
        IMCallManager.resetCall()
        runnable?.let {
            handler.removeCallbacks(it)
        }
    }

    // Opens the dial screen after a short delay unless the call is cancelled first
    private fun notifyCall(data: CallData) {
        runnable = Runnable {
            MainApplication.instance.run {
                Navigator.tryOrLater(DialActivity.newIntent(this, data))
            }
            runnable = null
        }
        handler.postDelayed(runnable, 1000)
    }
}
