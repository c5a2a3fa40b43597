package info.cd120.app.doctor.online

import android.content.Intent
import android.view.View

import info.cd120.app.doctor.R
import info.cd120.app.doctor.base.HytBaseActivity
import info.cd120.app.doctor.lib_module.data.AdmDelayReq
import info.cd120.app.doctor.lib_module.data.DocDelayEntity
import info.cd120.app.doctor.lib_module.data.DoctorBaseResponse
import info.cd120.app.doctor.lib_module.data.UpdateAdmReq

import kotlinx.android.synthetic.main.activity_delay.*

/**
 * Extends a consultation by time and messages (team consultations, servType 24, by time only);
 * returns "result" true once the delay is granted.
 */
class DelayActivity : HytBaseActivity() {
    private val admId by lazy { intent.getStringExtra("admId") }
    private val servType by lazy { intent.getIntExtra("servType", 0) }

    override fun getLayoutId() = R.layout.activity_delay

    override fun getHeaderText() = "申请延期"

    override fun init() {
        // Only the time row is left for team consultations, and msg then stays 0 when the request
        // is sent.
        if (servType == 24) msg_row.visibility = View.GONE
        // The query's reply fills the counts, e.g. "时长 10/30，已延时 1/3" and "消息 5/20".
        mHttp.of(DocDelayEntity::class.java).subscribe {
            delay_status.text = it.statusDesc
            time_info.text = "时长 ${it.timeCurrent}/${it.timeMax}，已延时 ${it.timeDelayCurrent}/${it.timeDelayMax}"
            msg_info.text = "消息 ${it.msgCurrent}/${it.msgMax}"
        }
        // The only base reply this screen asks for is the delay request's, so it closes the screen
        // and reports success to the caller.
        mHttp.of(DoctorBaseResponse::class.java).subscribe {
            setResult(RESULT_OK, Intent().putExtra("result", true))
            finish()
        }
        delay_submit.setOnClickListener {
            val time = time_increase.text.toString()
            // A blank or non-numeric count reads as 0, so a time alone is enough.
            val msg = msg_increase.text.toString().toIntOrNull() ?: 0
            // The time goes out as typed. With neither a time nor messages, nothing is sent.
            if (time.isEmpty() && msg == 0) {
                mProgress.showError("请输入延长时间或条数")
            } else {
                mHttp.boringPost(AdmDelayReq(admId, msg, time))
            }
        }
        mHttp.post("queryDelayInfo", UpdateAdmReq(admId))
    }
}
