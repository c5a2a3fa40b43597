/*
 * Shows a paged list of patient orders, filtered by search text and selectable tags, and lets the
 * doctor open an order's detail. init wires up the header, search box, clear icon and refresh
 * layout, and registers three response subscribers. requestDoctorTag fetches the tags, while
 * requestHttps and silenceRequestHttps post a MatchingReq built from pageNum, tagIds and the
 * search text. The shared pageNum decides whether a MatchingAutoRes reply replaces or extends
 * mData, and which refresh state is finished. Tapping an order posts MatchingDetailReq; the reply
 * either shows a settings dialog or opens the order screen with the stored orderId.
 */
package info.cd120.app.doctor.online

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import info.cd120.app.doctor.R
import info.cd120.app.doctor.adapter.TextWatcherAdapter
import info.cd120.app.doctor.lib_module.R as LibR
import info.cd120.app.doctor.lib_module.base.BaseTitleActivity
import info.cd120.app.doctor.lib_module.data.AuthenOrgansRes
import info.cd120.app.doctor.lib_module.data.ClassifyInfo
import info.cd120.app.doctor.lib_module.data.MatchingAutoItemRes
import info.cd120.app.doctor.lib_module.data.MatchingAutoRes
import info.cd120.app.doctor.lib_module.data.MatchingDetailReq
import info.cd120.app.doctor.lib_module.data.MatchingDetailRes
import info.cd120.app.doctor.lib_module.data.MatchingReq
import info.cd120.app.doctor.lib_module.utils.ToastUtils
import info.cd120.app.doctor.rn.ReactNativeActivity
import info.cd120.commoncomponent.dialog.UxUpdateDialog

import kotlinx.android.synthetic.main.activity_matching_auto.*

class MatchingAutoActivity : BaseTitleActivity() {

    companion object {
        /**
         * Starts the activity with a plain intent and no extras; everything it shows is requested
         * later, in init and onResume.
         */
        fun launch(context: Context) {
            var intent = Intent(context, MatchingAutoActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId() = R.layout.activity_matching_auto

    override fun getHeaderText() = "患者候诊"


    // Both layout managers are kept so switchRow can swap between one horizontal row and wrapped
    // rows without rebuilding them.
    private lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var flexboxLayout: FlexboxLayoutManager

    // Backing list handed to flexboxAdapter by initTagRecyclerView; cleared before each tag
    // request so the chips are rebuilt from the latest reply.
    private val categoryList: MutableList<ClassifyInfo> = mutableListOf()
    // True when tags sit in one scrolling row, false when wrapped; it starts false, so the first
    // switchRow call in init uses the flexbox layout.
    private var isLinear = false
    private val flexboxAdapter = ClassifyAdapter(null)
    // Set once the wrapped tag area measures taller than 35dp; after that, initTagRecyclerView and
    // the layout listener keep btnSwitch visible.
    private var showSwitch = false

    // Page to request next. A value of 1 makes the reply replace mData and any larger value
    // appends to it; showError also reads it to finish the right indicator.
    private var pageNum = 1

    private val mData by lazy { ArrayList<MatchingAutoItemRes>() }

    private var mAdapter: MedicAdapter? = null
    // Total count from the last MatchingAutoRes, compared with mData.size to enable or disable
    // load more.
    private var total = 0
    // Ids of the selected tags, edited by ClassifyAdapter clicks and sent with every MatchingReq;
    // this same list instance is passed into the request methods.
    val tagIds: ArrayList<String> = ArrayList()

    // Order last tapped in MedicAdapter, kept so the MatchingDetailRes handler can pass it to the
    // order screen.
    var orderId: String? = null
    override fun init() {

        header.setRightText("查看订单")

        header.setRightTextClick(View.OnClickListener {
            ReactNativeActivity.launch(mThis, "/my/record/list", null)
        })
        linearLayoutManager = LinearLayoutManager(mThis, LinearLayoutManager.HORIZONTAL, false)
        flexboxLayout = FlexboxLayoutManager(FlexDirection.ROW, FlexWrap.WRAP)
        // Applies the initial layout manager and arrow icon before any tags arrive.
        switchRow(isLinear)
        btnSwitch.setOnClickListener {
            switchRow(!isLinear)
        }


        // A search tap restarts from page 1 with no tag filter, reloads the tags and posts the
        // list request through post rather than silencePost.
        tvSearch.setOnClickListener {
            categoryList.clear()
            tagIds.clear()
            pageNum = 1
            requestDoctorTag()
            requestHttps(tagIds)
        }

        // Every text change, including clearing through ivClear, drops tag selections, reloads the
        // tags and requests page 1, so each typed character triggers two requests.
        search.addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable) {
                val show = s.isNotEmpty()//只要编辑框内容有改变就需要回调该方法
                tagIds.clear()
                if (show) {
                    ivClear.visibility = View.VISIBLE
                } else {
                    ivClear.visibility = View.INVISIBLE
                }
                pageNum = 1
                categoryList.clear()
                requestDoctorTag()
                requestHttps(tagIds)

            }
        })
        ivClear.setOnClickListener { search.setText("") }

        // Pull-to-refresh and load-more both use silencePost; load-more bumps pageNum before the
        // request so the reply is appended.
        refreshLayout.setOnRefreshListener {
            pageNum = 1
            silenceRequestHttps(tagIds)
        }

        refreshLayout.setOnLoadMoreListener {
            pageNum++
            silenceRequestHttps(tagIds)
        }


        // Tag responses replace categoryList, so replies of overlapping requests never duplicate
        // the tags.
        mHttp.of(List::class.java).subscribe {
            categoryList.clear()
            categoryList.addAll(it as List<ClassifyInfo>)
            initTagRecyclerView()

        }

        // A reply with type 1 shows the dialog; any other type opens the order page with the
        // fromPreciseMatch flag and the stored orderId.
        mHttp.of(MatchingDetailRes::class.java).subscribe {
            if (it.type == 1) {
                UxUpdateDialog
                        .Builder()
                        .setTitle("温馨提示")
                        .setMessage("您的服务未开启，暂时不能接诊，请前往设置开启接诊功能。")
                        .setPositiveTextColor(R.color.c32B9AA)
                        .setTextGravity(Gravity.CENTER_HORIZONTAL)
                        .setTitleIconRes(R.drawable.icon_index_wirning)
                        .setPositiveButton("去设置", { dialog ->
                            dialog.dismiss()
                            // The positive button builds an AuthenOrgansRes from fixed values and
                            // passes it to OnlineZxwzActivity.start.
                            val mRes = AuthenOrgansRes()
                            mRes.organCode = "HID0101"
                            mRes.organId = "2cc97d8a641c73f601641c73f6f70000"
                            mRes.organName = "示例机构"
                            mRes.organType = "1"
                            mRes.servCode = "jzpp"
                            mRes.servType = "33"
                            OnlineZxwzActivity.start("1462734777831470057", mThis, mRes, "精准匹配")
                        })
                        .setNegativeTextColor(R.color.c_03081A)
                        .setNegativeButton("取消", { dialog ->
                            dialog.dismiss()
                        })
                        .build()
                        .show(mThis as AppCompatActivity)
            } else {
                val bundle = Bundle()
                bundle.putInt("fromPreciseMatch", 1)
                bundle.putString("orderId", orderId)
                ReactNativeActivity.launch(mThis, "/my/serviceorder/medical", bundle)
            }
        }



        // Page 1 replies clear mData first, so a refresh keeps no stale rows, and null items are
        // dropped. Example: with total 25, a first page of 20 leaves load more on; a second page
        // adds 5, and since 25 is not below 25, load more is turned off.
        mHttp.of(MatchingAutoRes::class.java).subscribe {
            if (pageNum == 1) {
                mData.clear()
            }

            total = it.total
            it.list?.let {
                if (it.isNotEmpty()) {
                    mData.addAll(it.filterNotNull())
                }
            }

            initRecyclerView()
            if (pageNum == 1) {
                refreshLayout.finishRefresh()
            } else {
                refreshLayout.finishLoadMore()
            }
        }

        // Only the tags are requested here; the order list is requested in onResume.
        requestDoctorTag()

    }

    // Silent request whose reply reaches the List subscriber in init, which replaces categoryList.
    fun requestDoctorTag() {
        mHttp.silencePost("doctorQueryTags")
    }

    // Re-enables load more before each request; initRecyclerView switches it off again once mData
    // reaches total.
    fun requestHttps(tagIds: MutableList<String>) {
        refreshLayout.setEnableLoadMore(true)
        val s = if (TextUtils.isEmpty(search.text.toString())) "" else search.text.toString()
        mHttp.post(MatchingReq(pageNum, tagIds, s))
    }

    // Same request as requestHttps but sent through silencePost; used by the refresh and load-more
    // gestures.
    fun silenceRequestHttps(tagIds: MutableList<String>) {
        refreshLayout.setEnableLoadMore(true)
        val s = if (TextUtils.isEmpty(search.text.toString())) "" else search.text.toString()
        mHttp.silencePost(MatchingReq(pageNum, tagIds, s))
    }

    // Reassigns the same adapter and swaps the layout manager. In row mode it scrolls to the first
    // selected tag so that tag stays in view; getSelectPosition returns -1 when nothing is
    // selected, and then nothing scrolls.
    private fun switchRow(isLinear: Boolean) {
        this.isLinear = isLinear
        classifyRecylerView.adapter = flexboxAdapter
        if (isLinear) {
            classifyRecylerView.layoutManager = linearLayoutManager
            flexboxAdapter.getSelectPosition().takeIf { it != -1 }?.apply {
                classifyRecylerView.scrollToPosition(this)
            }
        } else {
            classifyRecylerView.layoutManager = flexboxLayout
        }
        updateSwitchButtonUI()
    }

    // setNewData hands categoryList itself to the adapter. An empty list hides actionL0; a
    // non-empty one shows actionL0 and lineGap, and btnSwitch reappears only if showSwitch was
    // already set.
    private fun initTagRecyclerView() {
        flexboxAdapter.setNewData(categoryList)
        if (categoryList.size != 0) {
            lineGap.visibility = View.VISIBLE
            actionL0.visibility = View.VISIBLE
            if (showSwitch && btnSwitch.visibility == View.GONE) {
                btnSwitch.visibility = View.VISIBLE
            }
        } else {
            actionL0.visibility = View.GONE
        }


    }

    // Each resume restarts at page 1 with the current tagIds, so returning from an order screen
    // reloads the list.
    override fun onResume() {
        super.onResume()


        pageNum = 1
        requestHttps(tagIds)

        // Measures the tag area after layout. For example, 108px at density 3.0 is 36dp, which is
        // over 35, so showSwitch is set and btnSwitch is shown; 105px gives exactly 35dp and
        // changes nothing.
        classifyRecylerView?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                    if (showSwitch) {
                        btnSwitch?.takeIf {
                            it.visibility == View.GONE
                        }?.apply {
                            btnSwitch?.visibility = View.VISIBLE
                        }
                    } else {
                        val height = px2dp(classifyRecylerView?.height?.toFloat()!!)
                        if (height > 35) {
                            showSwitch = true
                            btnSwitch?.visibility = View.VISIBLE
                        }
                }
            }
        })

    }

    // Divides by the display density; for example, 90px at density 2.0 gives 45dp.
    fun px2dp(px: Float): Float {
        val scale = resources.displayMetrics.density
        return px / scale

    }

    // Load more stays enabled while fewer rows than total are held, and an empty list shows
    // layoutNoData. The adapter and divider are created once; later calls only notify, because the
    // adapter holds the mData list itself.
    private fun initRecyclerView() {
        if (mData.size < total) {
            refreshLayout.setEnableLoadMore(true)
        } else {
            refreshLayout.setEnableLoadMore(false)
        }
        if (mData.size == 0) {
            layoutNoData.visibility = View.VISIBLE
        } else {
            layoutNoData.visibility = View.GONE
            if (mAdapter != null) {
                mAdapter?.notifyDataSetChanged()
            } else {
                mAdapter = MedicAdapter(mData)
                val itemDecoration = DividerItemDecoration(mThis, DividerItemDecoration.VERTICAL)
                itemDecoration.setDrawable(ContextCompat.getDrawable(mThis, R.drawable.item_divider)!!)
                recyclerView.addItemDecoration(itemDecoration)
                recyclerView.adapter = mAdapter
            }
        }
    }

    private fun updateSwitchButtonUI() {
        // Down arrow in single-row mode, up arrow in wrapped mode.
        btnSwitch.setImageResource(if (isLinear) R.drawable.drawable_arrow_down else R.drawable.drawable_arrow_up)
    }

    // Binds each ClassifyInfo as a TextView chip whose background reflects its isSelect flag.
    inner class ClassifyAdapter(data: List<ClassifyInfo>?) : BaseQuickAdapter<ClassifyInfo, BaseViewHolder>(R.layout.item_search_flexbox, data) {
        override fun convert(helper: BaseViewHolder, item: ClassifyInfo) {
            helper.itemView.let {
                it as TextView
                it.text = item.tagName
                it.setBackgroundResource(if (item.isSelect) R.drawable.in_drawable_stroke_press else R.drawable.in_selector_stroke)
                // A tap toggles isSelect on the item, updates the background at once, adds or
                // removes its tagId in tagIds, then requests page 1 with the new filter.
                it.setOnClickListener {
                    item.isSelect = !item.isSelect
                    it.setBackgroundResource(if (item.isSelect) R.drawable.in_drawable_stroke_press else R.drawable.in_selector_stroke)

                    if (item.isSelect) {
                        tagIds.add(item.tagId)
                    } else {
                        tagIds.remove(item.tagId)
                    }
                    pageNum = 1
                    requestHttps(tagIds)
                }
            }
        }

        /**
         * Index of the first selected item, or -1 when none is selected or the list is empty.
         */
        fun getSelectPosition(): Int {
            for (i in 0 until data.size) {
                if (data[i].isSelect) {
                    return i
                }
            }
            return -1
        }
    }

    // Binds one order row: patient line, order time, description, tags, a status-dependent button,
    // and two click targets that load the order detail.
    inner class MedicAdapter(list: MutableList<MatchingAutoItemRes>) : CommonAdapter<MatchingAutoItemRes>(mThis, R.layout.item_medic_one, list) {
        override fun convert(holder: ViewHolder, mode: MatchingAutoItemRes, position: Int) {

            // Only the first row shows the top gap.
            if (position == 0) {
                holder.getView<View>(R.id.lineGap).visibility = View.VISIBLE
            } else {
                holder.getView<View>(R.id.lineGap).visibility = View.GONE
            }
            // A gender of 1 picks the first label; every other value, including unset ones, picks
            // the second.
            val patientName = mode.patientName + " " + mode.age + "岁" + " " + if (mode.gender == 1) "男" else "女"
            val tvModuleContent: TextView = holder.getView<TextView>(R.id.tvModuleContent)
            setHtmlFont(tvModuleContent, "<b><font color='#03081A'>就 诊 人 ：</font></b>" + patientName)


            val tvStyle: TextView = holder.getView<TextView>(R.id.tvStyle)
            setHtmlFont(tvStyle, "<b><font color='#03081A'>下单时间：</font></b>" + mode.createTime)

            val tvUse: TextView = holder.getView<TextView>(R.id.tvUse)
            setHtmlFont(tvUse, "<b><font color='#03081A'>病情描述：</font></b>" + mode.description)


            val tvStatus: ImageView = holder.getView(R.id.tvStatus)

            val tvDiansis: TextView = holder.getView(R.id.tvDiansis)

            val lineGap2: View = holder.getView(R.id.lineGap2)
            // Status 2 shows the tvStatus image and hides tvDiansis with its divider; every other
            // status does the reverse.
            if (mode.status == 2) {
                tvStatus.visibility = View.VISIBLE
                tvDiansis.visibility = View.GONE
                lineGap2.visibility = View.GONE

            } else {
                tvStatus.visibility = View.GONE
                tvDiansis.visibility = View.VISIBLE
                lineGap2.visibility = View.VISIBLE
            }
            //解析tags数据
            holder.setText(LibR.id.tvTitle, "")
            // tvTitle was reset just above because rows are reused; without that, a row with no
            // tags would keep the previous row's text.
            if (!TextUtils.isEmpty(mode.tags)) {
                val tags = mode.tags
                // Each "|" becomes a space plus an ideographic space (U+3000), so "a|b" displays
                // as a, space, U+3000, b.
                if (tags?.contains("|")!!) {
                    var s = mode.tags?.replace("|", " \u3000")
                    holder.setText(LibR.id.tvTitle, s)
                } else {
                    holder.setText(LibR.id.tvTitle, mode.tags)
                }
            }
            // Both buttons store orderId and post MatchingDetailReq; the reply is handled by the
            // MatchingDetailRes subscriber in init.
            holder.setOnClickListener(R.id.tvDiansis, View.OnClickListener {
                orderId = mode.orderId
                mHttp.post(MatchingDetailReq(orderId))

            })

            holder.setOnClickListener(R.id.tvDetail, View.OnClickListener {
                orderId = mode.orderId
                mHttp.post(MatchingDetailReq(orderId))
            })
        }

        /**
         * Uses FROM_HTML_MODE_COMPACT on API 24 and above, and the one-argument fromHtml on older
         * versions.
         */
        fun setHtmlFont(textView: TextView, html: String) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                textView.text = Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT)
            } else {
                textView.text = Html.fromHtml(html)
            }
        }
    }


    // Shows the error as a toast, then stops whichever indicator pageNum points to: refresh for
    // page 1, load-more otherwise.
    override fun showError(error: String) {
        ToastUtils.center(mThis, error)
        if (pageNum == 1) {
            refreshLayout.finishRefresh()
        } else {
            refreshLayout.finishLoadMore()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Resets the switch flag, selected tags and stored order when the activity is destroyed.
        showSwitch = false
        tagIds.clear()
        orderId = null
    }
}
