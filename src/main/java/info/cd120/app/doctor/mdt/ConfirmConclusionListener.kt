/*
 * Shows a confirmation dialog before releasing the conclusion PDF: confirm dismisses the dialog
 * and posts the release request with the admission id, and cancel only dismisses it.
 */
package info.cd120.app.doctor.mdt

import android.content.DialogInterface
import android.view.View

import info.cd120.app.doctor.lib_module.data.MdtReleasePdfReq
import info.cd120.app.doctor.lib_module.utils.dialog.HytDialogUtilities

internal class ConfirmConclusionListener(
        private val activity: MdtConclusionAddActivity
) : View.OnClickListener {

    override fun onClick(it: View?) {
        HytDialogUtilities.show(activity.mThis, "", false,
                "您将确认会诊结论表，确认后不可修改，是否继续？", "确定",
                DialogInterface.OnClickListener { xDialog, _ ->
                    xDialog.dismiss()
                    // Both paths come from the stored PDF-generation response; if that response is
                    // null, both paths are sent as null.
                    val pdfPathBean = MdtReleasePdfReq.PdfPathBean()
                    pdfPathBean.htmlPath = activity.mMdtmedicalGenMDTPdRes?.htmlPath
                    pdfPathBean.ossPath = activity.mMdtmedicalGenMDTPdRes?.ossPath
                    activity.mHttp.boringPost(
                            "mdtReleasePdf", MdtReleasePdfReq(activity.mAdmId, pdfPathBean))
                }, "取消", DismissDialogListener)
    }

}
