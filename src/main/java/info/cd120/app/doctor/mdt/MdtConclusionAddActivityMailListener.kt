/*
 * Sends the conclusion by email when the email dialog returns. It builds an MdtSendMDTEmailReq
 * from the dialog's tag string and the htmlPath read out of the conclusion's pdfUrl JSON, then
 * posts it as sendMDTEmail.
 */
package info.cd120.app.doctor.mdt

import android.support.v4.widget.NestedScrollView
import android.view.View
import android.widget.TextView

import info.cd120.app.doctor.R
import info.cd120.app.doctor.lib_module.data.MdtSendMDTEmailReq

import org.json.JSONException
import org.json.JSONObject

class MdtConclusionAddActivityMailListener(
    private val holder: MdtConclusionAddActivityMailClick
) : EmaillDialogFragment.OnDialogListener {
    override fun onDialogClick(tag: String) {
        // pdfUrl holds a JSON string; htmlPath is read from it, and a parse failure sends nothing
        // and leaves the views unchanged.
        if (holder.activity.mMdtSelConclusionRes?.pdfUrl != null) {
            try {
                val url = JSONObject(holder.activity.mMdtSelConclusionRes?.pdfUrl)
                // Views are hidden before the request is sent.
                holder.activity.findViewById<TextView>(R.id.selTvBtn).visibility = View.GONE
                holder.activity.findViewById<NestedScrollView>(R.id.nestedScrollView).visibility = View.GONE
                holder.activity.mHttp.originPost("sendMDTEmail",
                    MdtSendMDTEmailReq(tag, url.optString("htmlPath"))
                )
            } catch (e: JSONException) {}
        }
    }
}
