/*
 * Builds the doctor's "mine" page. It fills the header from cached user info, shows or hides the
 * notice red dot from the shared "isShow" preference, and routes menu taps to React Native routes,
 * native activities or web pages. It also refreshes the dot whenever a MineNoticeBean event
 * arrives. The authentication status is requested whenever the fragment is both resumed and
 * visible, and the reply reaches the status badge through the mHttp subscription set up in
 * initEvent rather than through a return value.
 */
package info.cd120.app.doctor.main

import android.annotation.SuppressLint
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.TextView

import info.cd120.app.doctor.AppHelper
import info.cd120.app.doctor.R
import info.cd120.app.doctor.base.BaseFragment
import info.cd120.app.doctor.lib_module.data.DoctorAuthenticationStatusReq
import info.cd120.app.doctor.lib_module.data.DoctorAuthenticationStatusRes
import info.cd120.app.doctor.lib_module.data.MineMessageBean
import info.cd120.app.doctor.lib_module.data.MineNoticeBean
import info.cd120.app.doctor.lib_module.glide.ImageLoader
import info.cd120.app.doctor.lib_module.utils.SPUtils
import info.cd120.app.doctor.mine.DoctorQrcodeActivity
import info.cd120.app.doctor.mine.MineInfoActivity
import info.cd120.app.doctor.mine.PracticeManageActivity
import info.cd120.app.doctor.mine.SettingActivity
import info.cd120.app.doctor.rn.ReactNativeActivity
import info.cd120.app.doctor.utils.DipUtils
import info.cd120.app.doctor.utils.StatusBarUtil
import info.cd120.app.doctor.utils.VerifyClickListener
import info.cd120.app.doctor.web.GeneralWebActivity

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.mine_fragment.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MineFragment : BaseFragment() {
    /**
     * Read once, on first access; later changes to the stored user info are not shown until a new
     * fragment is created.
     */
    private val mDocBean by lazy { AppHelper.getUserInfo() }

    override fun getLayoutId(): Int = R.layout.mine_fragment

    @SuppressLint("CheckResult")
    override fun initEvent() {
        // The top padding is the status bar height plus 24dp, so the header content clears the
        // status bar; with a 72px status bar at density 3, top padding is 72 + 72 = 144px.
        val statusHeight = StatusBarUtil.getStatusBarHeight(mThis)
        view!!.head.setPadding(
            0, statusHeight + DipUtils.dip2px(mThis, 24f),
            0, DipUtils.dip2px(mThis, 24f)
        )
        //注册EventBus
        EventBus.getDefault().register(this)

        ImageLoader.loadImage(
            mThis,
            mDocBean.headPortrait,
            R.drawable.icon_doc_default_new,
            view!!.portrait
        )

        view!!.docLevel.text = mDocBean.doctorLoginInfo.titleName
        view!!.name.text = mDocBean.doctorLoginInfo.doctorName
        view!!.deptName.text = mDocBean.doctorLoginInfo.baseDeptName

        //通知公告红点
        if (SPUtils.getBoolean(mThis, "isShow")) {
            view!!.tzgg_red.visibility = View.VISIBLE
        } else {
            view!!.tzgg_red.visibility = View.GONE
        }

        // A single listener serves eight views and picks the action by view id; a view whose id
        // matches no branch does nothing.
        val mClickListeners = object : VerifyClickListener() {
            override fun onVerifiedClick(v: View) {
                when (v.id) {
                    R.id.dzmp -> {
                        DoctorQrcodeActivity.startActivity(mThis)
                    }
                    R.id.zxdd -> {
                        ReactNativeActivity.launch(mThis, "/my/bill/list", null)
                    }
                    R.id.fwb_order -> {
                        ReactNativeActivity.launch(mThis, "/my/record/list", null)
                    }
                    R.id.my_fwb -> {
                        ReactNativeActivity.launch(mThis, "/my/serviceorder/list", null)
                    }
                    R.id.zygl -> {
                        ReactNativeActivity.launch(mThis, "/my/service/list", null)
                    }
                    R.id.my_bill -> {
                        PracticeManageActivity.start(mThis)
                    }
                    R.id.sfxm_bill -> {
                        //康复项目管理
                        val tokenn = AppHelper.getToken()
                        val url =
                            "https://health-portal.example/rehabilitation-h5/patient/follow/project/list?env=9&flag=1&token=$tokenn"
                        GeneralWebActivity.launch(mThis, url)
                    }
                    R.id.help_bill -> {
                        //帮助中心
                        val tokenn = AppHelper.getToken()
                        val url =
                            "https://health-portal.example/person/helpcenter/home?appCode=HXGYAPP&appid=YOUR_WECHAT_APP_ID&channelCode=PATIENT_WECHAT&organCode=HID0101&token=$tokenn"
                        GeneralWebActivity.launch(mThis, url)
                    }
                }
            }
        }

        view!!.dzmp.setOnClickListener(mClickListeners)
        view!!.zxdd.setOnClickListener(mClickListeners)
        view!!.fwb_order.setOnClickListener(mClickListeners)
        view!!.my_fwb.setOnClickListener(mClickListeners)
        view!!.zygl.setOnClickListener(mClickListeners)
        view!!.my_bill.setOnClickListener(mClickListeners)
        view!!.sfxm_bill.setOnClickListener(mClickListeners)
        view!!.help_bill.setOnClickListener(mClickListeners)

        // The flag is cleared before MineMessageBean is posted, so any subscriber that reads
        // "isShow" in response already sees false.
        view!!.tzgg.setOnClickListener {
            //清除红点标志
            SPUtils.putBoolean(mThis, "isShow", false)
            //发送消息通知
            EventBus.getDefault().post(MineMessageBean())
            //隐藏红点
            view!!.findViewById<View>(R.id.tzgg_red).visibility = View.GONE
            //跳转通知中心
            ReactNativeActivity.launch(mThis, "/my/notice/list", null)
        }

        view!!.findViewById<TextView>(R.id.settings).setOnClickListener {
            SettingActivity.launch(mThis)
        }

        // The response handler is registered here, but the request is sent from
        // requestDoctorStaus; if mHttp is null, nothing is subscribed and the badge keeps its
        // layout defaults.
        mHttp?.of(DoctorAuthenticationStatusRes::class.java)?.subscribe(
            Consumer {
                // "1" hides the badge, while "2" (pending authentication), "3" (under review) and
                // "4" (review failed) each set a label and a matching background; any other value
                // leaves the badge unchanged.
                when (it.qualificationsStatus) {
                    "1" -> {
                        view!!.findViewById<TextView>(R.id.accunt_status).visibility = View.GONE
                    }
                    "2" -> {
                        view!!.findViewById<TextView>(R.id.accunt_status).text = "待认证"
                        view!!.findViewById<TextView>(R.id.accunt_status).background =
                            ContextCompat.getDrawable(
                                mThis,
                                R.drawable.shape_mine_acc_status_wait_bg
                            )
                    }
                    "3" -> {
                        view!!.findViewById<TextView>(R.id.accunt_status).text = "审核中"
                        view!!.findViewById<TextView>(R.id.accunt_status).background =
                            ContextCompat.getDrawable(
                                mThis,
                                R.drawable.shape_mine_acc_status_living_bg
                            )
                    }
                    "4" -> {
                        view!!.findViewById<TextView>(R.id.accunt_status).text = "审核不通过"
                        view!!.findViewById<TextView>(R.id.accunt_status).background =
                            ContextCompat.getDrawable(
                                mThis,
                                R.drawable.shape_mine_acc_status_fail_bg
                            )
                    }
                }
            })

        // The whole header area acts as the entry to the profile editing screen.
        view!!.findViewById<ConstraintLayout>(R.id.head).setOnClickListener {
            //跳编辑资料
            MineInfoActivity.start(mThis)
        }
    }

    /**
     * Runs on the main thread because it changes view visibility. It re-reads the preference
     * instead of taking state from the event, so the dot always matches the stored flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun noticeMessage(notice: MineNoticeBean) {
        if (SPUtils.getBoolean(mThis, "isShow")) {
            view!!.findViewById<View>(R.id.tzgg_red).visibility = View.VISIBLE
        } else {
            view!!.findViewById<View>(R.id.tzgg_red).visibility = View.GONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Fire-and-forget: the reply is handled by the DoctorAuthenticationStatusRes subscription in
     * initEvent, and nothing is sent when mHttp is null.
     */
    private fun requestDoctorStaus() {
        val req = DoctorAuthenticationStatusReq(mDocBean.doctorLoginInfo.doctorId)
        mHttp ?. let {
            it.silencePost(req)
        }
    }

    override fun onResume() {
        super.onResume()
        // Covers the case where the fragment resumes while it is already visible to the user.
        if (userVisibleHint) {
            requestDoctorStaus()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Covers the other case, where the fragment becomes visible while already resumed, such as
        // a tab switch; together with onResume, the status is refreshed each time the page is
        // shown.
        if (isVisibleToUser && isResumed) {
            requestDoctorStaus()
        }
    }
}
