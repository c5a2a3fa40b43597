/*
 * Opens an input dialog for a new advice; when it returns text under the "addDdvice" tag, that
 * text becomes the conclusion of the activity's shared insert-or-update request, which is then
 * posted.
 */
package info.cd120.app.doctor.mdt

import android.os.Bundle
import android.view.View

internal class AddAdviceButtonListener(private val activity: MdtConclusionAddActivity) : View.OnClickListener {

    override fun onClick(it: View?) {
        val addMdtAdviceDialog = MdtInputDialogFragment()
        // Admission id, doctor id and status "0" are set before the dialog shows, so the callback
        // only has to add the conclusion.
        activity.mMdtInsertOrUpdDocAdviceReq?.let {
            it.admId = activity.mAdmId
        }
        activity.mMdtInsertOrUpdDocAdviceReq?.let {
            it.doctorId = activity.doctorId
        }
        activity.mMdtInsertOrUpdDocAdviceReq?.let {
            it.adviceStatus = "0"
        }
        val data = Bundle()
        data.putString("tag", "addDdvice")
        addMdtAdviceDialog.arguments = data
        addMdtAdviceDialog.show(activity.supportFragmentManager, "add")
        addMdtAdviceDialog.setOnDialogListener { person, tag ->
            when (tag) {
                "addDdvice" -> {
                    activity.mMdtInsertOrUpdDocAdviceReq?.conclusion = person
                    activity.mHttp.originPost("mdtInsertOrUpdDocAdvice", activity.mMdtInsertOrUpdDocAdviceReq!!)
                }
            }
        }
    }

}
