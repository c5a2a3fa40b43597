/*
 * Lets the user either file a complaint or give consultation advice for one admId, chosen by the
 * intent's "type" extra; a missing extra (-1) means complaint. In advice mode, init first queries
 * existing advice. If there is some, it is shown read-only and no submit label is set; otherwise
 * the header gets "提交". Submitting posts the matching request. A String or NullResponse reply
 * shows success and closes the screen one second later.
 */
package info.cd120.app.doctor.online

import android.text.Editable
import android.text.TextWatcher
import android.view.View

import info.cd120.app.doctor.R
import info.cd120.app.doctor.base.HytBaseActivity
import info.cd120.app.doctor.lib_module.data.ComplaintReq
import info.cd120.app.doctor.lib_module.data.ConsultAdviceDetail
import info.cd120.app.doctor.lib_module.data.ConsultAdviceReq
import info.cd120.app.doctor.lib_module.data.NullResponse
import info.cd120.app.doctor.lib_module.data.QueryConsultAdviceReq

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_complaint.*

class ComplaintActivity : HytBaseActivity() {

    private val admId by lazy { intent.getStringExtra("admId") }

    // Defaults to 1 when the extra is absent and is sent only with a complaint.
    private val servType: Int by lazy { intent.getIntExtra("servType", 1) }

    private val mType: Int by lazy { intent.getIntExtra("type", -1) }

    override fun getLayoutId(): Int = R.layout.activity_complaint

    override fun getHeaderText(): String = if (isComplaint()) "申诉" else "咨询意见"

    override fun init() {
        input.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Shows a running count against 500; for example, 42 typed characters give
                // "42/500". Nothing here stops input past the limit.
                hint.text = "${s.length}/500"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        if (isComplaint()) {
            mHeader.setRightText("提交")
        } else {
            mHttp.post(QueryConsultAdviceReq(admId))
        }
        // Mode is checked again on each click, so one handler posts either ComplaintReq or
        // ConsultAdviceReq.
        mHeader.setRightTextClick(View.OnClickListener {
            if (isComplaint()) {
                mHttp.post(ComplaintReq(input.text.toString(), admId, servType))
            } else {
                mHttp.post(ConsultAdviceReq(admId, input.text.toString()))
            }
        })
        mHttp.of(String::class.java).subscribe(Consumer<String> {
            mProgress.showSuccess(it)
            mHandler.postDelayed({ finish() }, 1000)
        })
        mHttp.of(NullResponse::class.java).subscribe(Consumer<NullResponse> {
            mProgress.showSuccess("提交成功")
            mHandler.postDelayed({ finish() }, 1000)
        })
        // Reply to QueryConsultAdviceReq. Null or empty content adds the submit label; otherwise
        // the old advice fills the input and editing is turned off.
        mHttp.of(ConsultAdviceDetail::class.java).subscribe(Consumer<ConsultAdviceDetail> {
            if (it.content.isNullOrEmpty()) {
                mHeader.setRightText("提交")
            } else {
                input.isEnabled = false
                input.setText(it.content)
            }
        })
    }


    private fun isComplaint(): Boolean {
        return mType == -1
    }

}
