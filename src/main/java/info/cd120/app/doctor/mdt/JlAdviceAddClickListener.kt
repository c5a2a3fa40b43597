/*
 * Edits one listed advice entry. The dialog is prefilled with the entry's conclusion, and text
 * returned under "addDdvice" is posted as the new conclusion in the activity's shared
 * insert-or-update request. Unlike the add button, the request takes its doctor id and status from
 * the entry itself, so the entry's values are kept.
 */
package info.cd120.app.doctor.mdt

import android.os.Bundle
import android.view.View

import info.cd120.app.doctor.lib_module.data.MdtSelConclusionRes

internal class JlAdviceAddClickListener(
        private val adapter: MdtConclusionAddActivity.JlAdapter,
        private val advice: MdtSelConclusionRes.DocAdviceListBean?
) : View.OnClickListener {

    override fun onClick(it: View?) {
        val addMdtAdviceDialog = MdtInputDialogFragment()
        adapter.activity.mMdtInsertOrUpdDocAdviceReq?.let {
            it.admId = adapter.activity.mAdmId
        }
        // A null entry leaves the doctor id and status null in the request.
        adapter.activity.mMdtInsertOrUpdDocAdviceReq?.let {
            it.doctorId = advice?.doctorId
        }
        adapter.activity.mMdtInsertOrUpdDocAdviceReq?.let {
            it.adviceStatus = advice?.adviceStatus
        }
        adapter.activity.mMdtInsertOrUpdDocAdviceReq?.let {
            it.conclusionId = adapter.activity.mMdtSelConclusionRes?.conclusionId
        }
        val data = Bundle()
        // With a null entry, the content argument is null.
        data.putString("content", advice?.conclusion)
        data.putString("tag", "addDdvice")
        addMdtAdviceDialog.arguments = data
        addMdtAdviceDialog.show(adapter.activity.supportFragmentManager, "add")
        addMdtAdviceDialog.setOnDialogListener { person, tag ->
            when (tag) {
                "addDdvice" -> {
                    adapter.activity.mMdtInsertOrUpdDocAdviceReq?.conclusion = person
                    adapter.activity.mHttp.originPost("mdtInsertOrUpdDocAdvice",
                            adapter.activity.mMdtInsertOrUpdDocAdviceReq!!)
                }
            }
        }
    }

}
