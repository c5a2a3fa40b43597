/*
 * Shows the treatment-opinion list for one admission and switches which add and submit controls
 * the signed-in doctor sees. start packs four string extras, and the lazy fields read them back.
 * Every onResume posts a QueryAdviceReq, and the subscription set up in init rebuilds all lists
 * from each QueryAdviceRes. Opinions are split by status into submitted and pending lists, then
 * flattened into mItems as a String header followed by its beans, which AdvisoryAdapter renders by
 * checking each element's type. The pending list is also copied into commitList, which the submit
 * buttons hand to AdvisoryPushListActivity.
 */
package info.cd120.app.doctor.advisory

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.support.annotation.NonNull
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import info.cd120.app.doctor.AppHelper
import info.cd120.app.doctor.R
import info.cd120.app.doctor.base.HytBaseActivity
import info.cd120.app.doctor.lib_module.data.QueryAdviceReq
import info.cd120.app.doctor.lib_module.data.QueryAdviceRes

import kotlinx.android.synthetic.main.advisory_opinion_list_activity_layout.*

class AdvisoryOpinionListActivity : HytBaseActivity() {

    companion object {
        /**
         * Extra keys written here must match the keys the lazy fields below read; the values are
         * later forwarded to the add and push screens.
         */
        fun start(context: Context, admId: String, doctorId: String, doctorName: String, teamId: String) {
            val intent = Intent(context, AdvisoryOpinionListActivity::class.java).apply {
                putExtra("admId", admId)
                putExtra("doctorId", doctorId)
                putExtra("doctorName", doctorName)
                putExtra("teamId", teamId)
            }
            context.startActivity(intent)
        }
    }
    // Read on first access from the launching intent, so these hold exactly what start put in, and
    // the click listeners pass them on unchanged.
    private val mAdmId by lazy { intent.getStringExtra("admId") }
    private val mDoctorId by lazy { intent.getStringExtra("doctorId") }
    private val mDoctorName by lazy { intent.getStringExtra("doctorName") }
    private val teamId by lazy { intent.getStringExtra("teamId") }
    //全部诊疗意见
    private val mDatas: MutableList<QueryAdviceRes.AdviceListBean> by lazy { ArrayList<QueryAdviceRes.AdviceListBean>() }
    //已推送
    private val mSubmitDatas: MutableList<QueryAdviceRes.AdviceListBean> by lazy { ArrayList<QueryAdviceRes.AdviceListBean>() }
    //待推送
    private val mUnSubmitDatas: MutableList<QueryAdviceRes.AdviceListBean> by lazy { ArrayList<QueryAdviceRes.AdviceListBean>() }
    // Flattened adapter source, in the order submitted header, submitted rows, pending header,
    // pending rows; either group is left out when its list is empty.
    private val mItems: MutableList<Any> by lazy { ArrayList<Any>() }
    private val inflater: LayoutInflater by lazy { LayoutInflater.from(mThis) }
    // Copy of the pending opinions from the latest response; the submit buttons pass it to
    // AdvisoryPushListActivity, so it is refilled whenever mUnSubmitDatas is.
    private val commitList by lazy { ArrayList<QueryAdviceRes.AdviceListBean>() }
    // Inner adapter that reads mItems and the flags below directly, so it only needs
    // notifyDataSetChanged after they change.
    private val mAdapter by lazy { AdvisoryAdapter() }

    override fun getLayoutId(): Int = R.layout.advisory_opinion_list_activity_layout

    override fun getHeaderText(): String {
        return "诊疗意见"
    }

    //是否是队长
    private var isCaptain: Boolean = false
    // True when the signed-in doctor has an entry among the pending opinions; it is computed only
    // in the branch where nothing has been submitted yet.
    private var isShow = false
    // Set once any submitted opinion arrives; the adapter then hides every edit button, and the
    // pending header drops its review suffix.
    private var isSubmitTitleChange = false
    // headDocId from the latest response; rows whose doctorId equals it get the captain suffix in
    // the adapter.
    private var mCaptainDocId = ""

    @SuppressLint("CheckResult")
    override fun init() {
        val manager = LinearLayoutManager(this)
        val itemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL).apply {
            setDrawable(ContextCompat.getDrawable(this@AdvisoryOpinionListActivity, R.drawable.item_driver_advice)!!)
        }
        recyclerView.addItemDecoration(itemDecoration)
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter
        // Tip 1 offsets: 0..2 (the number and separator) dark grey, 2..16 orange, 16 to the end
        // dark grey.
        val tip1Ssb = SpannableStringBuilder("1、一位医生仅可新增1次诊疗意见;")
        tip1Ssb.setSpan(ForegroundColorSpan(Color.parseColor("#333333")), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        tip1Ssb.setSpan(ForegroundColorSpan(Color.parseColor("#ff7600")), 2, 16, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        tip1Ssb.setSpan(ForegroundColorSpan(Color.parseColor("#333333")), 16, "1、一位医生仅可新增1次诊疗意见;".length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        tip1Tv.text = tip1Ssb
        val tip2Ssb = SpannableStringBuilder("2、本次团队诊疗仅向患者推送1次诊疗意见,且推送后无法更改;")
        // Span bounds are character offsets into this exact literal: 0..8 stays dark grey, 8..20
        // is orange and the rest dark grey again, so any wording change must move these indices
        // with it. Every span in this file takes the flag SPAN_INCLUSIVE_INCLUSIVE.
        tip2Ssb.setSpan(ForegroundColorSpan(Color.parseColor("#333333")), 0, 8, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        tip2Ssb.setSpan(ForegroundColorSpan(Color.parseColor("#ff7600")), 8, 20, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        tip2Ssb.setSpan(ForegroundColorSpan(Color.parseColor("#333333")), 20, "2、本次团队诊疗仅向患者推送1次诊疗意见,且推送后无法更改;".length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        tip2Tv.text = tip2Ssb
        // Handler for each QueryAdviceRes; requestAdvice only posts the request, so the whole
        // screen is rebuilt here whenever a response is delivered.
        mHttp.of(QueryAdviceRes::class.java)
                .subscribe {
                    // All five lists are emptied first because each response rebuilds them from
                    // scratch; without this, rows would be duplicated on every refresh.
                    if (mDatas.isNotEmpty()) {
                        mDatas.clear()
                    }
                    if (mUnSubmitDatas.isNotEmpty()) {
                        mUnSubmitDatas.clear()
                    }
                    if (mSubmitDatas.isNotEmpty()) {
                        mSubmitDatas.clear()
                    }
                    if (mItems.isNotEmpty()) {
                        mItems.clear()
                    }
                    if (commitList.isNotEmpty()) {
                        commitList.clear()
                    }
                    mDatas.addAll(it.adviceList)
                    mCaptainDocId = it.headDocId

                    if (mDatas.size > 0) {//有意见

                        empty.visibility = View.GONE
                        noticeLl.visibility = View.GONE

                        // Partition by status: 1 goes to submitted and any other value to pending,
                        // so every opinion lands in exactly one list.
                        for (adviceListBean in mDatas) {
                            if (adviceListBean.status == 1)  //1完成,0未
                                mSubmitDatas.add(adviceListBean) else mUnSubmitDatas.add(adviceListBean)

                        }

                        // Once anything has been pushed, all three button areas are hidden,
                        // whatever the doctor's role.
                        if (mSubmitDatas.isNotEmpty()) {//有数据已经提交
                            rladd.visibility = View.GONE
                            rlSubmit.visibility = View.GONE
                            doublell.visibility = View.GONE
                        } else if (mUnSubmitDatas.size > 0) {//    待推送 无已推送
                            // The captain check compares the response's headDocId with the
                            // logged-in doctor's id; the same id comparison is repeated for each
                            // pending entry below.
                            if (it.headDocId == AppHelper.getUserInfo().getDoctorLoginInfo().getDoctorId()) {//是 队长

                                isCaptain = true

                                // The scan stops at the first pending entry by the current doctor,
                                // with isShow true; if none matches, the last else leaves it
                                // false. Example: for pending doctors A and B and user B, isShow
                                // is false after A, then true and the loop breaks.
                                for (listBean in mUnSubmitDatas) {
                                    if (listBean.getDoctorId() == AppHelper.getUserInfo().getDoctorLoginInfo().getDoctorId()) {
                                        //有自己
                                        isShow = true
                                        break
                                    } else {
                                        isShow = false
                                    }
                                }

                            } else {//不是队长

                                isCaptain = false

                                for (listBean in mUnSubmitDatas) {
                                    if (listBean.getDoctorId() == AppHelper.getUserInfo().getDoctorLoginInfo().getDoctorId()) {
                                        //有自己
                                        isShow = true
                                        break
                                    } else {
                                        isShow = false
                                    }
                                }
                            }

                            // Button table when only pending opinions exist: a captain with an own
                            // entry sees rlSubmit; a captain without one sees doublell; a member
                            // with an own entry sees none; a member without one sees rladd.
                            if (isCaptain) {//是队长
                                if (isShow) {
                                    rlSubmit.visibility = View.VISIBLE

                                    doublell.visibility = View.GONE
                                    rladd.visibility = View.GONE
                                } else {
                                    doublell.visibility = View.VISIBLE

                                    rlSubmit.visibility = View.GONE
                                    rladd.visibility = View.GONE
                                }

                            } else {//不是队长
                                if (isShow) {

                                    rladd.visibility = View.GONE
                                    rlSubmit.visibility = View.GONE
                                    doublell.visibility = View.GONE

                                } else {
                                    rladd.visibility = View.VISIBLE

                                    rlSubmit.visibility = View.GONE
                                    doublell.visibility = View.GONE

                                }
                            }

                        } else {//无数据
                            // Same role split as the pending branch, using only the captain
                            // comparison and no own-entry check.
                            if (it.headDocId == AppHelper.getUserInfo().getDoctorLoginInfo().getDoctorId()) {//是队长 按钮布局
                                doublell.visibility = View.VISIBLE

                                rlSubmit.visibility = View.GONE
                                rladd.visibility = View.GONE
                            } else {
                                rladd.visibility = View.VISIBLE

                                rlSubmit.visibility = View.GONE
                                doublell.visibility = View.GONE
                            }

                        }
                    } else {//无意见
                        // No opinions at all: show the empty view and the notice, and offer only
                        // the add row whatever the role.
                        noticeLl.visibility = View.VISIBLE
                        empty.visibility = View.VISIBLE

                        rladd.visibility = View.VISIBLE

                        rlSubmit.visibility = View.GONE
                        doublell.visibility = View.GONE
                    }

                    // Headers go in before their rows so that getItemViewType can tell them apart
                    // as Strings; this submitted header text falls to the else branch in
                    // onBindViewHolder.
                    if (mSubmitDatas.isNotEmpty()) {
                        isSubmitTitleChange = true
                        mItems.add("已推送诊疗意见")
                        for (mubmit in mSubmitDatas) {
                            mItems.add(mubmit)
                        }
                    }

                    // The "（待审核）" variant of the pending header is used only when nothing has been
                    // pushed yet.
                    if (mUnSubmitDatas.isNotEmpty()) {
                        if (!isSubmitTitleChange) {
                            mItems.add("已新增诊疗意见（待审核）")
                        } else {
                            mItems.add("已新增诊疗意见")
                        }
                        for (unsubmit in mUnSubmitDatas) {
                            mItems.add(unsubmit)
                        }
                    }
                    // commitList is refilled from the pending list, so the submit buttons hand
                    // over exactly the opinions shown under the pending header.
                    commitList.addAll(mUnSubmitDatas)
                    // Full refresh, because mItems is rebuilt wholesale and the adapter holds no
                    // copy of its own.
                    mAdapter.notifyDataSetChanged()
                }

        // Both add buttons open AdvisoryContentActivity in "ADD" mode with empty advice text; the
        // adapter's edit button uses "edit" with the existing advice.
        rladd.setOnClickListener {//队员新增一行按钮
            AdvisoryContentActivity.start(mThis, mAdmId, mDoctorId, mDoctorName, teamId, "ADD", "")
        }
        // rlSubmit and submitll launch the same push screen, with commitList as it stands at click
        // time.
        rlSubmit.setOnClickListener {//队长 提交按钮
            AdvisoryPushListActivity.launch(mThis, mAdmId, mDoctorId, teamId, commitList)
        }
        doublell.setOnClickListener {
            // ignore
        }
        submitll.setOnClickListener {//队长 提交按钮
            AdvisoryPushListActivity.launch(mThis, mAdmId, mDoctorId, teamId, commitList)
        }
        lladd.setOnClickListener {//队长 新增一行按钮
            AdvisoryContentActivity.start(mThis, mAdmId, mDoctorId, mDoctorName, teamId, "ADD", "")
        }
    }

    // Posts the query for this admission only; the reply is consumed by the subscription made in
    // init.
    private fun requestAdvice() {
        mHttp.post(QueryAdviceReq(mAdmId))
    }

    // Querying on every resume means opinions added or pushed in the screens launched from here
    // show up on return.
    override fun onResume() {
        super.onResume()
        requestAdvice()
    }


    // Two view types keyed on the runtime class of each mItems element: a String is a header
    // (VIEW_TYPE_ONE), and anything else is an advice row (VIEW_TYPE_TWO).
    inner class AdvisoryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private val VIEW_TYPE_ONE = 1
        private val VIEW_TYPE_TWO = 2

        /**
         * Only the two types returned by getItemViewType are handled; any other viewType leaves
         * viewHolder null, and the !! throws.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            var viewHolder: RecyclerView.ViewHolder? = null
            if (viewType == VIEW_TYPE_ONE) {
                val view = inflater.inflate(R.layout.item_title_advisor_layout, parent, false)
                viewHolder = TitleHolder(view)
            } else if (viewType == VIEW_TYPE_TWO) {
                val view = inflater.inflate(R.layout.item_advisory_list_layout, parent, false)
                viewHolder = AdviceHolder(view)
            }
            return viewHolder!!
        }

        override fun getItemCount(): Int {
            return mItems.size
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val viewType = getItemViewType(position)
            if (viewType == VIEW_TYPE_ONE) {
                val t = mItems.get(position) as String
                when(t) {
                    "已新增诊疗意见（待审核）" -> {
                        val ssb = SpannableStringBuilder(t)
                        // The pending header has 12 characters, the seven-character title plus the
                        // five-character "（待审核）". So t.length - 5 = 7 splits it: 0..7 dark grey,
                        // 7..12 red.
                        ssb.setSpan(ForegroundColorSpan(Color.parseColor("#333333")), 0, t.length - 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                        ssb.setSpan(ForegroundColorSpan(Color.parseColor("#ce0000")), t.length - 5, t.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                        (holder as TitleHolder).textView.text = ssb
                        holder.noticeTv.text = "(待队长审核，未推送至患者）"
                    }
                    "已新增诊疗意见" -> {
                        (holder as TitleHolder).textView.text = t
                        holder.noticeTv.text = "已完成推送，无法新增诊疗意见"
                    }
                    else -> {
                        (holder as TitleHolder).textView.text = t
                        holder.noticeTv.text = "已推送至患者，本次咨询无法再次推送"
                    }
                }
            } else if (viewType == VIEW_TYPE_TWO) {
                val bean = mItems.get(position) as QueryAdviceRes.AdviceListBean
                // After anything is pushed, every edit button is hidden. Before that, only the row
                // belonging to the signed-in doctor shows one, and its listener captures that
                // row's bean.
                if (isSubmitTitleChange) {
                    (holder as AdviceHolder).edittTv.visibility = View.GONE
                } else {
                    if (bean.doctorId == AppHelper.getUserInfo().getDoctorLoginInfo().getDoctorId()) {
                        (holder as AdviceHolder).edittTv.visibility = View.VISIBLE
                        holder.edittTv.setOnClickListener {
                            AdvisoryContentActivity.start(mThis, bean.admId,
                                    bean.doctorId, bean.doctorName, bean.teamId, "edit", bean.advice)
                        }
                    } else {
                        (holder as AdviceHolder).edittTv.visibility = View.GONE
                    }
                }
                // Status 1 rows always get the "(队长)" suffix in the primary colour, whatever their
                // doctorId; pending rows get it only when doctorId equals mCaptainDocId.
                if (bean.status == 1) {
                    holder.doctorName.setTextColor(ContextCompat.getColor(mThis, R.color.colorPrimary))
                    holder.doctorName.text = "${bean.doctorName}(队长)"
                } else {
                    if (bean.doctorId == mCaptainDocId) {
                        val name = bean.doctorName + "(队长)"
                        val s = SpannableStringBuilder(name)
                        // The suffix "(队长)" is four characters, so name.length - 4 is where it
                        // begins. For a three-character name the string has 7 characters: grey
                        // covers 0..3 and teal 3..7.
                        s.setSpan(ForegroundColorSpan(Color.parseColor("#333333")), 0, name.length - 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                        s.setSpan(ForegroundColorSpan(Color.parseColor("#32b9aa")), name.length - 4, name.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                        holder.doctorName.text = s
                    } else {
                        // Plain rows set colour c63 explicitly because a recycled holder may still
                        // carry colorPrimary from a submitted row.
                        holder.doctorName.setTextColor(ContextCompat.getColor(mThis, R.color.c63))
                        holder.doctorName.text = bean.doctorName
                    }
                }

                // updateDate and advice are shown as received, with no formatting.
                holder.timetv.text = bean.updateDate
                holder.editTv.text = bean.advice
            }
        }

        override fun getItemViewType(position: Int): Int {
            // The type is decided per element, so the order of headers and rows in mItems is
            // exactly the display order.
            return if (mItems.get(position) is String) VIEW_TYPE_ONE else VIEW_TYPE_TWO
        }
    }

    // Views are looked up once at construction; advtitle shows the header text and notice shows
    // its explanation line.
    class TitleHolder(@NonNull itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(R.id.advtitle)
        val noticeTv: TextView = itemView.findViewById(R.id.notice)
    }

    // editTv shows the advice text, while edittTv is the edit button; doctorName's id comes from
    // the lib_module R class rather than the app's.
    class AdviceHolder(@NonNull itemView: View) : RecyclerView.ViewHolder(itemView) {
        val editTv: TextView = itemView.findViewById(R.id.editTv)
        val doctorName: TextView = itemView.findViewById(info.cd120.app.doctor.lib_module.R.id.doctorName)
        val timetv: TextView = itemView.findViewById(R.id.timetv)
        val edittTv: TextView = itemView.findViewById(R.id.edittTv)//编辑
    }

}
