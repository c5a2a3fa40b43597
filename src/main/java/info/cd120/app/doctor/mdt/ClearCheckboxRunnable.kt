/*
 * When run, unchecks the checkbox view in the held row; a null holder does nothing.
 */
package info.cd120.app.doctor.mdt

import com.zhy.adapter.recyclerview.base.ViewHolder

import info.cd120.app.doctor.R

internal class ClearCheckboxRunnable(
        private val viewHolder: ViewHolder?
) : Runnable {

    override fun run() {
        viewHolder?.setChecked(R.id.checkbox, false)
    }

}
