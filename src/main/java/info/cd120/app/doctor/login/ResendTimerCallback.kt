/*
 * Drives the resend-code label from a Timer's ticks. While the count is positive, the label shows
 * the remaining count in a muted color and has no click listener. When the count reaches zero or
 * below, the label switches to the accent color and the resend text, gets a click listener that
 * requests a new SMS code, and cancels the timer.
 */
package info.cd120.app.doctor.login

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.TextView
import info.cd120.app.doctor.R
import info.cd120.app.doctor.lib_module.data.GetSmsCodeReq
import info.cd120.app.doctor.utils.Timer
import info.cd120.app.doctor.utils.TimerCallback

class ResendTimerCallback(_activity: RegV2Activity, _textView: TextView) : TimerCallback {

    private val activity = _activity
    private val textView = _textView

    override fun onTick(timer: Timer, current: Long) {
        // Zero and negative counts both end the countdown, so a tick that skips past 0 still
        // restores the label.
        if (current <= 0) {
            textView.setTextColor(ContextCompat.getColor(activity.mThis, R.color.c32B9AA))
            textView.text = "重新获取"
            textView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Reads mPhone and mTpCode when the label is clicked, not when the countdown
                    // ends, so later changes to those fields are used.
                    activity.mHttp.post(GetSmsCodeReq(activity.mPhone, activity.mTpCode))
                }
            })
            // Cancelling stops further ticks, so the label is not switched back to the countdown
            // text.
            timer.cancel()
        } else {
            textView.setTextColor(ContextCompat.getColor(activity.mThis, R.color.c_989EB4))
            // For current = 5, the label reads "5s 后重新获取".
            textView.text = current.toString() + "s 后重新获取"
            // Clearing the listener keeps a click during the countdown from sending another
            // request.
            textView.setOnClickListener(null)
        }
    }
}
