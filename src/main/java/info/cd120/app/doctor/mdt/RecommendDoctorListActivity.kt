/*
 * Shows a paged list of teams that can be recommended for one admission, lets the user pick one
 * row, and posts that pick as a recommendation. init registers two response subscribers on mHttp,
 * then posts the first page request. Load-more bumps pageNum and posts the next page, and each
 * reply is appended to mDatas. Tapping a row sets dataBean and selectIndex, which redraws the list
 * with one check mark and reveals fmLayout. Pushing stamps sender fields from the logged-in user
 * onto dataBean before posting it.
 */
package info.cd120.app.doctor.mdt

import android.content.Context
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import info.cd120.app.doctor.AppHelper
import info.cd120.app.doctor.R
import info.cd120.app.doctor.lib_module.base.BaseTitleActivity
import info.cd120.app.doctor.lib_module.data.DoctorBaseResponse
import info.cd120.app.doctor.lib_module.data.RecommedTeamListReq
import info.cd120.app.doctor.lib_module.data.RecommedTeamListRes
import info.cd120.app.doctor.lib_module.data.RecommedTeamListRes.DataBean
import info.cd120.app.doctor.lib_module.data.RecommendDoctorReq
import info.cd120.app.doctor.lib_module.glide.ImageLoader
import info.cd120.app.doctor.lib_module.utils.ToastUtils
import info.cd120.app.doctor.lib_module.utils.dialog.HytDialogUtilities
import info.cd120.app.doctor.lib_module.view.PullRecyclerView
import info.cd120.app.doctor.online.ChattingActivity2
import info.cd120.app.doctor.web.GeneralWebActivity

import kotlinx.android.synthetic.main.activity_recommend_doctor_list_layout.*

/**
 * @Note: 推荐医生列表
 */
class RecommendDoctorListActivity : BaseTitleActivity() {

    // The chosen row; it stays null until a row is tapped, and while it is null the push button
    // does nothing.
    var dataBean: DataBean? = null

    companion object {
        /**
         * The admission id travels as the "admId" extra and is read back lazily by mAdmId, so this
         * screen expects to be started through here.
         */
        fun launch(context: Context, admId: String) {
            val intent = Intent(context, RecommendDoctorListActivity::class.java)
            intent.putExtra("admId", admId)
            context.startActivity(intent)
        }
    }


    private val mAdmId by lazy { intent.getStringExtra("admId") }
    private val mDatas by lazy { mutableListOf<DataBean>() }
    // The adapter wraps mDatas itself, so appending to mDatas and calling notifyDataSetChanged is
    // how new pages appear.
    private val mAdapter by lazy { MAdapter(mDatas) }


    override fun getLayoutId() = R.layout.activity_recommend_doctor_list_layout

    override fun getHeaderText(): String {
        return "选择团队"
    }

    // Starts at 1 and is incremented before each load-more request, so the second request asks for
    // page 2; key stays empty, so requests carry no search text.
    private var pageNum = 1
    private val pageSize = 15
    private var key = ""

    override fun init() {
        btnPush.setOnClickListener {
            if (dataBean != null) {
                dataBean!!.senderAccount = AppHelper.getUserInfo().sdkLogin.thirdSdkAccount
                dataBean!!.senderName = AppHelper.getUserInfo().doctorLoginInfo.doctorName
                dataBean!!.senderImg = AppHelper.getUserInfo().doctorLoginInfo.portrait
                mHttp.originPost(RecommendDoctorReq(mAdmId, "MDT_Recommend", dataBean))
            }
        }
        // Handles the recommendation reply: code "1" toasts, opens the chat for mAdmId and closes
        // this screen; "401" takes the expired-login path; any other code shows its message in a
        // dialog.
        mHttp.of(DoctorBaseResponse::class.java).subscribe {
            when (it.code) {
                "1" -> {
                    ToastUtils.center(mThis, "推荐成功!")
                    ChattingActivity2.launch(mThis, mAdmId)
                    finish()
                }
                "401" -> {
                    AppHelper.loginExpired()
                }
                else -> HytDialogUtilities.gently(mThis, it.msg)
            }
        }
        // Each page reply first ends the load-more spinner; a null or empty list leaves mDatas
        // unchanged, though pageNum has already advanced.
        mHttp.of(RecommedTeamListRes::class.java).subscribe {
            pullList.loadingMoreComplete()
            if (!it.list.isNullOrEmpty()) {
                mDatas.addAll(it.list!!)
                mAdapter.notifyDataSetChanged()
            }
        }
        pullList.myRecyclerView.layoutManager = LinearLayoutManager(this)
        val itemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        // The !! throws if the divider drawable cannot be loaded.
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.item_driver10dp_transparent)!!)
        pullList.myRecyclerView.addItemDecoration(itemDecoration)
        pullList.myRecyclerView.adapter = mAdapter
        btnSearch.setOnClickListener {
            RecommendedDoctorSearchActivity.launch(mThis, mAdmId)
        }
        pullList.setLoadMoreListener(object : PullRecyclerView.LoadMoreListener {
            override fun onLoadMore() {
                pageNum++
                mHttp.post(RecommedTeamListReq("HID0101", pageNum, pageSize, key, "mdt", 3))
            }
        })
        mHttp.post(RecommedTeamListReq("HID0101", pageNum, pageSize, key, "mdt", 3))
    }

    // -1 means no row is selected, so no check mark is shown.
    var selectIndex =-1
    // Redraws every row so the previous check mark is hidden, then shows fmLayout.
    fun setIndex(index: Int) {
        selectIndex = index
        mAdapter.notifyDataSetChanged()
        fmLayout.visibility = View.VISIBLE

    }

    inner class MAdapter(datas: List<DataBean>) : CommonAdapter<DataBean>(mThis, R.layout.item_doctor_recommend_layout, datas) {
        override fun convert(holder: ViewHolder?, t: DataBean?, position: Int) {
            holder?.setText(info.cd120.app.doctor.lib_module.R.id.tvTitle, t?.teamName)
                    ?.setText(R.id.tvHisName, t?.organName)
                    ?.setText(R.id.tvBrief, "简介：" + t?.introduction)

            ContextCompat.getDrawable(mThis, R.drawable.doctor_default)?.let {
                ImageLoader.loadImage(mThis, t?.headPortraits,
                        it,
                        holder?.getView(R.id.SivDoctorPic)!!
                )
            }

            val dayLast = holder?.getView<TextView>(R.id.tvLeftover)
            val s = "当日剩余：${t?.usable}"
            val style = SpannableStringBuilder(s)
            // Colors only the trailing number: for usable = 12, s is "当日剩余：12" of length 7, so the
            // span runs from 5 to 7; a null usable colors "null".
            style.setSpan(ForegroundColorSpan(ContextCompat.getColor(mThis, R.color.hx_btn_press)), s.length - t?.usable.toString().length, s.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            dayLast?.text = style

            holder?.getView<TextView>(R.id.btnDetails)?.setOnClickListener {
                // Team fields and the current token go in as query parameters through %s, so a
                // null field appears as the text "null".
                val url = "https://web.example/" + String.format("mobile/online/teaminfo?teamId=%s&organCode=%s&servType=%s&organId=%s&token=%s",
                        t?.teamId, t?.organCode, t?.servType, t?.organId, AppHelper.getToken())
                // 跳转到网页
                GeneralWebActivity.launch(mThis, url)
            }
            val cb = holder?.getView<AppCompatImageView>(R.id.ckIitem)
            // Rows are recycled, so visibility is set both ways on every bind.
            if (selectIndex == position) {
                cb?.visibility = View.VISIBLE
            } else cb?.visibility = View.GONE

            // Tapping the row that is already selected does nothing; otherwise its bean becomes
            // dataBean and the whole list redraws.
            holder?.itemView?.setOnClickListener {
                if (selectIndex != position) {
                    dataBean = t
                    cb?.visibility = View.VISIBLE
                    setIndex(position)
                }
            }
        }
    }
}
