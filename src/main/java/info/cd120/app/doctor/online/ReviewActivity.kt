/*
 * Books a follow-up appointment for the patient passed in the intent. One subscription receives
 * every response and routes it by request name: the card lookup fills the patient header, the
 * schedule list fills a picker, and anything else means the booking succeeded. The schedule picker
 * is built on first demand and reused, and the selection it stores supplies the booking request
 * along with the card number.
 */
package info.cd120.app.doctor.online

import android.content.Context
import android.content.DialogInterface
import android.os.Parcelable
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.TextView
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import info.cd120.app.doctor.R
import info.cd120.app.doctor.lib_module.base.BaseTitleActivity
import info.cd120.app.doctor.lib_module.data.AppointReq
import info.cd120.app.doctor.lib_module.data.CardNoRes
import info.cd120.app.doctor.lib_module.data.DoctorBaseResponse
import info.cd120.app.doctor.lib_module.data.PatientInfo
import info.cd120.app.doctor.lib_module.data.ScheduleEntity
import info.cd120.app.doctor.lib_module.glide.ImageLoader
import info.cd120.app.doctor.lib_module.utils.Portrait
import info.cd120.app.doctor.lib_module.utils.dialog.HytDialogUtilities
import info.cd120.app.doctor.lib_module.view.PickerViewFactory
import cn.gavinliu.android.lib.shapedimageview.ShapedImageView
import io.reactivex.functions.Consumer

class ReviewActivity : BaseTitleActivity() {

    override fun getLayoutId() = R.layout.review_activity

    override fun getHeaderText() = "复诊预约"

    /**
     * The "patient" extra must hold a PatientInfo, otherwise the cast throws on first access.
     */
    private val mPatientInfo: PatientInfo by lazy { intent.getParcelableExtra<Parcelable>("patient") as PatientInfo }

    override fun init() {
        // Registered before any post in this method, so the queryCard response sent right after is
        // handled here too.
        mHttp.of(DoctorBaseResponse::class.java).subscribe(object : Consumer<DoctorBaseResponse<*>> {
            override fun accept(it: DoctorBaseResponse<*>) {
                when (it.reqName) {
                    "queryCard" -> loadPatientInfo(it.data as List<CardNoRes>)
                    "scheduleList" -> loadSchedule(it.data as List<ScheduleEntity>)
                    // any other response is the appointment result
                    else -> HytDialogUtilities.show(mThis, "温馨提示", "预约成功", "确定", DialogInterface.OnClickListener { dialog, _ ->
                        dialog.dismiss()
                        finish()
                    })
                }
            }
        })
        mHttp.boringPost("queryCard", mutableListOf(mPatientInfo.patientId))
        findViewById<ConstraintLayout>(R.id.scheduling).setOnClickListener {
            // mPicker is set only by a non-empty schedule response, so after an empty list the
            // next tap fetches again, while later taps reuse the built picker without refetching.
            if (mPicker == null)
                mHttp.boringPost("scheduleList")
            else
                mPicker?.show()
        }
        findViewById<TextView>(R.id.confirm).setOnClickListener {
            // mSelect is set only by choosing an item in the picker, so confirming is blocked
            // until a schedule is picked.
            if (mSelect == null) {
                HytDialogUtilities.gently(mThis, "请选择排班")
            } else {
                mHttp.boringPost("appointment", AppointReq(mSelect?.resourceId, mCardNo, mSelect?.hospitalCode, intent.getStringExtra("admId")))
            }
        }
    }

    /**
     * The schedule last chosen in the picker, whose resourceId and hospitalCode go into the
     * booking request.
     */
    private var mSelect: ScheduleEntity? = null

    /**
     * Stays null if no card in the queryCard response matches the patient.
     */
    private var mCardNo: String? = null

    private fun loadSchedule(schedules: List<ScheduleEntity>) {
        // scheInfo is pipe-separated, so "A|B|C|D" is shown in the picker as "A B C D"; picker
        // indexes line up with schedules.
        val datas = schedules.map { it.scheInfo.replace("|", " ") }
        if (datas.isEmpty()) {
            HytDialogUtilities.gently(mThis, "暂无排班")
            return
        }
        mPicker = PickerViewFactory.create(mThis as Context, datas, OnOptionsSelectListener { options1, _, _, _ ->
            mSelect = schedules[options1]
            mSelect?.apply {
                val data = scheInfo.split("|")
                // With fewer than four fields the choice is still stored, but the labels and
                // button are left unchanged.
                if (data.size < 4) return@apply
                // Fields 0 and 2 form the schedule line, and fields 1 and 3 plus requestNums form
                // the address line.
                findViewById<TextView>(R.id.schedule).text = "${data[0]} ${data[2]}"
                findViewById<TextView>(R.id.schedule).setTextColor(ContextCompat.getColor(mThis, R.color.color_63))
                findViewById<TextView>(R.id.address).text = "${data[1]}，${data[3]}，已预约${requestNums}位患者复诊"
                findViewById<TextView>(R.id.address).visibility = View.VISIBLE
                findViewById<TextView>(R.id.confirm).setBackgroundResource(R.drawable.btn_bg)
            }
        })
        mPicker?.show()
    }

    private var mPicker: OptionsPickerView<String>? = null

    private fun loadPatientInfo(cards: List<CardNoRes>) {
        // A missing gender or age counts as 0, so it takes the non-1 branch (female text and
        // portrait) and the child portrait; gender 1 with age 15 gives Male, with age 14 gives
        // Boy.
        val gd = mPatientInfo.gender ?: 0
        val age = mPatientInfo.age ?: 0
        val def = if (gd == 1) {
            if (age > 14) Portrait.Male
            else Portrait.Boy
        } else {
            if (age > 14) Portrait.Female
            else Portrait.Girl
        }
        ImageLoader.loadImage(mThis, mPatientInfo.portrait, def.resId, findViewById<ShapedImageView>(R.id.portrait))
        findViewById<TextView>(R.id.name).text = mPatientInfo.patientName
        findViewById<TextView>(R.id.gender).text = "${if (gd == 1) "男" else "女"} ${age}岁 "
        // Takes the first card whose patientId matches; if none match, the card label keeps its
        // layout text.
        cards.firstOrNull { it.patientId == mPatientInfo.patientId }?.apply {
            mCardNo = cardNo
            findViewById<TextView>(R.id.card_no).text = "就诊卡号:$cardNo"
        }
    }

}
