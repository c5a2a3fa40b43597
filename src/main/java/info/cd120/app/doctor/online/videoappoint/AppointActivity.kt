/*
 * Books a video appointment: the user picks a date and time from a three-wheel picker, picks
 * participants on TeamMemberPartakeActivity and may type a remark, then submits. The submit button
 * is enabled only once both a date and at least one participant are set. Submitting turns the
 * members into invite targets and posts an AppointmentFormReq through mHttp, and the handler
 * subscribed in init shows a toast and closes the screen when an AppointmentFormRes arrives.
 * DatePicker fills its wheels in a cascade: a date choice reloads the hours, and an hour choice
 * reloads the minutes, with today's lists starting at the current time.
 */
package info.cd120.app.doctor.online.videoappoint

import android.content.Context
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.bigkoo.pickerview.configure.PickerOptions
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.contrarywind.listener.OnItemSelectedListener
import com.contrarywind.view.WheelView

import info.cd120.app.doctor.AppHelper
import info.cd120.app.doctor.R
import info.cd120.app.doctor.base.HytBaseActivity
import info.cd120.app.doctor.lib_module.data.AppointmentFormReq
import info.cd120.app.doctor.lib_module.data.AppointmentFormRes
import info.cd120.app.doctor.lib_module.data.VideoMember
import info.cd120.app.doctor.lib_module.utils.DateUtils
import info.cd120.app.doctor.lib_module.utils.ToastUtils
import info.cd120.app.doctor.online.TeamMemberPartakeActivity
import info.cd120.app.doctor.utils.TxtUtils

import kotlinx.android.synthetic.main.appoint_activity.*

import java.util.Calendar

class AppointActivity : HytBaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.appoint_activity
    }

    override fun getHeaderText(): String {
        return "视频预约"
    }

    /**
     * Read from the "admId" extra that launch sets; it is passed on to the participant screen and
     * into the submitted request.
     */
    private val admId by lazy { intent.getStringExtra("admId") }
    /**
     * Stays empty until a picker selection, then holds "<date> HH:mm:00"; checkButton treats empty
     * as no date chosen.
     */
    var dateStr = ""
    private var remarkStr = ""
    /**
     * Replaced as a whole on each successful participant result and read on submit to build the
     * invite targets.
     */
    private val selectedMember: ArrayList<VideoMember> by lazy { ArrayList<VideoMember>() }
    override fun init() {
        // Registered before any post, so the handler is in place when the submit button fires.
        mHttp.of(AppointmentFormRes::class.java)
                .subscribe {
                    ToastUtils.makeShort("操作成功")
                    finish()
                }
        remark.addTextChangedListener(object : TextWatcher {
            // Shows a counter, e.g. 12 characters gives "12/100" with "12" coloured c63 (color_6c
            // when empty); checkButton only looks at date and participants, so the remark never
            // changes the button state.
            override fun afterTextChanged(s: Editable) {
                val length = s.length
                words.text = TxtUtils.addColorSpan("$length/100",
                        length.toString(),
                        ContextCompat.getColor(mThis,
                                if (length > 0) R.color.c63 else R.color.color_6c))

                remarkStr = s.toString()
                checkButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        // A new DatePicker is built on every tap, so the wheels restart from today and the current
        // time and do not keep an earlier choice.
        date.setOnClickListener {
            DatePicker().show()
        }
        participants.setOnClickListener {
            val partakeIntent = Intent(mThis, TeamMemberPartakeActivity::class.java)
            partakeIntent.putExtra("admId", admId)
            // The chosen members come back in onActivityResult under CHOICE_REQUEST_CODE.
            startActivityForResult(partakeIntent, CHOICE_REQUEST_CODE)
        }
        btnTv.setOnClickListener {
            // Each selected member becomes one invite target carrying its userType and id, in
            // selection order.
            val inviteTargetListBeans = ArrayList<AppointmentFormReq.InviteTargetListBean>()
            for (selectedInfo in selectedMember) {
                val inviteTargetListBean = AppointmentFormReq.InviteTargetListBean()
                inviteTargetListBean.userType = selectedInfo.userType
                inviteTargetListBean.targetId = selectedInfo.id
                inviteTargetListBeans.add(inviteTargetListBean)
            }
            //提交表单请求
            mHttp.post(AppointmentFormReq(admId,
                    dateStr,
                    AppHelper.getUserInfo().doctorLoginInfo.doctorName,
                    0,
                    remarkStr,
                    inviteTargetListBeans))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CHOICE_REQUEST_CODE && resultCode == RESULT_OK) {
            // Cleared first, so a new result replaces the earlier selection instead of adding to
            // it.
            selectedMember.clear()
            val selecteds = data?.getParcelableArrayListExtra<VideoMember>("data")
            if (selecteds != null) {
                selectedMember.addAll(selecteds)
                var nameStr = ""
                // Joins names with "、" and no trailing separator, e.g. members A and B give the
                // label "已邀请2人: A、B".
                for (i in 0 until selectedMember.size) {
                    if (i == selectedMember.size - 1) {
                        nameStr += selectedMember[i].name
                    } else {
                        nameStr += selectedMember[i].name + "、"
                    }
                }
                participants?.text = "已邀请${selectedMember.size}人: $nameStr"
                participants.setTextColor(ContextCompat.getColor(mThis, R.color.c63))
                checkButton()
            }
        }
    }

    /**
     * Enabled with the primary background only when both dateStr and selectedMember are non-empty;
     * otherwise disabled, unfocusable and grey.
     */
    fun checkButton() {
        if (dateStr.isNotEmpty() && selectedMember.isNotEmpty()) {
            btnTv.apply {
                isEnabled = true
                isFocusable = true
                background = ContextCompat.getDrawable(mThis, R.drawable.bg_btn_pramery)
            }
        } else {
            btnTv.apply {
                isEnabled = false
                isFocusable = false
                background = ContextCompat.getDrawable(mThis, R.drawable.bg_btn_gray)
            }
        }
    }

    /**
     * The lists currently shown in the three wheels; the select listener indexes them by wheel
     * position, so each must be replaced together with its wheel's adapter.
     */
    var data1s: MutableList<DateBean>? = null
    var data2s: MutableList<DateBean>? = null
    var data3s: MutableList<DateBean>? = null
    inner class DatePicker {
        private val pickerView: OptionsPickerView<DateBean>
        private val w1: WheelView
        private val w2: WheelView
        private val w3: WheelView

        fun show() {
            pickerView.show()
        }

        init {
            val pickerOption = PickerOptions(1).apply {
                context = mThis
                cancelable = false
                textColorCancel = ContextCompat.getColor(mThis, R.color.colorPrimary)
                textSizeSubmitCancel = 14
                textColorConfirm = ContextCompat.getColor(mThis, R.color.colorPrimary)
                lineSpacingMultiplier = 2.5f
                textColorCenter = ContextCompat.getColor(mThis, R.color.colorPrimary)
                textColorOut = ContextCompat.getColor(mThis, R.color.color_6c)
                textSizeContent = 14
                textContentTitle = "选择时间"
                // Concatenates the three items' toString, e.g. "<date>  周一" + "09点" + "05分" for
                // display, then strips labels: the text before the first space, the text before
                // "点" and the text before "分", giving "<date> 09:05:00".
                optionsSelectListener = OnOptionsSelectListener { options1, option2, options3, v ->
                    val optionsText = StringBuilder().apply {
                        append(data1s?.get(options1))
                        append(data2s?.get(option2))
                        append(data3s?.get(options3))
                    }.toString()
                    val datePart = data1s?.get(options1).toString().split(" ")[0]
                    val hour = data2s?.get(option2).toString().split("点")[0]
                    val minute = data3s?.get(options3).toString().split("分")[0]
                    date.text = optionsText
                    dateStr = "$datePart $hour:$minute:00"
                    date.setTextColor(ContextCompat.getColor(mThis, R.color.c63))
                    checkButton()
                }
            }
            pickerView = OptionsPickerView(pickerOption)
            // Wheels are taken from the picker's layout so the cascade can swap their adapters
            // directly.
            w1 = pickerView.findViewById(R.id.options1) as WheelView
            w2 = pickerView.findViewById(R.id.options2) as WheelView
            w3 = pickerView.findViewById(R.id.options3) as WheelView
            // Runs last because it needs w1, w2 and w3 assigned.
            loadDates()
        }

        private fun loadDates() {
            // 初始化日期
            data1s = ArrayList()
            val calendar = Calendar.getInstance()
            data1s!!.add(DateBean(DateUtils.yearFormat.format(calendar.time),
                    "  " + getWeekDay(calendar)))
            for (i in 0..12) {
                calendar.add(Calendar.DAY_OF_MONTH, 1)
                data1s!!.add(DateBean(DateUtils.yearFormat.format(calendar.time),
                        "  " + getWeekDay(calendar)))
            }
            setWheelData(w1, data1s!!)
            // Selecting a date rebuilds the hours, and through loadHours also the minutes.
            w1.setOnItemSelectedListener(object : OnItemSelectedListener {
                override fun onItemSelected(index: Int) {
                    loadHours(data1s!![index].value)
                }
            })
            // The initial fill uses today, matching the wheel's reset to index 0.
            loadHours(data1s!![0].value)
        }

        fun loadHours(selectedDate: String) {
            val calendar = Calendar.getInstance()
            val sysDate = DateUtils.yearFormat.format(calendar.time)
            // For today the list starts at the current hour, e.g. at 14:37 it holds 14..23 (10
            // items); for other days it holds 00..23, zero-padded below 10.
            var minHour = 0
            // 判断选择的日期是否是今天
            if (sysDate == selectedDate) {
                minHour = calendar[Calendar.HOUR_OF_DAY] // 获取当前小时
            }
            // 初始化时钟，最小为当前小时，最大为23：59
            data2s = ArrayList()
            var i = minHour
            while (i <= 23) {
                val str: String = if (i < 10) {
                    "0$i"
                } else {
                    "$i"
                }
                data2s!!.add(DateBean(str, "点"))
                i++
            }
            setWheelData(w2, data2s!!)
            // The listener captures this call's selectedDate, and the next loadHours call replaces
            // it.
            w2.setOnItemSelectedListener(object : OnItemSelectedListener {
                override fun onItemSelected(i: Int) {
                    loadMinutes(selectedDate,
                            data2s!![i].value)
                }
            })
            // setWheelData resets the hour wheel to index 0, so the minutes are loaded for the
            // first hour.
            loadMinutes(selectedDate,
                    data2s!![0].value)
        }

        fun loadMinutes(selectedDate: String, value: String) {
            val calendar = Calendar.getInstance()
            val sysDate = DateUtils.yearFormat.format(calendar.time)
            var minSecond = 0
            // 今天的当前小时，分钟从当前分钟开始
            if (sysDate == selectedDate &&
                    value.toIntOrNull() == calendar[Calendar.HOUR_OF_DAY]) {
                minSecond = calendar[Calendar.MINUTE]
            }
            data3s = ArrayList()
            var i = minSecond
            while (i <= 59) {
                val str: String = if (i < 10) {
                    "0$i"
                } else {
                    "$i"
                }
                data3s!!.add(DateBean(str, "分"))
                i++
            }
            setWheelData(w3, data3s!!)
        }

        private fun getWeekDay(cal: Calendar): String {
            // Calendar numbers days from 1 for Sunday to 7 for Saturday; any other value falls
            // back to Sunday's label.
            return when (cal[Calendar.DAY_OF_WEEK]) {
                1 -> "周天"
                2 -> "周一"
                3 -> "周二"
                4 -> "周三"
                5 -> "周四"
                6 -> "周五"
                7 -> "周六"
                else -> "周天"
            }
        }

        private fun setWheelData(v: WheelView, datas: List<DateBean>) {
            // Every call installs a fresh adapter and resets the selection to the first item,
            // which the cascade loads rely on.
            val adapter = ArrayWheelAdapter(datas)
            v.adapter = adapter
            v.requestLayout()
            v.currentItem = 0
        }
    }

    /**
     * value is the part parsed into dateStr or compared with the clock, and label is only the
     * suffix shown; toString joins them for the select listener.
     */
    class DateBean constructor(
            val value: String,
            private val label: String) {
        override fun toString(): String {
            return value + label
        }

        /**
         * Equality uses both value and label, and hashCode combines the same two fields so the two
         * stay consistent.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is DateBean) return false

            if (value != other.value) return false
            if (label != other.label) return false

            return true
        }

        override fun hashCode(): Int {
            var result = value.hashCode()
            result = 31 * result + label.hashCode()
            return result
        }
    }

    companion object {
        /**
         * Matches results from the participant screen in onActivityResult.
         */
        private const val CHOICE_REQUEST_CODE = 1000
        /**
         * Starts the screen; admId is the only extra it reads.
         */
        fun launch(context: Context, admId: String) {
            Intent(context, AppointActivity::class.java).apply {
                putExtra("admId", admId)
                context.startActivity(this)
            }
        }
    }
}
