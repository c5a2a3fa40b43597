/*
 * Lets a logged-in doctor verify a hospital-system work number and password against one fixed
 * organization code. initView styles the status bar, builds a notice with a warning icon in front,
 * wires the back and submit buttons, and binds a secure letter keyboard to the password field.
 * init shows a fixed center name and subscribes to DoctorBaseResponse results from mHttp. submit
 * checks both inputs, fills a VerifyHisInfoReq with the doctor id from the stored user info, and
 * posts it. The subscribed handler then reacts to the server's answer.
 */
package info.cd120.app.doctor.main

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import info.cd120.app.doctor.AppHelper
import info.cd120.app.doctor.R
import info.cd120.app.doctor.base.BaseNoTitleActivity
import info.cd120.app.doctor.lib_module.data.DocUserInfo
import info.cd120.app.doctor.lib_module.data.DoctorBaseResponse
import info.cd120.app.doctor.lib_module.data.VerifyHisInfoReq
import info.cd120.app.doctor.utils.StatusBarUtil
import info.cd120.keyboard.SafeKeyboard
import info.cd120.keyboard.SafeKeyboardType

@SuppressLint("Registered")
class VerificationHisActivity:BaseNoTitleActivity(){
    /**
     * Sent as organCode in every request built by submit.
     */
    private val hisCode = "HID0101"

    companion object {
        fun start(
            context: Context
        ){
            context.startActivity(Intent(context,VerificationHisActivity::class.java))
        }
    }

    /**
     * Read lazily, so the stored user info is fetched only when submit first needs
     * doctorLoginInfo.doctorId.
     */
    private val docBean: DocUserInfo by lazy {
        AppHelper.getUserInfo()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_verification_his_layout
    }

    /**
     * Created on first access in initView; the cast needs mThis to be an Activity.
     */
    private val keyBoard: SafeKeyboard by lazy {
        SafeKeyboard.initialize(mThis as Activity)
    }

    //设置状态栏
    override fun initView(){
        StatusBarUtil.setStatusBarColor(
            this,
            ContextCompat.getColor(
                this,
                R.color.c32B9AA
            )
        )
        StatusBarUtil.setLightStatusBar(this,true,false)
        val noticeStr="完成认证后，你通过门诊排班功能查询线下门诊挂号排班信息及当前挂号情况"
        // The leading space is a placeholder that the ImageSpan over range 0..1 replaces with the
        // icon, so the notice text itself stays intact.
        val spannableStringBuilder = SpannableStringBuilder(" $noticeStr")
        val drawable = ContextCompat.getDrawable(mThis, R.drawable.icon_notice_warning)
        // A Drawable's bounds start at zero size, so without this line the icon in the span would
        // not be visible.
        drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        //创建一个 ImageSpan（第二个参数表示图片需要对齐文字的基线）
        val imageSpan = ImageSpan(drawable, ImageSpan.ALIGN_BASELINE)
        //使用 SpannableStringBuilder 来设置图文混排
        spannableStringBuilder.setSpan(
            imageSpan,
            0,
            1,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        findViewById<TextView>(R.id.noticeStrTv).text=spannableStringBuilder
        //设置标题
        findViewById<TextView>(R.id.tvTitle).text="机构验证"
        //返回
        findViewById<FrameLayout>(R.id.flBack).setOnClickListener {
            onBackPressed()
        }
        //提交
        findViewById<TextView>(R.id.submit).setOnClickListener { submit() }
        //工号密码控制
        keyBoard.bind(findViewById(R.id.workNumPwdEdit), SafeKeyboardType.LETTER)
    }

    override fun init() {
        findViewById<TextView>(R.id.hisName).text="样例诊疗中心"
        // Code "1" means success: the handler shows a toast and closes the screen. Otherwise
        // errCode "401" sends the user to login, and any other error shows the server's message.
        mHttp.of(DoctorBaseResponse::class.java).subscribe {
            if(it.code=="1"){
                centerToast("操作成功")
                finish()
            }else{
                if(it.errCode == "401"){
                    AppHelper.goLogin()
                }else{
                    centerToast(it.message)
                }
            }
        }
    }

    private fun submit(){

        val req = VerifyHisInfoReq()
        val userNum = findViewById<EditText>(R.id.hisNumEdit).text.toString()
        // The checks run in order; the first empty field shows its toast and returns, so nothing
        // is posted.
        if(userNum.isEmpty()){
            centerToast("请输入HIS工号")
            return
        }
        val password = findViewById<EditText>(R.id.workNumPwdEdit).text.toString()
        if(password.isEmpty()){
            centerToast("请输入工号密码")
            return
        }
        req.doctorId = docBean.doctorLoginInfo.doctorId
        req.organCode = hisCode
        req.userNum = userNum
        req.password = password
        // The result is not returned here; it arrives in the handler subscribed in init.
        mHttp.boringPost("verifyHisInfo",req)
    }
}
