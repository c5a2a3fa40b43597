/*
 * Edits the patient medical text through an input dialog. Text returned under "editPatientMedical"
 * is posted in the activity's shared update request, together with the admission, doctor and
 * conclusion ids.
 */
package info.cd120.app.doctor.mdt

import android.os.Bundle
import android.view.View

internal class EditPatientMedicalListener(
        private val activity: MdtConclusionAddActivity
) : View.OnClickListener {

    override fun onClick(it: View?) {
        val editPatientMedical = MdtInputDialogFragment()
        val arguments = Bundle()
        // The dialog is prefilled only when the current text is non-empty; otherwise it gets no
        // "content" argument.
        if (!activity.mMdtSelConclusionRes?.patientMedical.isNullOrEmpty()) {
            arguments.putString("content", activity.mMdtSelConclusionRes?.patientMedical)
        }
        arguments.putString("tag", "editPatientMedical")
        editPatientMedical.arguments = arguments
        editPatientMedical.show(activity.supportFragmentManager, "mdt")
        editPatientMedical.setOnDialogListener { person, tag ->
            when (tag) {
                "editPatientMedical" -> {
                    // The ids are read inside the callback, so they are the activity's values at
                    // confirm time, not at open time.
                    activity.mMdtUpdPatientMedicalReq?.admId = activity.mAdmId
                    activity.mMdtUpdPatientMedicalReq?.doctorId = activity.doctorId
                    activity.mMdtUpdPatientMedicalReq?.conclusionId = activity.mMdtSelConclusionRes?.conclusionId
                    activity.mMdtUpdPatientMedicalReq?.patientMedical = person
                    activity.mHttp.originPost("mdtUpdPatientMedical", activity.mMdtUpdPatientMedicalReq!!)
                }
            }
        }
    }

}
