/*
 * Updates the updatePhoneReloadBtn view's opacity after each edit of the watched field: full for
 * non-empty text, half for empty text.
 */
package info.cd120.app.doctor.login

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import info.cd120.app.doctor.R

class UpdatePhoneWatcher(_activity: RegV2Activity) : TextWatcher {

    private val activity = _activity

    override fun afterTextChanged(s: Editable?) {
        // Null input throws at `!!` instead of being treated as empty. This sets alpha alone and
        // does not enable or disable the view.
        if (s!!.isNotEmpty()) {
            // When called on the UI thread, runOnUiThread executes the Runnable immediately rather
            // than queuing it.
            activity.runOnUiThread(object : Runnable {
                override fun run() {
                    activity.findViewById<TextView>(R.id.updatePhoneReloadBtn).alpha = 1f
                }
            })
        } else {
            activity.runOnUiThread(object : Runnable {
                override fun run() {
                    activity.findViewById<TextView>(R.id.updatePhoneReloadBtn).alpha = 0.5f
                }
            })
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

}
