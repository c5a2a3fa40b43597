/*
 * Form for refusing an admission, or handing it over when the "transfer" extra is true. The reason
 * typed by the user is sent with admId as RefuseAdmReq. When a DoctorBaseResponse arrives, a
 * success message is shown. One second later the screen returns RESULT_OK with result=true and
 * closes.
 */
package info.cd120.app.doctor.online

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView

import info.cd120.app.doctor.R
import info.cd120.app.doctor.base.HytBaseActivity
import info.cd120.app.doctor.lib_module.data.DoctorBaseResponse
import info.cd120.app.doctor.lib_module.data.RefuseAdmReq

/**
 * 移交
 */
class RefuseActivity : HytBaseActivity() {
    private val admId by lazy { intent.getStringExtra("admId") }
    private val transfer by lazy { intent.getBooleanExtra("transfer",false) }
    override fun getLayoutId() = R.layout.refuse_activity

    override fun getHeaderText() = "拒绝"

    override fun init() {
        // Transfer mode changes only the title and the input hint. The request sent and the
        // success text stay the same.
        if(transfer){mHeader.setTitle("移交")
            findViewById<EditText>(R.id.input).hint = "请输入移交理由"}
        mHttp.of(DoctorBaseResponse::class.java).subscribe {
            mProgress.showSuccess("拒绝成功")
            // The 1000 ms delay keeps the success message visible before the result is set and the
            // screen finishes.
            mHandler.postDelayed({
                val result=Intent()
                result.putExtra("result",true)
                setResult(RESULT_OK,result)
                finish()
            }, 1000)
        }
        findViewById<EditText>(R.id.input).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The counter shows the character count, so "abc" reads "3/400". It does not
                // itself stop longer input.
                val len = s?.toString().orEmpty().length
                findViewById<TextView>(R.id.hint).text = "$len/400"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        mHeader.setRightText("提交")
        mHeader.setRightTextClick {
            val text = findViewById<EditText>(R.id.input).text.toString()
            // Only an empty reason is rejected, so text made only of spaces is still sent.
            if (text.isEmpty()) {
                mProgress.showError("请输入拒绝理由")
            } else {
                mHttp.boringPost(RefuseAdmReq(admId,text))
            }
        }
    }
}
