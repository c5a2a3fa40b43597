/*
 * Shows the regBtnSmsCodeTv view at full opacity when the watched field has text after an edit and
 * at half opacity when it is empty.
 */
package info.cd120.app.doctor.login

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import info.cd120.app.doctor.R

class SmsCodeWatcher(_activity: RegV2Activity) : TextWatcher {

    private val activity = _activity

    override fun afterTextChanged(s: Editable?) {
        // The `!!` throws a NullPointerException for a null Editable instead of dimming. Only
        // alpha changes; the view's enabled state stays as it was.
        if (s!!.isNotEmpty()) {
            // runOnUiThread runs at once on the UI thread and posts from other threads.
            activity.runOnUiThread(object : Runnable {
                override fun run() {
                    activity.findViewById<TextView>(R.id.regBtnSmsCodeTv).alpha = 1f
                }
            })
        } else {
            activity.runOnUiThread(object : Runnable {
                override fun run() {
                    activity.findViewById<TextView>(R.id.regBtnSmsCodeTv).alpha = 0.5f
                }
            })
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

}
