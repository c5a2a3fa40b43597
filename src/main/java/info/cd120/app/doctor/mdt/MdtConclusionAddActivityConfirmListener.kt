/*
 * Copies the admission, the doctor and the selected conclusion into the activity's shared request
 * object, with the dialog's text as the conclusion, then posts it.
 */
package info.cd120.app.doctor.mdt

/**
 * Receives the edited text of the "final" dialog and submits it as the doctor's advice for the
 * current admission.
 */
class MdtConclusionAddActivityConfirmListener(
    private val holder: MdtConclusionAddActivityConfirmClick
) : MdtInputDialogFragment.OnDialogListener {
    override fun onDialogClick(person: String?, tag: String?) {
        // Only the "final" tag acts; any other tag passes through with no effect.
        when(tag){
            "final" -> {
                holder.activity.mMdtInsertOrUpdDocAdviceReq?.admId = holder.activity.mAdmId
                holder.activity.mMdtInsertOrUpdDocAdviceReq?.doctorId = holder.activity.doctorId
                // The same request object is changed in place on each submission, so these fields
                // replace whatever values the last submission left.
                holder.activity.mMdtInsertOrUpdDocAdviceReq?.adviceStatus = "1"
                holder.activity.mMdtInsertOrUpdDocAdviceReq?.conclusionId = holder.activity.mMdtSelConclusionRes?.conclusionId
                holder.activity.mMdtInsertOrUpdDocAdviceReq?.conclusion = person
                // Throws if the request object is null; the safe-call assignments above silently
                // skip in that case.
                holder.activity.mHttp.boringPost("mdtInsertOrUpdDocAdvice", holder.activity.mMdtInsertOrUpdDocAdviceReq!!)
            }
        }
    }
}
