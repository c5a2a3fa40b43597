package info.cd120.app.doctor.mdt

import android.view.View

class MdtConclusionAddActivityInit20(
    val activity: MdtConclusionAddActivity
): View.OnClickListener {
    override fun onClick(it: View) {
        val mDialogNoInput = EmaillDialogFragment()
        // The listener is set before show(), so it is in place before the email dialog can return
        // a result.
        mDialogNoInput.setOnDialogListener(MdtConclusionAddActivityInit20Listener(this))
        mDialogNoInput.show(activity.supportFragmentManager, "mdt")
    }
}
