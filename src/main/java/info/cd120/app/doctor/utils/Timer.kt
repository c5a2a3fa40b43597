/*
 * Drives a repeating tick on the main thread. start reports the current value at once, then every
 * |interval| ms adds delta and reports again until cancel stops rescheduling.
 */
package info.cd120.app.doctor.utils

import android.os.Handler
import android.os.Looper

class Timer(private var start: Long, private val interval: Long, private val mCallback: TimerCallback) {
    private val mHandler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }
    private var mCancel: Boolean = false
    private lateinit var mTask: Runnable

    fun start(delta: Long) {
        mCancel = false
        mTask = object : Runnable {
            override fun run() {
                // Example: start 0 with delta 1000 reports 0 at once, then 1000, 2000 and so on.
                start += delta
                mCallback.onTick(this@Timer, start)
                // Checked after onTick, so a callback that cancels ends the loop.
                if (!mCancel) {
                    mHandler.postDelayed(mTask, Math.abs(interval))
                }
            }
        }
        mHandler.postDelayed(mTask, Math.abs(interval))
        mCallback.onTick(this, start)
    }

    fun cancel() {
        if (::mTask.isInitialized) mHandler.removeCallbacks(mTask)
        mCancel = true
    }
}
