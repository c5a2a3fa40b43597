/*
 * Flips the given checkbox's checked state on each click; with a null checkbox, a click does
 * nothing.
 */
package info.cd120.app.doctor.mdt

import android.view.View
import android.widget.CheckBox

internal class CheckBoxToggleListener(
        private val checkBox: CheckBox?
) : View.OnClickListener {

    override fun onClick(it: View?) {
        checkBox?.let {
            it.isChecked = !checkBox.isChecked
        }
    }

}
