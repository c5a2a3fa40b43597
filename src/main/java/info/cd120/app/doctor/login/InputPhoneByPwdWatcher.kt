/*
 * After every edit of the watched field, sets the inputPhonebyPwdBtn view to full opacity if the
 * field has text and to half opacity if it is empty.
 */
package info.cd120.app.doctor.login

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import info.cd120.app.doctor.R

class InputPhoneByPwdWatcher(_activity: RegV2Activity) : TextWatcher {

    private val activity = _activity

    override fun afterTextChanged(s: Editable?) {
        // `s!!` makes a null Editable throw rather than count as empty. Only the visual alpha
        // changes here, not whether the view reacts to taps.
        if (s!!.isNotEmpty()) {
            // runOnUiThread executes directly on the UI thread and otherwise queues the Runnable
            // there.
            activity.runOnUiThread(object : Runnable {
                override fun run() {
                    activity.findViewById<TextView>(R.id.inputPhonebyPwdBtn).alpha = 1f
                }
            })
        } else {
            activity.runOnUiThread(object : Runnable {
                override fun run() {
                    activity.findViewById<TextView>(R.id.inputPhonebyPwdBtn).alpha = 0.5f
                }
            })
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
