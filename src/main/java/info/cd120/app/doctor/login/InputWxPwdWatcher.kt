/*
 * Sets the inputWxPwdBtn view to half opacity when the watched text is null or empty and to full
 * opacity otherwise, re-evaluating after each edit.
 */
package info.cd120.app.doctor.login

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import info.cd120.app.doctor.R

class InputWxPwdWatcher(_activity: RegV2Activity) : TextWatcher {

    private val activity = _activity

    override fun afterTextChanged(s: Editable?) {
        // Null and empty text both give true. For null, `s?.isEmpty()` is null and null != false
        // holds, so the button dims. For "x", isEmpty is false, the test fails, and alpha becomes
        // 1.
        if (s?.isEmpty() != false) {
            activity.runOnUiThread(object : Runnable {
                override fun run() {
                    activity.findViewById<TextView>(R.id.inputWxPwdBtn).alpha = 0.5f
                }
            })
        } else {
            activity.runOnUiThread(object : Runnable {
                override fun run() {
                    activity.findViewById<TextView>(R.id.inputWxPwdBtn).alpha = 1f
                }
            })
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
