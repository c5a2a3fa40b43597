/*
 * Runs an SMS-code security check for the phone number passed in the intent. The user first gets a
 * code through ValidateDialog, which switches the screen from the phone view to the code-entry
 * view and starts a countdown. Entering the full code posts AccountVerifyReq with the authKey held
 * in validateRes. Replies arrive through mHttp subscriptions: a ValidateRes either restarts the
 * countdown or reopens the dialog, and a NullResponse ends the check with a dialog or with
 * RESULT_OK when a pwd extra is present. safyStep records which view is showing so that back
 * navigation moves from the code view to the phone view before leaving.
 */
package info.cd120.app.doctor.login

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import info.cd120.app.doctor.R
import info.cd120.app.doctor.base.BaseNoTitleActivity
import info.cd120.app.doctor.lib_module.data.AccountVerifyReq
import info.cd120.app.doctor.lib_module.data.NullResponse
import info.cd120.app.doctor.lib_module.data.ValidateRes
import info.cd120.app.doctor.lib_module.utils.DeviceInfoUtils
import info.cd120.app.doctor.utils.SoftInputUtils
import info.cd120.app.doctor.utils.StatusBarUtil
import info.cd120.app.doctor.utils.Timer
import info.cd120.app.doctor.utils.TimerCallback
import info.cd120.app.doctor.view.ValidateDialog
import info.cd120.app.doctor.view.VerificationCodeView
import info.cd120.app.doctor.lib_module.data.GetSmsCodeReq
import info.cd120.commoncomponent.dialog.UxUpdateDialog

@SuppressLint( "Registered")
class SafeVerifyActivity : BaseNoTitleActivity() {

    companion object {
        /**
         * No pwd extra is set here, so a successful check ends with the dialog that sends the user
         * back to login, not with a result.
         */
        fun start(context: Context, phone: String ) {
            context.startActivity(Intent(context, SafeVerifyActivity::class.java).apply {
                putExtra("phone", phone)
            })
        }

        /**
         * 携带密码开启安全验证，验证成功后以 RESULT_OK 返回
         */
        fun newIntent(context: Context, phone: String, pwd: String?): Intent {
            val intent = Intent(context, SafeVerifyActivity::class.java)
            intent.putExtra("phone", phone)
            intent.putExtra("pwd", pwd)
            return intent
        }
    }

    private var timer: Timer? = null
    private var validateRes: ValidateRes? = null
    /**
     * The formatting in init and showDialog indexes into this value, so it needs at least 7
     * characters.
     */
    private val phone by lazy { intent.getStringExtra("phone") }
    // 非空时 验证成功后直接返回结果
    private val pwd by lazy { intent.getStringExtra("pwd") }

    /**
     * Starts at -1 (phone view), is set to 1 when the dialog sends a code, and drops to 0 when
     * back leaves the code view.
     */
    private var safyStep = -1

    override fun initView() {
    }

    override fun getLayoutId(): Int {
        return R.layout.user_lib_activity_accout_safy_verify
    }

    /**
     * The same template code is passed to ValidateDialog and to the resend request.
     */
    val tmpCode = "HYT_ACCOUNT_LOGIN"

    override fun init() {

        StatusBarUtil.setStatusBarColor(mThis, ContextCompat.getColor(mThis, R.color.white))
        StatusBarUtil.setLightStatusBar(mThis, true, false)

        findViewById<TextView>(R.id.tvTitle).text = "账户安全验证"
        findViewById<FrameLayout>(R.id.flBack).setOnClickListener {
            safyBack()
        }

        // Spaces are inserted after the prefix and the middle block, for example "13812345678"
        // becomes "138 12345678" and then "138 1234 5678".
        val strBuffer = StringBuffer(phone)
                .insert(3, " ")
                .insert(8, " ")
        findViewById<TextView>(R.id.safyPhone).text = strBuffer
        findViewById<TextView>(R.id.safyPhoneBtn).setOnClickListener {
            showDialog()
        }

        findViewById<VerificationCodeView>(R.id.safySmsCode).setOnVerificationCodeCompleteListener(
            object : VerificationCodeView.OnVerificationCodeCompleteListener {
                override fun verificationCodeComplete(code: String?) {
                    if (code.isNullOrEmpty() ) {
                        centerToast("请输入短信验证码")
                        return
                    }
                    SoftInputUtils.hideSoftInput(mThis)
                    // The authKey comes from the latest ValidateRes and is null if none has
                    // arrived yet.
                    mHttp.post(AccountVerifyReq(phone,
                            code,
                            validateRes?.authKey,
                            DeviceInfoUtils.getUUID(mThis),
                            DeviceInfoUtils.getPhoneModel()))

                }

            })

        // Every ValidateRes is stored so the verify request and the countdown use its authKey and
        // exprieTime. Over quota means no timer; no slider means the code was sent and the
        // countdown restarts; otherwise the slider dialog opens.
        mHttp.of(ValidateRes::class.java).subscribe {
            validateRes = it
            if (!it.isCanNext) {
                centerToast("验证码获取已超额，请明日再试")
                return@subscribe
            }
            if (!it.isNeedSlider) {
                centerToast("短信验证码获取成功，请注意查收")
                setTimer()
                return@subscribe
            }

            // 需要滑块验证
            showDialog()
        }

        // A NullResponse is handled as a successful verification.
        mHttp.of(NullResponse::class.java).subscribe {
            if (pwd.isNullOrEmpty()) {
                // 验证成功后 弹出对话框提示 前往登录
                UxUpdateDialog.Builder()
                        .setTitle("验证成功")
                        .setMessage("您已验证成功，请返回登录页面再次登录")
                        .setPositiveTextColor(R.color.c32B9AA)
                        .setTitleIconRes(R.drawable.user_lib_icon_success)
                        .setPositiveButton("前往登录") {
                            it.dismiss()
                            finish()
                        }
                        .build()
                        .show(mThis)

                return@subscribe
            }

            // Callers that used newIntent with a password get RESULT_OK instead of the dialog.
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    @SuppressLint( "SetTextI18n")
    private fun showDialog() {
        val newDialog = ValidateDialog.newDialog(tmpCode, phone)
        newDialog.setListener {
            centerToast("短信验证码获取成功，请注意查收")
            this.validateRes = it
            findViewById<View>(R.id.safySmsUi).visibility = View.VISIBLE
            findViewById<View>(R.id.safyPhoneUi).visibility = View.GONE
            // The middle digits are masked, for example "13812345678" is shown as "138****5678".
            findViewById<TextView>(R.id.safySmsNotice).text = "短信验证码已发送至 ${phone.substring(0, 3)}****${phone.substring(7)}"

            // Back now returns to the phone view instead of closing the screen.
            safyStep = 1

            // start timer
            setTimer()
        }
        newDialog.show(mThis)
    }

    private fun setTimer() {
        // Any running countdown is cancelled first, so two timers never update the same label.
        timer?.cancel()
        validateRes?.let { validateRes ->
            timer = Timer(validateRes.exprieTime.toLong(), 1000, object : TimerCallback {
                override fun onTick(timer: Timer, time: Long) {
                    // When the count reaches zero, the label becomes a resend link that posts
                    // GetSmsCodeReq, and the timer stops itself.
                    if (time <= 0) {
                        findViewById<TextView>(R.id.safyCurtdownTime).setTextColor(
                            ContextCompat.getColor(mThis, R.color.c32B9AA))
                        findViewById<TextView>(R.id.safyCurtdownTime).text = "重新获取"
                        findViewById<TextView>(R.id.safyCurtdownTime).setOnClickListener {
                            mHttp.post(GetSmsCodeReq(phone, tmpCode))
                        }
                        timer.cancel()
                        return
                    }

                    findViewById<TextView>(R.id.safyCurtdownTime).setTextColor(
                            ContextCompat.getColor(mThis, R.color.c_B0B3BF))
                    findViewById<TextView>(R.id.safyCurtdownTime).text = "重新获取(${time}s)"
                    // Clicks are ignored while the countdown is running.
                    findViewById<TextView>(R.id.safyCurtdownTime).setOnClickListener(null)
                }

            })
            timer?.start(-1L)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so its callbacks no longer touch this screen's views.
        timer?.cancel()
    }

    override fun onBackPressed() {
        safyBack()
    }

    private fun safyBack() {
        when (safyStep) {
            // Step 0 cancels the countdown and finishes, but only when a timer exists.
            0 -> timer?.let {
                it.cancel()
                finish()
            }
            1 -> {
                // Goes from 1 to 0 and shows the phone view again.
                safyStep--

                findViewById<View>(R.id.safySmsUi).visibility = View.GONE
                findViewById<View>(R.id.safyPhoneUi).visibility = View.VISIBLE
            }
            else -> {
                // safyStep is still -1 because no code was sent, so back behaves normally.
                super.onBackPressed()
            }
        }
    }
}
