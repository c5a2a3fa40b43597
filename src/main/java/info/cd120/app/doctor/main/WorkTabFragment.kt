/*
 * Builds the doctor's work-table tab, which holds a banner pager, a row of statistics, an
 * authentication-status bar and a four-column grid of service tiles. All replies arrive through
 * mHttp subscriptions that initEvent registers once. They are keyed by response class, and
 * DoctorBaseResponse replies are further routed by reqName. Requests go out from onResume and
 * setUserVisibleHint, so the handlers must already be subscribed. The status reply stores
 * _qualificationsStatus and _hisCodeAuthStatus, which the tile adapter reads at click time. A
 * successful service-list reply starts the MDT query, whose result turns the red dot on the "mdt"
 * tile on or off.
 */
package info.cd120.app.doctor.main

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.jude.rollviewpager.adapter.LoopPagerAdapter
import com.jude.rollviewpager.adapter.StaticPagerAdapter
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import info.cd120.app.doctor.AppHelper
import info.cd120.app.doctor.R
import info.cd120.app.doctor.base.BaseFragment
import info.cd120.app.doctor.lib_module.data.AuthenOrgansReq
import info.cd120.app.doctor.lib_module.data.AuthenOrgansRes
import info.cd120.app.doctor.lib_module.data.BannerBean
import info.cd120.app.doctor.lib_module.data.BaseRequest
import info.cd120.app.doctor.lib_module.data.DocUserInfo
import info.cd120.app.doctor.lib_module.data.DoctorAuthenticationStatusReq
import info.cd120.app.doctor.lib_module.data.DoctorAuthenticationStatusRes
import info.cd120.app.doctor.lib_module.data.DoctorBaseResponse
import info.cd120.app.doctor.lib_module.data.QueryBenchRes
import info.cd120.app.doctor.lib_module.data.QueryOpenedServiceListReq
import info.cd120.app.doctor.lib_module.data.QueryOpenedServiceListRes
import info.cd120.app.doctor.lib_module.data.QueryWaitingAndGroupListRes
import info.cd120.app.doctor.lib_module.glide.ImageLoader
import info.cd120.app.doctor.lib_module.http.HttpDispatcher
import info.cd120.app.doctor.lib_module.utils.ToastUtils
import info.cd120.app.doctor.login.PersonnelMattersActivity
import info.cd120.app.doctor.mine.DoctorQrcodeActivity
import info.cd120.app.doctor.mine.PracticeManageActivity
import info.cd120.app.doctor.online.MatchingAutoActivity
import info.cd120.app.doctor.rn.ReactNativeActivity
import info.cd120.app.doctor.utils.ComonUtils
import info.cd120.app.doctor.utils.MD5
import info.cd120.app.doctor.utils.StatusBarUtil
import info.cd120.app.doctor.utils.VerifyClickListener
import info.cd120.app.doctor.web.GeneralWebActivity
import info.cd120.commoncomponent.dialog.UxUpdateDialog

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.work_table_fragment.*

class WorkTabFragment : BaseFragment() {

    // Last successful authentication-status reply. It stays null until a
    // "getDoctorAuthenticationStatus" reply arrives with code "1".
    var mDoctorStatusRes: DoctorAuthenticationStatusRes? = null

    // Read from AppHelper on first access, which happens in requestDoctorStaus. The same object is
    // then kept for the life of the fragment.
    private val mDocBean: DocUserInfo by lazy {
        AppHelper.getUserInfo()
    }
    
    // Refilled in place on each queryAuthenOrgans reply and used only to build the organList query
    // parameter.
    val mAuttenList: ArrayList<AuthenOrgansRes> by lazy { ArrayList<AuthenOrgansRes>() }
    
    // The adapter holds this same list by reference. Updates clear it and add to it in place and
    // then notify, so the adapter is never replaced.
    val mFuncations: ArrayList<QueryOpenedServiceListRes> by lazy { ArrayList<QueryOpenedServiceListRes>() }
    val mFunCationAdapter by lazy { FunCationAdapter(mFuncations) }

    // Starts at "2", and any value other than "1" blocks tiles with needAuth == 1. Until a status
    // reply arrives, those tiles show the qualification dialog.
    var _qualificationsStatus = "2"

    // Works the same way for tiles with hisAuth == 1. "0" is not "1", so those tiles stay blocked
    // until a reply sets the value.
    var _hisCodeAuthStatus = "0"

    override fun getLayoutId(): Int {
        return R.layout.work_table_fragment
    }

    @SuppressLint("CheckResult", "NewApi", "SetTextI18n")
    override fun initEvent() {
        StatusBarUtil.setLightStatusBar(mThis, true, true)
        ComonUtils.hideSoftInput(mThis)
        // Four tiles per row.
        grid.layoutManager = GridLayoutManager(mThis, 4)
        grid.adapter = mFunCationAdapter
        // One listener serves all three statistic views and dispatches on the id of the clicked
        // view.
        val clickListener = object : VerifyClickListener() {
            override fun onVerifiedClick(v: View) {
                when (v.id) {
                    // Switches the host to tab index 1, which requires the host activity to be an
                    // IndexActivity.
                    R.id.today -> {
                        (mThis as IndexActivity).switchTab(1)
                    }
                    R.id.comments -> {
                        ReactNativeActivity.launch(mThis, "/my/evaluate/list", null)
                    }
                    R.id.accumulate -> {
                        ReactNativeActivity.launch(mThis, "/my/record/list", null)
                    }
                }
            }
        }
        today.setOnClickListener(clickListener)
        accumulate.setOnClickListener(clickListener)
        comments.setOnClickListener(clickListener)
        // Banner reply, delivered as a raw List. Each element is cast to BannerBean only when its
        // page view is built. An empty list keeps whatever adapter the banner already has.
        mHttp?.of(List::class.java)?.subscribe(Consumer {
            if (it.isNotEmpty()) {
                // A single banner gets a static adapter, so it does not loop. For example, size 1
                // gives StaticPagerAdapter with count 1, while size 3 gives LoopPagerAdapter with
                // a real count of 3 that the pager cycles through.
                val adapter = if (it.size == 1) {
                    object : StaticPagerAdapter() {
                        override fun getView(container: ViewGroup, position: Int): View {
                            return getBannerView(it[position] as BannerBean)
                        }

                        override fun getCount(): Int {
                            return 1
                        }
                    }
                } else {
                    object : LoopPagerAdapter(banner) {

                        override fun getRealCount(): Int {
                            return it.size
                        }

                        override fun getView(container: ViewGroup, position: Int): View {
                            return getBannerView(it[position] as BannerBean)
                        }
                    }
                }
                banner.adapter = adapter
            }

        })

        // Handles every DoctorBaseResponse reply. Each reqName branch matches the name given with
        // setName or the post name when the request was sent.
        mHttp?.of(DoctorBaseResponse::class.java)?.subscribe(Consumer {
            when(it.reqName){
                "getDoctorAuthenticationStatus" -> {
                    when {
                        // A "401" errCode sends the user to login before code is looked at.
                        it.errCode == "401" -> AppHelper.goLogin()
                        it.code == "1" -> {
                            mDoctorStatusRes = it.data as DoctorAuthenticationStatusRes
                            // The tile click checks read these copies, so they must be updated
                            // before the UI branch below runs.
                            _qualificationsStatus = mDoctorStatusRes!!.qualificationsStatus
                            _hisCodeAuthStatus = mDoctorStatusRes!!.hisCodeAuthStatus
                            // The qualification status picks what the bar shows. "1" shows the
                            // blue job-number prompt only while hisCodeAuthStatus is "0", and
                            // otherwise hides the bar. "2" shows a red prompt, "3" shows a bar
                            // that cannot be tapped, and "4" shows the failure reason. Any other
                            // value leaves the bar as it was.
                            when(mDoctorStatusRes!!.qualificationsStatus){
                                "1" -> {
                                    if(mDoctorStatusRes!!.hisCodeAuthStatus == "0"){
                                        docStatusLl.visibility = View.VISIBLE
                                        dataTitle.text = "您可以进行工号认证"
                                        dataTitle.setTextColor(ContextCompat.getColor(mThis, R.color.c_568DF2))
                                        dataContent.text = "通过后可使用更多功能"
                                        dataImage.setImageResource(R.drawable.icon_go_license_blue)
                                        dataImage.setOnClickListener { VerificationHisActivity.start(mThis) }
                                    }else{
                                        docStatusLl.visibility = View.GONE
                                    }
                                }
                                "2" -> {
                                    docStatusLl.visibility = View.VISIBLE
                                    dataTitle.text = "请进行资质认证"
                                    dataTitle.setTextColor(ContextCompat.getColor(mThis, R.color.c_FC4553))
                                    dataContent.text = "通过后可使用更多功能"
                                    dataImage.setImageResource(R.drawable.icon_go_license_orange)
                                    dataImage.setOnClickListener { PersonnelMattersActivity.launchActivity(mThis, "HOME") }
                                }
                                // 审核中
                                "3" -> {
                                    docStatusLl.visibility = View.VISIBLE
                                    dataTitle.text = "您的资料正在审核中"
                                    dataTitle.setTextColor(ContextCompat.getColor(mThis, R.color.c_FBBC44))
                                    dataContent.text = "请耐心等候，通过后可使用更多功能"
                                    dataImage.setImageResource(R.drawable.icon_under_review)
                                    // The same views are reused across refreshes, so a listener
                                    // set by an earlier reply must be removed here.
                                    dataImage.setOnClickListener(null)
                                }
                                // 审核失败
                                "4" -> {
                                    docStatusLl.visibility = View.VISIBLE
                                    dataTitle.text = "您的资料审核未通过"
                                    dataTitle.setTextColor(ContextCompat.getColor(mThis, R.color.c_FBBC44))
                                    dataContent.text = mDoctorStatusRes!!.qualificationsFailReason
                                    dataImage.setImageResource(R.drawable.icon_data_under_review)
                                    dataImage.setOnClickListener { PersonnelMattersActivity.launchActivity(mThis, "HOME") }
                                }
                            }
                        }
                    }
                }

                "queryOpenedServiceList" -> {
                    if(it.errCode == "401") AppHelper.goLogin()
                    else if(it.code == "1") {
                        // The tiles are replaced first, then queryMdt runs, so the MDT reply finds
                        // the new list when it looks up the "mdt" tile.
                        val lsit = it.data as List<QueryOpenedServiceListRes>
                        mFuncations.clear()
                        mFuncations.addAll(lsit)
                        mFunCationAdapter.notifyDataSetChanged()
                        queryMdt()
                    }else ToastUtils.makeShort(it.message?:it.msg?:"获取首页配置功能失败")
                }
                "queryAuthenOrgans" -> {
                    // The reply's data is taken as the organ list and then joined into organList.
                    mAuttenList.clear()
                    mAuttenList.addAll(it.data as List<AuthenOrgansRes>)

                    val tempStr = StringBuffer()
                    // A comma goes after every organ code and the last character is then removed.
                    // For example, codes A and B give "A,B,", trimmed to "A,B". An empty list
                    // gives "".
                    val organList:String = if(mAuttenList.size > 0){
                        mAuttenList.forEach { item ->
                            tempStr.append(item.organCode).append(",")
                        }
                        tempStr.deleteCharAt(tempStr.length - 1).toString()
                    } else ""

                    // The current token and the joined organ codes are passed as query parameters
                    // to the web page opened next.
                    val url = "https://portal.example/mobile/drugsearch/search?env=9&token=${AppHelper.getToken()}&organList=$organList"

                    GeneralWebActivity.launch(mThis, url)
                }
            }
        })

        // The banner request is sent once per initEvent, while the other requests repeat each time
        // the tab is resumed or shown.
        mHttp?.post("queryWorktableBanner")
        // 工作台接诊与评价统计
        mHttp?.of(QueryBenchRes::class.java)?.subscribe(Consumer {
            // Counts are shown as plain numbers, and the refusal rate gets a "%" suffix.
            today_accept.text = it.todayAdmAmount.toString()
            total.text = it.totalAdmAmount.toString()
            all_evaluation.text = it.totalCommentAmount.toString()
            jzlvNum.text = "${it.refusalRate}%"
        })
        // 查询MDT待办事项
        mHttp?.of(QueryWaitingAndGroupListRes::class.java)?.subscribe(Consumer {
            try{
                // 小组讨论列表
                val groupList = it.groupList
                // 待办事项
                val waitingList = it.waitingList
                // Adds up the sizes of both lists, counting null or empty lists as 0. For example,
                // 2 group items and 1 waiting item give 3, which turns the dot on.
                var allNum = 0
                if(groupList != null && groupList.isNotEmpty()) allNum += groupList.size
                if(waitingList != null && waitingList.isNotEmpty()) allNum += waitingList.size
                // With no tiles loaded there is nothing to mark. The reply normally follows a
                // service-list refresh.
                if(mFuncations.isEmpty()) return@Consumer
                // dzcfRed is a single flag for the whole adapter, but convert reads it only for
                // the "mdt" tile, so refreshing that one position is enough.
                val idx = mFuncations.indexOfFirst { it.functionCode == "mdt" }
                // 有待办事项
                if(allNum > 0){
                    mFunCationAdapter.dzcfRed = true
                    mFunCationAdapter.notifyItemChanged(idx)
                    return@Consumer
                }
                mFunCationAdapter.dzcfRed = false
                mFunCationAdapter.notifyItemChanged(idx)
            }catch (e: java.lang.Exception){
                e.printStackTrace()
            }
        })

    }

    // Builds one banner page: a full-size, center-cropped image loaded from bean.img. Tapping it
    // opens bean.url in GeneralWebActivity.
    private fun getBannerView(bean: BannerBean): View {
        val view = ImageView(mThis)
        view.scaleType = ImageView.ScaleType.CENTER_CROP
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        ImageLoader.loadImage(mThis, bean.img, view)
        view.setOnClickListener {
            GeneralWebActivity.launch(mThis, bean.url)
        }
        return view
    }

    // Refreshes only while the tab is visible. Together with setUserVisibleHint this covers both
    // cases: resuming while visible, and becoming visible while already resumed.
    override fun onResume() {
        super.onResume()
        if (userVisibleHint) {
            queryBench()
            requestDoctorStaus()
            requestAppHomeFuncation()
        }
    }

    fun queryBench() {
        // Sends an empty BaseRequest. The reply is handled by the QueryBenchRes subscription in
        // initEvent.
        mHttp?.silencePost("queryBench", BaseRequest())
    }

    fun queryMdt() {
        // The reply is handled by the QueryWaitingAndGroupListRes subscription, which sets the MDT
        // red dot.
        mHttp?.silencePost("queryWaitingAndGroupList", BaseRequest())
    }

    // Calls to this method that come before the fragment is resumed are skipped by the isResumed
    // check, and onResume then does the refresh.
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && isResumed) {
            queryBench()
            requestAppHomeFuncation()
            requestDoctorStaus()
        }
    }

    private fun requestDoctorStaus(){
        // The doctor id comes from the cached user info. The name passed to setName must match the
        // reqName branch in initEvent.
        val queryReq = DoctorAuthenticationStatusReq(mDocBean.doctorLoginInfo.doctorId)
        mHttp?.req(HttpDispatcher.Request().setName("getDoctorAuthenticationStatus").origin().silence(), queryReq)
    }

    private fun requestAppHomeFuncation(){
        // The reply goes to the "queryOpenedServiceList" branch, which refills the tiles and then
        // requests the MDT counts.
        mHttp?.req(HttpDispatcher.Request().setName("queryOpenedServiceList").origin().silence(), QueryOpenedServiceListReq())
    }

    // An inner class, so that at click time it can reach mThis, mHttp and the fragment's current
    // status fields.
    inner class FunCationAdapter(datas: List<QueryOpenedServiceListRes>): CommonAdapter<QueryOpenedServiceListRes>(mThis, R.layout.worktable_menu, datas){

        /**
         * Whether the "mdt" tile shows its red dot. It is written only by the MDT subscription.
         */
        var dzcfRed: Boolean = false

        override fun convert(holder: ViewHolder?, t: QueryOpenedServiceListRes?, position: Int) {
            holder?.setText(info.cd120.app.doctor.lib_module.R.id.tv, t?.functionName)
            ImageLoader.loadImage(holder!!.convertView.context, t?.imageUrl, holder.getView<ImageView>(R.id.iv)!!)

            // The dot is set for every tile, either on or off, because holders are recycled and
            // could otherwise keep a dot from another position.
            if(t?.functionCode == "mdt"){
                if(dzcfRed) holder.setVisible(R.id.red, true)
                else holder.setVisible(R.id.red, false)
            }else{
                holder.setVisible(R.id.red, false)
            }

            // Clicks are gated in order: needAuth is checked against the qualification status
            // first, then hisAuth against the job-number status, and only then does the code
            // dispatch on functionCode. Codes with no matching branch do nothing.
            holder.convertView?.setOnClickListener {
                // 未通过资质认证时提示去认证
                if (t?.needAuth == 1 && _qualificationsStatus != "1") {
                    UxUpdateDialog.Builder()
                        .setTitle("未进行资质认证")
                        .setMessage("通过平台资质认证后，开通该业务您可使用此服务。\n你还未通过平台资质资料认证，不支持该业务查看。")
                        .setPositiveTextColor(R.color.c32B9AA)
                        .setTextGravity(Gravity.CENTER_HORIZONTAL)
                        .setTitleIconRes(R.drawable.icon_index_wirning)
                        .setPositiveButton("去认证") {
                            it.dismiss()
                            PersonnelMattersActivity.launchActivity(mThis,"HOME")
                        }
                        .setNegativeTextColor(R.color.c_03081A)
                        .setNegativeButton("取消") {
                            it.dismiss()
                        }.build()
                        .show(mThis as AppCompatActivity)
                } else if (t?.hisAuth == 1 && _hisCodeAuthStatus != "1") {
                    UxUpdateDialog.Builder()
                        .setTitle("医生未进行工号密码认证")
                        .setMessage("门诊排班用户医生可通过云医助手查看自己在线下医院门诊挂号排班查看。\n你还未通过平台工号密码认证，不支持门诊排班信息查看。")
                        .setPositiveTextColor(R.color.c32B9AA)
                        .setTextGravity(Gravity.CENTER_HORIZONTAL)
                        .setTitleIconRes(R.drawable.icon_index_wirning)
                        .setPositiveButton("去认证") {
                            it.dismiss()
                            // The positive button leads to job-number verification, while the
                            // dialog above leads to the qualification flow.
                            VerificationHisActivity.start(mThis as Context)
                        }
                        .setNegativeTextColor(R.color.c_03081A)
                        .setNegativeButton("取消") {
                            it.dismiss()
                        }.build()
                        .show(mThis as AppCompatActivity)
                } else {
                    // Each functionCode opens a fixed destination: a web page, an in-app activity,
                    // or a React Native route with an optional Bundle of extras.
                    when(t?.functionCode){
                        "tycf" -> {
                            var url = "https://portal.example/person/specialdrugrecipe/list?" +
                                "token=${AppHelper.getToken()}&channelCode=DOCTOR_ANDROID"
                            GeneralWebActivity.launch(mThis, url)
                        }
                        "jzpp" ->{
                            MatchingAutoActivity.launch(mThis)
                        }
                        "mdt" ->{
                            ReactNativeActivity.launch(mThis, "/mdt/list", null)
                        }
                        "xsh" ->{
                            // Scans the installed packages for one package name. If it is found,
                            // the code opens its deep-link URI and stops scanning. If it is not
                            // found, or any exception is thrown, a web page opens instead.
                            val pm = mThis.packageManager
                            var openApp = true
                            try
                            {
                                val apps = pm.getInstalledPackages(0)
                                for (i in apps.indices) {
                                    val appName = apps[i].packageName
                                    if (TextUtils.equals(appName, "com.hx.hxcloud")) {
                                        // Clearing the flag stops the web fallback below from also
                                        // opening.
                                        openApp = false
                                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("app://com.hx.hxcloud/openApp"))
                                        mThis.startActivity(intent)
                                        break
                                    }
                                }
                                if(openApp){
                                    GeneralWebActivity.launch(mThis, "http://courses.example/classroom/")
                                }
                            }
                            catch (e: Exception) {
                                GeneralWebActivity.launch(mThis, "http://courses.example/classroom/")
                            }
                        }
                        "mzpb" ->{
                            ReactNativeActivity.launch(mThis, "/schedule", null)
                        }
                        "tdxz" ->{
                            val bundle = Bundle()
                            // The team page address goes to the React Native route as its "url"
                            // extra.
                            bundle.putString("url", "https://cdn.example/static/hytdoctor/team.html")
                            ReactNativeActivity.launch(mThis, "/teamapply", bundle)
                        }
                        "dzcf" ->{
                            val bundle = Bundle()
                            // The prescribing list route receives tabIndex 1 as an extra.
                            bundle.putInt("tabIndex", 1)
                            ReactNativeActivity.launch(mThis, "/prescribing/list", bundle)
                        }
                        "utd" ->{
                            GeneralWebActivity.launch(mThis, "https://www.uptodate.com/login")
                        }
                        "zygl" ->{
                            PracticeManageActivity.start(mThis)
                        }
                        "zxfz" ->{
                            ReactNativeActivity.launch(mThis, "/my/serviceorder/list", null)
                        }
                        "sf" ->{
                            GeneralWebActivity.launch(mThis, "https://portal.example/mobile/rehabilitation/list?env=9&token=${AppHelper.getToken()}")
                        }
                        "hxykt" ->{
                            GeneralWebActivity.launch(mThis, "https://training.example/page/hyt/online")
                        }
                        "tnbgl" ->{
                            // Builds a signed query from flag, the current millisecond timestamp
                            // and the token. The MD5 is taken over that query with a suffix
                            // appended, and the digest is added as a parameter. The suffix itself
                            // is not sent.
                            val timstamp = System.currentTimeMillis()
                            val queryStr = "flag=1&timestamp=$timstamp&token=${AppHelper.getToken()}"
                            val normalStr = "$queryStr&YOUR_DIGEST_KEY"
                            val digest = MD5.md5(normalStr)
                            GeneralWebActivity.launch(mThis, "https://service.example/dm-service/third/d/login?$queryStr&digest=$digest")
                        }
                        "lung_cancer" -> {
                            val url = "https://portal.example/rehabilitation-h5/home/projectteam/project/list?env=9&flag=1&token=${AppHelper.getToken()}&channelCode=DOCTOR_WEB&appCode=HXGYAPP"
                            GeneralWebActivity.launch(mThis, url)
                        }
                        "ysmp" ->{
                            DoctorQrcodeActivity.startActivity(mThis)
                        }
                        "ypkcx" ->{
                            // Nothing opens here directly. The reply reaches the
                            // "queryAuthenOrgans" branch in initEvent, which builds the organ list
                            // and opens the web page.
                            mHttp?.boringPost("queryAuthenOrgans" ,AuthenOrgansReq())
                        }
                        "jswzpb" -> {
                            ReactNativeActivity.launch(mThis, "/zxmzSchedule", null)
                        }
                    }
                }
            }
        }

    }
}
