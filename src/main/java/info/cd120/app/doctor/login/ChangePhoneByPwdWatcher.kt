/*
 * Sets the opacity of the changePhoneByPwdInputBtn view from the watched field: after each edit it
 * shows at full opacity when the text has at least one character and at half opacity when the text
 * is empty.
 */
package info.cd120.app.doctor.login

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import info.cd120.app.doctor.R

class ChangePhoneByPwdWatcher(_activity: RegV2Activity) : TextWatcher {

    private val activity = _activity

    override fun afterTextChanged(s: Editable?) {
        // The `!!` throws a NullPointerException on a null Editable rather than treating it as
        // empty. Only alpha is changed, so the view's enabled state is left as it was.
        if (s!!.isNotEmpty()) {
            // Activity.runOnUiThread runs the Runnable at once when called on the UI thread and
            // posts it otherwise.
            activity.runOnUiThread(object : Runnable {
                override fun run() {
                    activity.findViewById<TextView>(R.id.changePhoneByPwdInputBtn).alpha = 1f
                }
            })
        } else {
            activity.runOnUiThread(object : Runnable {
                override fun run() {
                    activity.findViewById<TextView>(R.id.changePhoneByPwdInputBtn).alpha = 0.5f
                }
            })
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
