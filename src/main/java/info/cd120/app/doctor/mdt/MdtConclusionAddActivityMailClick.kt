/*
 * Opens the email dialog on the conclusion screen and sends its result to
 * MdtConclusionAddActivityMailListener, which reaches the activity through this object.
 */
package info.cd120.app.doctor.mdt

import android.view.View

class MdtConclusionAddActivityMailClick(
    val activity: MdtConclusionAddActivity
): View.OnClickListener {
    override fun onClick(it: View) {
        val mDialogNoInput = EmaillDialogFragment()
        // The listener is set before show(), so it is in place before the email dialog can return
        // a result.
        mDialogNoInput.setOnDialogListener(MdtConclusionAddActivityMailListener(this))
        mDialogNoInput.show(activity.supportFragmentManager, "mdt")
    }
}
