/*
 * Shows and edits one doctor service's settings: an on/off switch, price, duration, daily limit,
 * reply limit, notice, case tags and a permission list. initEvent wires each control to an input
 * dialog whose confirm stores the value and calls updateService, which posts every current value
 * at once. A single subscriber on mHttp handles all replies by reqName: a successful update
 * triggers questDocInfo, and its reply redraws every view and then calls questCasetag. Price and
 * time live in fields, while daily limit, reply limit and notice live only in their views' text.
 * The fragment must be created through getInstance, because mRes reads the arguments with a
 * non-null assertion.
 */
package info.cd120.app.doctor.online

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import info.cd120.app.doctor.AppHelper
import info.cd120.app.doctor.R
import info.cd120.app.doctor.base.BaseFragmentV2
import info.cd120.app.doctor.lib_module.data.AuthenOrgansRes
import info.cd120.app.doctor.lib_module.data.CaseTagReq
import info.cd120.app.doctor.lib_module.data.DoctorBaseResponse
import info.cd120.app.doctor.lib_module.data.DoctorServiceInfoReq
import info.cd120.app.doctor.lib_module.data.DoctorServiceInfoRes
import info.cd120.app.doctor.lib_module.data.UpdateDoctorServiceInfoReq
import info.cd120.app.doctor.lib_module.http.HttpDispatcher
import info.cd120.app.doctor.lib_module.utils.adapter.CommonAdapter
import info.cd120.app.doctor.lib_module.utils.adapter.ViewHolder
import info.cd120.app.doctor.rn.ReactNativeActivity
import info.cd120.app.doctor.utils.AlertDialogUtils
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_graphic_consultation_layout.*
import kotlinx.android.synthetic.main.item_case_history_layout.view.*
import kotlinx.android.synthetic.main.item_graphic_cons_layout.view.*

class GraphicConsultationFragment : BaseFragmentV2() {
    // Set from each successful queryDoctorServiceInfo reply; the handler reads values through its
    // own let parameter.
    private var mDoctorServiceInfoRes: DoctorServiceInfoRes? = null
    // Holds the status exactly as the server sends it. It stays empty until the first query
    // returns, so the switch does nothing before then.
    private var mServiceStatus = ""

    override fun getLayoutId(): Int {
        return R.layout.fragment_graphic_consultation_layout
    }

    // Raw price without the "￥" prefix that the view adds; updateService sends this value, not the
    // view text.
    var mPriceStr = ""
    // Raw hour count without the unit suffix the view adds; updateService sends this value.
    var mServiceTime = ""
    // Read only in questCasetag, for the doctor id.
    private val docBean by lazy { AppHelper.getUserInfo() }
    private val tagList by lazy { mutableListOf<String>() }
    private val tagAdapter by lazy { CaseAdapter(tagList) }
    // Backs grapicAdapter. It is filled in place, so the adapter keeps seeing the same list
    // instance.
    private val grapicList by lazy { mutableListOf<DoctorServiceInfoRes.AuthGroupVOBean.GroupPermVOListBean>() }
    private val grapicAdapter by lazy { ServiceAdapter(grapicList) }
    // Throws if the fragment has no arguments; getInstance always puts "res" in them.
    private val mRes by lazy { arguments!!.getParcelable<AuthenOrgansRes>("res") }

    @SuppressLint("SetTextI18n")
    override fun initEvent() {
        mTagFlow.adapter = tagAdapter
        practice_zyzl_Right.setOnClickListener {
            // Flips "1" to "0" and "0" to "1"; any other value is resent unchanged. The switch
            // image is not changed here; it is redrawn after the update reply triggers a new
            // query.
            if (mServiceStatus.isNotEmpty()) {
                mServiceStatus = if (mServiceStatus == "1") {
                    "0"
                } else if (mServiceStatus == "0") {
                    "1"
                } else {
                    mServiceStatus
                }
                updateService()
            }
        }
        // On confirm, the view shows "￥" plus the input and mPriceStr keeps the bare input. For
        // example, "50" displays as "￥50" and posts as "50".
        consulation_price_Right.setOnClickListener {
            GraphicConsulationDialog.Builder()
                .setTitle("设置问诊价格")
                .setKeyBodType(1)
                .setPositiveTextColor(R.color.c32B9AA)
                .setPositiveButton("确定") { s, alertDialog ->
                    alertDialog.dismiss()
                    consulation_price_Right.text = "￥$s"
                    mPriceStr = s
                    updateService()
                }.build()
                .show(mThis)
        }
        // Same pattern as price: the view gets the hour suffix and mServiceTime keeps the bare
        // input.
        consulation_time_Right.setOnClickListener {
            GraphicConsulationDialog.Builder()
                .setTitle("设置问诊时间")
                .setKeyBodType(1)
                .setPositiveTextColor(R.color.c32B9AA)
                .setPositiveButton("确定") { s, alertDialog ->
                    consulation_time_Right.text = "$s" + "小时"
                    mServiceTime = s
                    alertDialog.dismiss()
                    updateService()
                }.build()
                .show(mThis)
        }
        // For the daily limit, the view text is the only store, and updateService reads it back.
        limit_up_set.setOnClickListener {
            GraphicConsulationDialog.Builder()
                .setTitle("设置看诊人数")
                .setKeyBodType(1)
                .setPositiveTextColor(R.color.c32B9AA)
                .setPositiveButton("确定") { s, alertDialog ->
                    limit_up_set.text = s
                    alertDialog.dismiss()
                    updateService()
                }.build()
                .show(mThis)
        }
        // Same as the daily limit; the shown text is what updateService sends as numLimit.
        limit_reply_set.setOnClickListener {
            GraphicConsulationDialog.Builder()
                .setTitle("设置回复上限")
                .setKeyBodType(1)
                .setPositiveTextColor(R.color.c32B9AA)
                .setPositiveButton("确定") { s, alertDialog ->
                    limit_reply_set.text = s
                    alertDialog.dismiss()
                    updateService()
                }.build()
                .show(mThis)
        }
        // Handles replies to every request this fragment makes. errCode "401" sends the user to
        // login before code is checked. Otherwise, code "1" is dispatched by reqName, and any
        // other code shows message, then msg, then a default text.
        mHttp?.of(DoctorBaseResponse::class.java)
            ?.subscribe(Consumer {
                when (it.errCode) {
                    "401" -> {
                        AppHelper.goLogin()
                    }
                    else -> {
                        if (it.code == "1") {
                            when (it.reqName) {
                                "queryDoctorServiceInfo" -> {
                                    // The cast relies on the request name deciding the data type.
                                    mDoctorServiceInfoRes = (it.data as DoctorServiceInfoRes)
                                    mDoctorServiceInfoRes?.let { res ->
                                        mServiceStatus = res.serviceStatus
                                        // return@run leaves only this block, so the "jzpp" status
                                        // text replaces the generic text while the code below
                                        // still runs. For example, servCode "jzpp" with status "0"
                                        // shows the jzpp closed text; another servCode with status
                                        // "1" shows the generic open text.
                                        run {
                                            if (mRes != null && !TextUtils.isEmpty(mRes.servCode)) {
                                                if (mRes.servCode == "jzpp") {
                                                    if (mServiceStatus == "0") {
                                                        practice_zyzl_status.text = "已关闭，开启后系统将为你精准匹配患者"
                                                        return@run
                                                    } else {
                                                        practice_zyzl_status.text = "已开启,系统将为你精准匹配看诊患者"
                                                        return@run
                                                    }
                                                }
                                            }
                                            if (mServiceStatus == "0") {
                                                practice_zyzl_status.text = "已关闭，患者无法向你发起图文问诊申请"
                                            } else {
                                                practice_zyzl_status.text = "已开启，患者可以向你发起图文问诊申请"
                                            }
                                        }
                                        // Any status other than "0" or "1" leaves the previous
                                        // switch image in place.
                                        when (res.serviceStatus) {
                                            "0" -> {
                                                practice_zyzl_Right.background =
                                                    ContextCompat.getDrawable(
                                                        mThis,
                                                        R.drawable.icon_switch_close
                                                    )
                                            }
                                            "1" -> {
                                                practice_zyzl_Right.background =
                                                    ContextCompat.getDrawable(
                                                        mThis,
                                                        R.drawable.icon_switch_open
                                                    )
                                            }
                                            else -> {

                                            }
                                        }
                                        consulation_price_Right.text = "￥${res.price}"
                                        consulation_time_Right.text = "${res.serviceTime}小时"
                                        // Reloads the raw fields so the next updateService sends
                                        // server values, not stale local ones.
                                        mPriceStr = res.price
                                        mServiceTime = res.serviceTime
                                        limit_up_set.text = res.dailyLimit
                                        limit_reply_set.text = res.numLimit
                                        pecialtyEdit.text = res.notice
                                        // Tags are fetched again after every info load, and so
                                        // after every update as well.
                                        questCasetag()
                                        // A null or empty list leaves the previously shown
                                        // permissions on screen.
                                        res.authGroupVO?.groupPermVOList?.let { list ->
                                            if (list.isNotEmpty()) {
                                                if (grapicList.isNotEmpty()) {
                                                    grapicList.clear()
                                                }
                                                grapicList.addAll(list)
                                                grapicAdapter.notifyDataSetChanged()
                                            }
                                        }
                                        // Each control loses its click listener when the server
                                        // disallows editing it. initEvent is the only place that
                                        // sets these listeners, so a removed listener stays
                                        // removed while this view exists.
                                        if (!res.isDcEnablePrice) {
                                            consulation_price_Right.setOnClickListener(null)
                                        }
                                        if (!res.isDcEnableServTime) {
                                            consulation_time_Right.setOnClickListener(null)
                                        }
                                        if (!res.isDcEnableNumLimit) {
                                            limit_reply_set.setOnClickListener(null)
                                        }
                                        if (!res.isDcEnableDailyLimit) {
                                            limit_up_set.setOnClickListener(null)
                                        }
                                    }
                                }
                                "updateDoctorServiceInfo" -> {
                                    // After any update, the screen is redrawn from a fresh query
                                    // rather than from the local edits.
                                    questDocInfo()
                                }
                                "queryCaseTags" -> {
                                    // Replaces the tags outright, so repeated queries never
                                    // duplicate entries.
                                    tagList.clear()
                                    (it.data as List<String>).let { res ->
                                        tagList.addAll(res)
                                    }
                                    tagAdapter.notifyDataChanged()
                                }
                            }
                        } else {
                            AlertDialogUtils.gentle(mThis, it.message ?: it.msg ?: "系统未知错误")
                        }
                    }
                }
            })
        // Initial load, issued after the subscriber is attached.
        questDocInfo()
        rlTitle.setOnClickListener {
            val bundle = Bundle()
            // toString gives Kotlin's list form, for example "[a, b]", which is passed to the
            // React Native screen.
            bundle.putString("tagsArr", tagList.toString())
            ReactNativeActivity.launch(mThis, "/my/station/tags", bundle)
        }
        listView.adapter = grapicAdapter
        // The dialog opens prefilled with the current notice. On confirm, the view text becomes
        // the stored notice that updateService sends.
        pecialtyEdit.setOnClickListener {
            GraphicConsulationEditDialog.Builder()
                .setTitle("编辑在线公告")
                .setMessage(pecialtyEdit.text.toString())
                .setKeyBodType(0)
                .setPositiveTextColor(R.color.c32B9AA)
                .setPositiveButton("确定") { s, alertDialog ->
                    pecialtyEdit.text = s
                    alertDialog?.dismiss()
                    updateService()
                }.build()
                .show(mThis)
        }
    }

    // Null if the fragment was built without a "serviceId" argument.
    private val mServiceId by lazy { arguments?.getString("serviceId") }
    // The request name must match the "queryDoctorServiceInfo" branch in the subscriber. Its reply
    // is what fills every view.
    private fun questDocInfo() {
        val req = DoctorServiceInfoReq()
        req.organId = mRes.organId
        req.serviceId = mServiceId
        mHttp?.req(HttpDispatcher.Request().setName("queryDoctorServiceInfo").origin().silence(), req)
    }

    // Sends the full settings on every edit, not only the changed one. Limits and notice come from
    // the current view text, and price, time and status come from the fields.
    fun updateService() {
        val price = mPriceStr
        val serviceTime = mServiceTime
        val dailyLimit = limit_up_set.text.toString()
        val numLimit = limit_reply_set.text.toString()
        val notice = pecialtyEdit.text.toString()
        val req = UpdateDoctorServiceInfoReq()
        req.serviceId = mServiceId
        req.notice = notice
        req.dailyLimit = dailyLimit
        req.numLimit = numLimit
        req.price = price
        req.serviceTime = serviceTime
        req.serviceStatus = mServiceStatus
        req.organId = mRes.organId
        mHttp?.boringPost("updateDoctorServiceInfo", req)
    }

    // teamId is filled with the logged-in doctor's id. The reply is handled in the "queryCaseTags"
    // branch.
    private fun questCasetag() {
        val req = CaseTagReq()
        req.teamId = docBean.getDoctorLoginInfo().doctorId
        mHttp?.req(HttpDispatcher.Request().setName("queryCaseTags").origin().silence(), req)
    }

    // Inflates one tag view per string; a null tag gives empty text.
    inner class CaseAdapter(datas: List<String>) : TagAdapter<String>(datas) {
        override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
            return LayoutInflater.from(mThis).inflate(R.layout.item_case_history_layout, parent, false).apply {
                tv.text = t
            }
        }
    }

    // Renders each permission entry as its permName only; a null entry or name leaves the title
    // empty.
    inner class ServiceAdapter(datas: List<DoctorServiceInfoRes.AuthGroupVOBean.GroupPermVOListBean>) :
        CommonAdapter<DoctorServiceInfoRes.AuthGroupVOBean.GroupPermVOListBean>(
            mThis,
            datas,
            R.layout.item_graphic_cons_layout
        ) {
        override fun convert(
            holder: ViewHolder?,
            t: DoctorServiceInfoRes.AuthGroupVOBean.GroupPermVOListBean?,
            position: Int
        ) {
            holder?.convertView?.grpacTitle?.text = t?.permName
        }

    }

    companion object {
        /**
         * Builds the fragment with the "serviceId" and "res" arguments that mServiceId and mRes
         * read lazily.
         */
        fun getInstance(serviceId: String, res: AuthenOrgansRes): GraphicConsultationFragment {
            val graphicConsultationFragment = GraphicConsultationFragment()
            val bundle = Bundle()
            bundle.putString("serviceId", serviceId)
            bundle.putParcelable("res", res)
            graphicConsultationFragment.arguments = bundle
            return graphicConsultationFragment
        }
    }
}
