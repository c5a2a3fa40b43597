/*
 * Dims or brightens the inputWxPhoneBtn view to match the watched field: after each edit, full
 * opacity for non-empty text and half opacity for empty text.
 */
package info.cd120.app.doctor.login

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import info.cd120.app.doctor.R

class InputWxPhoneWatcher(_activity: RegV2Activity) : TextWatcher {

    private val activity = _activity

    override fun afterTextChanged(s: Editable?) {
        // A null Editable fails at `!!` instead of dimming the button. Just the alpha is set; the
        // view's enabled flag is untouched.
        if (s!!.isNotEmpty()) {
            // The Runnable runs immediately if this is already the UI thread and is posted to it
            // otherwise.
            activity.runOnUiThread(object : Runnable {
                override fun run() {
                    activity.findViewById<TextView>(R.id.inputWxPhoneBtn).alpha = 1f
                }
            })
        } else {
            activity.runOnUiThread(object : Runnable {
                override fun run() {
                    activity.findViewById<TextView>(R.id.inputWxPhoneBtn).alpha = 0.5f
                }
            })
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
