/*
 * Lets the user edit the final result text shown in the activity's content view. The dialog opens
 * with that view's current text. When it returns text under "editFinalResult", the shared
 * insert-or-update request is filled with status "1" and the current conclusion id, then posted,
 * and the content view is set to the new text.
 */
package info.cd120.app.doctor.mdt

import android.os.Bundle
import android.view.View
import android.widget.TextView

import info.cd120.app.doctor.R

internal class EditFinalResultListener(
        private val activity: MdtConclusionAddActivity
) : View.OnClickListener {

    override fun onClick(it: View?) {
        val editPatientMedical = MdtInputDialogFragment()
        val arguments = Bundle()
        val textView: TextView = activity.findViewById(R.id.content)
        arguments.putString("content", textView.text.toString())
        arguments.putString("tag", "editFinalResult")
        editPatientMedical.arguments = arguments
        editPatientMedical.show(activity.supportFragmentManager, "mdt")
        editPatientMedical.setOnDialogListener { person, tag ->
            when (tag) {
                "editFinalResult" -> {
                    activity.mMdtInsertOrUpdDocAdviceReq?.admId = activity.mAdmId
                    activity.mMdtInsertOrUpdDocAdviceReq?.doctorId = activity.doctorId
                    activity.mMdtInsertOrUpdDocAdviceReq?.adviceStatus = "1"
                    activity.mMdtInsertOrUpdDocAdviceReq?.conclusionId = activity.mMdtSelConclusionRes?.conclusionId
                    activity.mMdtInsertOrUpdDocAdviceReq?.conclusion = person
                    activity.mHttp.boringPost("mdtInsertOrUpdDocAdvice", activity.mMdtInsertOrUpdDocAdviceReq!!)
                    // The view is set from the entered text itself, not from any response.
                    val textViewFinalResult: TextView = activity.findViewById(R.id.content)
                    textViewFinalResult.text = person
                }
            }
        }
    }

}
