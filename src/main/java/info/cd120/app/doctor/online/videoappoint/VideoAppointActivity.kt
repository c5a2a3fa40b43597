/*
 * Loads one team video appointment for the admission id passed in and shows its date with the
 * weekday, the people invited and the remark. init first subscribes to TeamVideoMemberRes
 * responses on mHttp and only then posts the request, so the subscriber is in place before any
 * reply can arrive. The response is kept in bean, and tapping the invitee line hands it to
 * ParticipantActivity.
 */
package info.cd120.app.doctor.online.videoappoint

import android.content.Context
import android.content.Intent

import info.cd120.app.doctor.R
import info.cd120.app.doctor.lib_module.base.BaseTitleActivity
import info.cd120.app.doctor.lib_module.data.TeamVideoMemberReq
import info.cd120.app.doctor.lib_module.data.TeamVideoMemberRes

import kotlinx.android.synthetic.main.video_appoint_activity.*

import java.util.Calendar

class VideoAppointActivity : BaseTitleActivity() {
    override fun getLayoutId(): Int = R.layout.video_appoint_activity

    override fun getHeaderText(): String = "视频预约"

    private var bean: TeamVideoMemberRes? = null

    private val admId by lazy {
        intent.getStringExtra("admId")
    }

    override fun init() {
        mHttp.of(TeamVideoMemberRes::class.java).subscribe({ res ->
            bean=res
            // appointTime must contain a space: the text before the first space is the date, and
            // the text after it is the time. The date part also feeds getCurentCalendar, so text
            // laid out like "yyyy-MM-dd HH:mm" renders as date, weekday, then time.
            date.text="${res.appointTime.split(" ")[0]} ${getCurentCalendar(res.appointTime)} ${res.appointTime.split(" ")[1]}"
            val docList=res.docInfoList as List<TeamVideoMemberRes.DocInfoBean>
            val patientInfo=res.patientInfo
            // The patient always comes first, so the count is doctors plus one. Two doctors A and
            // B give "已邀请3人：P、A、B". With no doctors the text ends with a trailing "、".
            var str=patientInfo.patientName+"、"
            for (i in docList.indices){
                str+=if (i==docList.size-1){
                    docList[i].doctorName
                }else{
                    docList[i].doctorName+"、"
                }
            }
            desc.text="已邀请${docList.size+1}人："+str
            if (res.remark.isNotEmpty()){
                decrapet.text=res.remark
            }else{
                decrapet.text="暂无备注"
            }
        })
        desc.setOnClickListener {
            // bean stays null until the first response arrives, so taps before then do nothing.
            bean?.let {
                ParticipantActivity.launch(mThis,it)
            }
        }
        // Posted after subscribing so the reply reaches the handler above.
        mHttp.post(TeamVideoMemberReq(admId,2))
    }

    fun getCurentCalendar(strDate: String):String{
        // Year, month and day are read from fixed offsets 0-3, 5-6 and 8-9. A string shorter than
        // 10 characters, or with non-digits in those places, throws.
        val calendarDate = strDate.substring(0,4).toInt()
        val calendarMonth = strDate.substring(5,7).toInt()
        val calendarDay = strDate.substring(8,10).toInt()
        // Starts from the current time, and only year, month and day are replaced. Calendar counts
        // months from zero, hence the minus one.
        val calendarWeek: Calendar = Calendar.getInstance()
        calendarWeek.set(Calendar.YEAR, calendarDate)
        calendarWeek.set(Calendar.MONTH, calendarMonth - 1)
        calendarWeek.set(Calendar.DAY_OF_MONTH, calendarDay)
        return when (calendarWeek.get(Calendar.DAY_OF_WEEK)) {
            Calendar.SUNDAY -> "周日"
            Calendar.MONDAY -> "周一"
            Calendar.TUESDAY -> "周二"
            Calendar.WEDNESDAY -> "周三"
            Calendar.THURSDAY -> "周四"
            Calendar.FRIDAY -> "周五"
            Calendar.SATURDAY -> "周六"
            else -> ""
        }
    }


    companion object {
        /**
         * The id is stored under "admId", the key the lazy admId property reads.
         */
        fun launchActivity(context: Context, admId: String) {
            val intent = Intent(context, VideoAppointActivity::class.java)
            intent.putExtra("admId", admId)
            context.startActivity(intent)
        }
    }
}
