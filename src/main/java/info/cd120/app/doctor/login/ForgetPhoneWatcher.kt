/*
 * Keeps the forgetPhoneBtn view at full opacity while the watched field holds text and at half
 * opacity once it is cleared, updating after every edit.
 */
package info.cd120.app.doctor.login

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import info.cd120.app.doctor.R

class ForgetPhoneWatcher(_activity: RegV2Activity) : TextWatcher {

    private val activity = _activity

    override fun afterTextChanged(s: Editable?) {
        // A null Editable throws at `!!` instead of taking the empty branch. Each branch only sets
        // alpha and leaves clickability alone.
        if (s!!.isNotEmpty()) {
            // runOnUiThread applies the change immediately when already on the UI thread.
            activity.runOnUiThread(object : Runnable {
                override fun run() {
                    activity.findViewById<TextView>(R.id.forgetPhoneBtn).alpha = 1f
                }
            })
        } else {
            activity.runOnUiThread(object : Runnable {
                override fun run() {
                    activity.findViewById<TextView>(R.id.forgetPhoneBtn).alpha = 0.5f
                }
            })
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
