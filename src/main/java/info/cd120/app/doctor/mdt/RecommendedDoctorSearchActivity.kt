/*
 * Lets a doctor search teams by keyword, pick one, and post it as an MDT recommendation for the
 * admId given to launch. In init, the two response subscriptions are set up, the current account's
 * saved search terms are loaded into the history list, and the search controls are wired. A search
 * from the button or a history row posts a team-list request, and the RecommedTeamListRes
 * subscriber swaps the history view for the result list and clears any selection. Tapping a result
 * stores it in dataBean and selectIndex through setIndex, and the push button then posts that
 * bean, with the DoctorBaseResponse subscriber closing the screen on success.
 */
package info.cd120.app.doctor.mdt

import android.content.Context
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import info.cd120.app.doctor.AppHelper
import info.cd120.app.doctor.R
import info.cd120.app.doctor.lib_module.base.BaseTitleActivity
import info.cd120.app.doctor.lib_module.data.DoctorBaseResponse
import info.cd120.app.doctor.lib_module.data.RecommedTeamListReq
import info.cd120.app.doctor.lib_module.data.RecommedTeamListRes
import info.cd120.app.doctor.lib_module.data.RecommendDoctorReq
import info.cd120.app.doctor.lib_module.db.HytDatabase
import info.cd120.app.doctor.lib_module.db.entity.SearchHistory
import info.cd120.app.doctor.lib_module.glide.ImageLoader
import info.cd120.app.doctor.lib_module.utils.ToastUtils
import info.cd120.app.doctor.lib_module.utils.dialog.HytDialogUtilities
import info.cd120.app.doctor.web.GeneralWebActivity

class RecommendedDoctorSearchActivity : BaseTitleActivity() {
    /**
     * Read lazily from the extra that launch writes; it stays null if the activity is started
     * without that extra.
     */
    private val mAdmId: String? by lazy { intent.getStringExtra("admId") }

    override fun getLayoutId(): Int = R.layout.activity_recommended_doctor_search_layout

    override fun getHeaderText(): String = "搜索"

    private val historyDao by lazy { HytDatabase.getHistoryDao() }
    /**
     * Every request in this class sends page 1 with a page size of 999, and neither value is
     * changed anywhere here.
     */
    private var pageNum = 1
    private val pageSize = 999

    /**
     * hisDatas holds only the strings the history list shows, while mHisDatas keeps the
     * SearchHistory entities they were copied from, in the same order.
     */
    private val hisAdapter by lazy { HistoryAdapter(hisDatas) }
    private val hisDatas: ArrayList<String> by lazy { ArrayList<String>() }
    private val mHisDatas: ArrayList<SearchHistory> by lazy { ArrayList<SearchHistory>() }

    /**
     * The last searched term, set either by the search button or by tapping a history row.
     */
    private var key = ""
    private val doctorDatas: MutableList<RecommedTeamListRes.DataBean> by lazy { ArrayList<RecommedTeamListRes.DataBean>() }
    private val doctorAdapter by lazy { DoctorAdapter(doctorDatas) }
    /**
     * dataBean and selectIndex together describe the chosen row; null and -1 mean nothing is
     * chosen.
     */
    private var dataBean: RecommedTeamListRes.DataBean? = null
    private var selectIndex: Int = -1

    override fun init() {
        findViewById<ImageView>(R.id.btnDelete)
                .setOnClickListener {
                    // Removes this account's saved terms from the database, then empties both
                    // in-memory lists so the adapter redraws with no rows.
                    historyDao.clear(AppHelper.getUserInfo().accountNo)
                    mHisDatas.clear()
                    hisDatas.clear()
                    hisAdapter.notifyDataSetChanged()
                    findViewById<RecyclerView>(R.id.hisList).visibility = View.VISIBLE
                }

        findViewById<TextView>(R.id.btnPush).setOnClickListener {
            // Nothing is posted until a row has been selected, because dataBean stays null until
            // then. The selected bean is changed in place with the sender account, name and
            // portrait before it is sent.
            dataBean?.apply {
                this.senderAccount = AppHelper.getUserInfo().sdkLogin.thirdSdkAccount
                this.senderName = AppHelper.getUserInfo().doctorLoginInfo.doctorName
                this.senderImg = AppHelper.getUserInfo().doctorLoginInfo.portrait
                mHttp.originPost(RecommendDoctorReq(mAdmId, "MDT_Recommend", dataBean))
            }
        }

        // Handles the push response: code "1" shows a toast and closes the screen, "401" goes to
        // the login-expired flow, and any other code shows the server message in a dialog.
        mHttp.of(DoctorBaseResponse::class.java)
                .subscribe {
                    when (it.code) {
                        "1" -> {
                            ToastUtils.center(mThis, "推荐成功!")
                            finish()
                        }
                        "401" -> AppHelper.loginExpired()
                        else -> HytDialogUtilities.gently(mThis, it.msg)
                    }
                }
        // Each result list replaces the previous one instead of being appended. The selection is
        // reset because an old position could now point at a different team.
        mHttp.of(RecommedTeamListRes::class.java)
                .subscribe {
                    if (!doctorDatas.isEmpty()) {
                        doctorDatas.clear()
                    }
                    selectIndex = -1
                    dataBean = null
                    findViewById<RecyclerView>(R.id.hisList).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.pullList).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.hisLl).visibility = View.GONE
                    doctorDatas.addAll(it.list)
                    doctorAdapter.notifyDataSetChanged()
                    // The empty layout is shown only when the new list has no teams.
                    if (doctorDatas.isEmpty()) {
                        findViewById<LinearLayout>(R.id.empty).visibility = View.VISIBLE
                    } else {
                        findViewById<LinearLayout>(R.id.empty).visibility = View.GONE
                    }
                }
        findViewById<RecyclerView>(R.id.pullList).layoutManager = LinearLayoutManager(this)
        val divider = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        divider.setDrawable(ContextCompat.getDrawable(this, R.drawable.item_driver10dp_transparent)!!)
        findViewById<RecyclerView>(R.id.pullList).addItemDecoration(divider)
        findViewById<RecyclerView>(R.id.pullList).adapter = doctorAdapter


        findViewById<RecyclerView>(R.id.hisList).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.hisList).adapter = hisAdapter

        // When the query returns rows, it is run a second time to fill mHisDatas, and each entry's
        // content is copied into hisDatas so the adapter has plain strings.
        if (queryHis().isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.hisLl).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.hisLl).visibility = View.VISIBLE
            mHisDatas.addAll(queryHis())
            mHisDatas.forEach {
                hisDatas.add(it.content)
            }
            hisAdapter.notifyDataSetChanged()
        }
        findViewById<TextView>(R.id.btnSearch).setOnClickListener {
            // Only an empty box is skipped. The term is saved under "reconmend", the same category
            // queryHis reads, before the request is posted.
            if (findViewById<EditText>(R.id.inputSearchEdit).text.isNotEmpty()) {
                historyDao.save(SearchHistory(AppHelper.getUserInfo().accountNo, "reconmend", findViewById<EditText>(R.id.inputSearchEdit).text.toString()))
                key = findViewById<EditText>(R.id.inputSearchEdit).text.toString()

                mHttp.post(RecommedTeamListReq("HID0101", pageNum, pageSize, key, "mdt", 3))
            }
        }
    }


    /**
     * Returns at most 10 saved terms for the current account in the "reconmend" category, in
     * whatever order the DAO gives.
     */
    private fun queryHis(): List<SearchHistory> {
        return historyDao.query(AppHelper.getUserInfo().accountNo, "reconmend", 10)
    }

    /**
     * Rebinds every row so that only the row at index shows its check mark, and reveals fmLayout.
     */
    internal fun setIndex(index: Int) {
        selectIndex = index
        doctorAdapter.notifyDataSetChanged()
        findViewById<FrameLayout>(R.id.fmLayout).visibility = View.VISIBLE
    }

    /**
     * Each row shows one past term. Tapping it fills the search box, moves the cursor to the end
     * and repeats the search without saving the term to history again.
     */
    inner class HistoryAdapter(datas: List<String>) : CommonAdapter<String>(mThis, R.layout.item_recommended_doctror_history, datas) {
        override fun convert(holder: ViewHolder?, t: String?, position: Int) {
            holder?.setText(info.cd120.app.doctor.lib_module.R.id.tv, t)
            holder?.itemView?.setOnClickListener {
                if (t!!.isNotEmpty()) {
                    key = t
                    findViewById<EditText>(R.id.inputSearchEdit).setText(t)
                    findViewById<EditText>(R.id.inputSearchEdit).setSelection(t.length)
                    mHttp.post(RecommedTeamListReq("HID0101", pageNum, pageSize, key, "mdt", 3))
                }
            }
        }
    }


    inner class DoctorAdapter(datas: List<RecommedTeamListRes.DataBean>) : CommonAdapter<RecommedTeamListRes.DataBean>(mThis, R.layout.item_doctor_recommend_layout, datas) {
        override fun convert(holder: ViewHolder?, t: RecommedTeamListRes.DataBean?, position: Int) {
            // The introduction is shown after a fixed label prefix, and a null value appears as
            // the text "null".
            holder?.setText(info.cd120.app.doctor.lib_module.R.id.tvTitle, t?.teamName)?.setText(R.id.tvHisName, t?.organName)?.setText(R.id.tvBrief, "擅长：${t?.introduction}")
            ContextCompat.getDrawable(mThis, R.drawable.doctor_default)?.let {
                ImageLoader.loadImage(mThis, t?.headPortraits, it, holder?.getView<ImageView>(R.id.SivDoctorPic)!!)
            }

            val tvLeftover = holder?.getView<TextView>(R.id.tvLeftover)
            val str = "当日剩余：" + t?.usable

            // highlight the remaining count at the end of the text
            val sb = SpannableStringBuilder(str)
            // The colour span covers only the trailing count. For usable = 5, str ends in "5", so
            // the span runs from length-1 to length. If usable is null, "null" is appended and the
            // span covers those four characters.
            sb.setSpan(ForegroundColorSpan(ContextCompat.getColor(mThis, R.color.hx_btn_press)), str.length - t?.usable.toString().length, str.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            tvLeftover?.text = sb
            holder?.getView<TextView>(R.id.btnDetails)?.setOnClickListener {
                // Builds the team detail page address from the row's team, organ and service
                // fields plus the current token, then opens it in the in-app web activity.
                val url = "https://doctor-web.example/" + String.format("mobile/online/teaminfo?teamId=%s&organCode=%s&servType=%s&organId=%s&token=%s", t?.teamId, t?.organCode, t?.servType, t?.organId, AppHelper.getToken())
                GeneralWebActivity.launch(mThis, url)
            }
            val cb = holder?.getView<AppCompatImageView>(R.id.ckIitem)
            // Visibility is set on every bind because rows are recycled, and a reused view could
            // otherwise keep another row's check mark.
            if (selectIndex == position) {
                cb?.visibility = View.VISIBLE
            } else {
                cb?.visibility = View.GONE
            }
            holder?.itemView?.setOnClickListener {
                // Tapping the row that is already selected does nothing. Otherwise the bean is
                // stored for the push button, the check mark appears at once, and setIndex clears
                // it from the other rows.
                if (selectIndex != position) {
                    dataBean = t
                    cb?.visibility = View.VISIBLE
                    setIndex(position)
                }
            }
        }
    }


    companion object {
        /**
         * The only way shown to start the screen. It puts the admId extra that mAdmId reads.
         */
        fun launch(context: Context, admId: String) {
            val intent = Intent(context, RecommendedDoctorSearchActivity::class.java)
            intent.putExtra("admId", admId)
            context.startActivity(intent)
        }

    }

}
