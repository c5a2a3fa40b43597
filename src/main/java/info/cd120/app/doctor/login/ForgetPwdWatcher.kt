/*
 * Sets the forgetPwdBtn view's opacity from the watched field after each edit: half when the field
 * is empty, full otherwise.
 */
package info.cd120.app.doctor.login

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import info.cd120.app.doctor.R

class ForgetPwdWatcher(_activity: RegV2Activity) : TextWatcher {

    private val activity = _activity

    override fun afterTextChanged(s: Editable?) {
        // `s?.isEmpty() != false` is true for both null and empty text. With null, `s?.isEmpty()`
        // gives null, and null != false is true, so the button dims. With "a", isEmpty is false,
        // the test fails, and the button brightens.
        if (s?.isEmpty() != false) {
            activity.runOnUiThread(object : Runnable {
                override fun run() {
                    activity.findViewById<TextView>(R.id.forgetPwdBtn).alpha = 0.5f
                }
            })
        } else {
            activity.runOnUiThread(object : Runnable {
                override fun run() {
                    activity.findViewById<TextView>(R.id.forgetPwdBtn).alpha = 1f
                }
            })
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
