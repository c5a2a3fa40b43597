/*
 * Runs the doctor sign-in screen, which offers password, WeChat and biometric login. Each way of
 * logging in sends a named request through mHttp, and one subscriber on DoctorBaseResponse routes
 * the reply by its reqName. The reply then either opens a follow-up screen or finishes the login.
 * Biometric login takes two round trips: QueryBioStatusReq first, then the bioLogin request once
 * the prompt succeeds. A WeChat login comes back to this screen as a WxCode EventBus event. That
 * is why the activity registers with EventBus in init and unregisters in onDestroy.
 */
package info.cd120.app.doctor.login

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.nestia.biometriclib.BiometricPromptManager
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import info.cd120.app.doctor.AppHelper
import info.cd120.app.doctor.R
import info.cd120.app.doctor.base.BaseNoTitleActivity
import info.cd120.app.doctor.lib_module.data.BioLoginReq
import info.cd120.app.doctor.lib_module.data.DocUserInfo
import info.cd120.app.doctor.lib_module.data.DoctorBaseResponse
import info.cd120.app.doctor.lib_module.data.DoctorLoginReq
import info.cd120.app.doctor.lib_module.data.QueryBioStatusReq
import info.cd120.app.doctor.lib_module.data.QueryBioStatusRes
import info.cd120.app.doctor.lib_module.data.WeChatReq
import info.cd120.app.doctor.lib_module.data.WxCode
import info.cd120.app.doctor.lib_module.http.ApiService
import info.cd120.app.doctor.lib_module.utils.DeviceInfoUtils
import info.cd120.app.doctor.lib_module.utils.SPUtils
import info.cd120.app.doctor.utils.AlertDialogUtils
import info.cd120.app.doctor.utils.PhoneUtil
import info.cd120.app.doctor.utils.RSAUtils
import info.cd120.app.doctor.utils.StatusBarUtil
import info.cd120.app.doctor.view.ClearEditText
import info.cd120.app.doctor.view.PhoneWatcher
import info.cd120.app.doctor.web.GeneralWebActivity
import info.cd120.commoncomponent.dialog.UxUpdateDialog
import info.cd120.keyboard.SafeKeyboard
import info.cd120.keyboard.SafeKeyboardType

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginActivity : BaseNoTitleActivity() {

    /**
     * Resolved from resources on first use, so the RSA key is only read after the activity has a
     * context; login and getEncryptedBioStr both encrypt with it.
     */
    private val PUBLIC_KEY by lazy { getString(R.string.rsa_public_key) }
    internal var phone: ClearEditText? = null
    internal var pwd: ClearEditText? = null

    private var forgetPwd: TextView? = null
    private var login: TextView? = null
    private var reg: TextView? = null
    private var wx_login: LinearLayout? = null
    private var biology_login: LinearLayout? = null
    private var pwdRl: RelativeLayout? = null
    private var pwdLook: ImageView? = null
    private var procy: TextView? = null

    /**
     * Tracks whether the password is shown in plain text; pwdLook's click listener flips it
     * together with the input type and eye icon.
     */
    private var opened = false

    internal val WX_APP_ID = "YOUR_WX_APP_ID"   //在微信开发平台注册应用的AppID

    /**
     * Built lazily on first access, in bioLogin or the QueryBioStatusRes subscriber, so the
     * manager is not created until biometric login is used.
     */
    private val biometricPromptManager: BiometricPromptManager by lazy {
        BiometricPromptManager.from(mThis as Activity)
    }

    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, LoginActivity::class.java))
        }
    }

    override fun initView() {
        StatusBarUtil.transparencyBar(mThis as Activity?)
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white))
        StatusBarUtil.setLightStatusBar(this, true, false)

        phone = findViewById(R.id.phone)
        pwd = findViewById(R.id.pwd)
        forgetPwd = findViewById(R.id.forget)
        login = findViewById(R.id.login)
        reg = findViewById(R.id.reg)
        wx_login = findViewById(R.id.wx_login)
        biology_login = findViewById(R.id.biology_login)
        pwdRl = findViewById(R.id.pwdRl)
        pwdLook = findViewById(R.id.pwdLook)
        procy = findViewById(R.id.procy)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login_layout
    }

    override fun init() {
        ApiService.init(mThis, "")
        EventBus.getDefault().register(this)

        // The prefix and title are kept as separate values because their lengths mark where the
        // two colour spans split.
        val agreementPrefix = "登录即代表你同意"
        val agreementTitle = "《康途医生端用户协议》"
        val userAgreementStr = agreementPrefix + agreementTitle
        val ss = SpannableString(userAgreementStr)
        // Grey covers indices 0 until the prefix length, and the accent colour covers the rest
        // through the end of the combined string.
        ss.setSpan(ForegroundColorSpan(ContextCompat.getColor(mThis, R.color.c_989EB4)), 0, agreementPrefix.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        ss.setSpan(ForegroundColorSpan(ContextCompat.getColor(mThis, R.color.c32B9AA)), agreementPrefix.length, userAgreementStr.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        procy?.text = ss
        procy?.setOnClickListener { GeneralWebActivity.launch(mThis, "https://static.app.example/doctor/agreement.html") }

        val userInfo = AppHelper.getUserInfo()
        if (userInfo != null) {
            val loginAccountNo = userInfo.accountNo
            // A stored account is only pre-filled when PhoneUtil accepts it as a mobile number, so
            // other account types leave the field empty.
            if (!TextUtils.isEmpty(loginAccountNo) && PhoneUtil.isMobileNO(loginAccountNo)) {
                val strBuffer = StringBuffer(loginAccountNo)
                // Spaces are inserted at 3 and then 8, because the first insert shifts later
                // indices. For example, 13812345678 becomes 138 12345678 and then 138 1234 5678;
                // PhoneUtil.phoneFixed is applied to this field before the number is used.
                strBuffer.insert(3, " ")
                strBuffer.insert(8, " ")
                phone?.setText(strBuffer)
                if (!TextUtils.isEmpty(loginAccountNo))
                    phone?.setSelection(phone?.text.toString().length)
            }
        }

        // The watcher is attached after the pre-fill, so the text set above is not passed through
        // it.
        phone?.addTextChangedListener(PhoneWatcher(phone))

        // The password field is bound to the letter layout of SafeKeyboard; keyBoard is created
        // lazily on this first access.
        keyBoard.bind(pwd, SafeKeyboardType.LETTER)
        pwd?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Shows the eye icon only while some password text exists, and keeps the cursor at
                // the end with focus on the field after each change.
                runOnUiThread {
                    if (s.isEmpty()) {
                        pwdLook?.visibility = View.INVISIBLE
                    } else {
                        pwdLook?.visibility = View.VISIBLE
                    }
                    pwd?.setSelection(pwd?.text.toString().length)
                    pwd?.isCursorVisible = true
                    pwd?.requestFocus()
                    pwd?.isEnabled = true
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
        // Single handler for the login replies; code "1" means success and reqName names the
        // request that produced the reply.
        mHttp.of(DoctorBaseResponse::class.java).subscribe {
            if (it.code == "1") {
                when(it.reqName) {
                    "doctorLogin", "bioLogin" -> {
                        val doc = it.data as DocUserInfo
                        // When the reply has no doctorLoginInfo, the user and token are saved and
                        // the profile-completion screen opens. This branch does not finish the
                        // login screen, unlike the two paths below.
                        if (doc.doctorLoginInfo == null) {
                            AppHelper.saveUserInfo(doc)
                            AppHelper.saveToken(doc.token)
                            PerfectPersonActivity.startActivity(mThis)
                            return@subscribe
                        }
                        // Both fields must match ("2" and "0") to go to PersonnelMattersActivity.
                        // Any other combination falls through to AppHelper.afterLogin.
                        if (doc.doctorLoginInfo.qualificationsStatus == "2"
                                && doc.doctorLoginInfo.skipCertAuth == "0") {
                            AppHelper.saveUserInfo(doc)
                            AppHelper.saveToken(doc.token)
                            PersonnelMattersActivity.launchActivity(mThis, "LOGIN")
                            finish()
                            return@subscribe
                        }
                        AppHelper.afterLogin(it.data as DocUserInfo)
                        finish()
                    }
                    "weChatLogin" -> {
                        val docInfo = it.data as DocUserInfo
                        // A wxstatus of "2" sends the WeChat user to RegV2Activity in mode 4 with
                        // the returned info, before any token is saved.
                        if (docInfo.wxstatus == "2") {
                            RegV2Activity.start(mThis, 4, docInfo)
                            return@subscribe
                        }

                        if (docInfo.doctorLoginInfo == null) {
                            AppHelper.saveUserInfo(docInfo)
                            AppHelper.saveToken(docInfo.token)
                            PerfectPersonActivity.startActivity(mThis)
                            return@subscribe
                        }

                        if (docInfo.doctorLoginInfo.qualificationsStatus == "2"
                            && docInfo.doctorLoginInfo.skipCertAuth == "0") {
                            AppHelper.saveUserInfo(docInfo)
                            AppHelper.saveToken(docInfo.token)
                            PersonnelMattersActivity.launchActivity(mThis, "LOGIN")
                            finish()
                            return@subscribe
                        }
                        AppHelper.afterLogin(it.data as DocUserInfo)
                        finish()
                    }
                }
            } else {
                //系统弹窗验证
                if (it.errCode == "1130036") {
                    // For this error code, the dialog's button opens SafeVerifyActivity in a form
                    // chosen by reqName. Password login starts it for result with request code 1
                    // and passes the typed password. Biometric login passes the phone, and WeChat
                    // login uses the accountNo from the reply data.
                    UxUpdateDialog.Builder().setMessage(it.msg).setPositiveTextColor(R.color.c32B9AA).setPositiveButton("前往验证") { dialog ->
                        when(it.reqName) {
                            "doctorLogin" -> startActivityForResult(SafeVerifyActivity.newIntent(mThis, PhoneUtil.phoneFixed(phone), pwd?.text.toString()), 1)
                            "bioLogin" -> SafeVerifyActivity.start(mThis, PhoneUtil.phoneFixed(phone))
                            "weChatLogin" -> {
                                val docInfo = it.data as? DocUserInfo
                                SafeVerifyActivity.start(mThis, docInfo!!.accountNo)
                            }
                        }
                        dialog.dismiss()
                    }.build().show(mThis)
                } else if (it.errCode == "1130004") {
                    UxUpdateDialog.Builder().setPositiveTextColor(R.color.c32B9AA).setMessage(it.msg).setPositiveButton("我知道了") { dialog -> dialog.dismiss() }.build().show(mThis)
                } else {
                    // Falls back from message to msg to an empty string, so a toast is always
                    // shown on other failures.
                    centerToast(if (it.message != null) it.message else if (it.msg != null) it.msg else "")
                }

            }
        }
        mHttp.of(QueryBioStatusRes::class.java).subscribe {
            // The server says whether biometric login is enabled for this account. Only then is
            // the system prompt shown; a successful match sends bioLogin with a freshly built
            // encrypted string.
            if (it.isBiologyOption) {
                biometricPromptManager.authenticate(object : BiometricPromptManager.OnBiometricIdentifyCallback{
                    override fun onSucceeded() {
                        mHttp.originPost("bioLogin", BioLoginReq(SPUtils.getString(mThis, "deviceId", ""), getEncryptedBioStr()))
                    }

                    override fun onError(errorCode: Int, message: String) {
                        centerToast(message)
                    }
                })
            } else {
                AlertDialogUtils.gentle(mThis, "已关闭生物识别登录方式，请使用账户密码登录后再到【账户与安全】开启生物识别登录。")
            }
        }

        pwdLook?.setOnClickListener {
            if (!opened) {
                // Plain TYPE_CLASS_TEXT shows the characters; adding TYPE_TEXT_VARIATION_PASSWORD
                // in the else branch masks them again.
                pwd!!.inputType = InputType.TYPE_CLASS_TEXT
                opened = true
                pwdLook?.setBackgroundResource(R.drawable.icon_show_eye)
            } else {
                pwdLook?.setBackgroundResource(R.drawable.icon_close_eye)
                pwd?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                opened = false
            }
            // Changing inputType can move the cursor, so it is put back at the end and focus is
            // kept on the field.
            pwd?.setSelection(pwd?.text.toString().length)
            pwd?.isCursorVisible = true
            pwd?.requestFocus()
            pwd?.isEnabled = true
        }

        login?.setOnClickListener {
            // phoneFixed normalises the spaced text that PhoneWatcher and the pre-fill put into
            // the field, and checkPhone validates that result.
            val phoneStr = PhoneUtil.phoneFixed(phone)
            if (checkPhone(phoneStr)) {
                val pwdStr = pwd?.text.toString()
                if (pwdStr.isEmpty()) {
                    centerToast("请输入密码")
                } else {
                    login(phoneStr, pwdStr)
                }
            }
        }

        reg?.setOnClickListener { RegV2Activity.start(mThis, 0) }

        wx_login?.setOnClickListener {
            // Each tap creates the API object, registers the app, and listens for the refresh
            // broadcast so the app can be registered again when it arrives.
            val api = WXAPIFactory.createWXAPI(this, WX_APP_ID, true)
            api.registerApp(WX_APP_ID)
            registerReceiver(object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    // 将该app注册到微信
                    api.registerApp(WX_APP_ID)
                }
            }, IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"))

            // The auth request asks for the snsapi_userinfo scope. The resulting code is handled
            // in onEvent, which receives it as a WxCode event.
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            req.state = "login"
            api.sendReq(req)
        }

        forgetPwd?.setOnClickListener {
            // Password recovery reuses RegV2Activity in mode 1, while registration uses mode 0.
            RegV2Activity.start(mThis, 1)
        }

        biology_login?.setOnClickListener {
            bioLogin()
        }
    }


    /**
     * Checks for an empty value first, then requires a leading "1" and at least 11 characters. For
     * example, 1381234 fails the length check and 23812345678 fails the prefix check.
     */
    private fun checkPhone(phone: String): Boolean {
        if (TextUtils.isEmpty(phone)){
            centerToast("请输入手机号")
            return false
        }
        if (!phone.startsWith("1") || phone.length < 11){
            centerToast("请输入正确的手机号")
            return false
        }
        return true
    }

    /**
     * Builds the password login request: the password is RSA-encrypted with PUBLIC_KEY, and the
     * stored deviceId and the device UUID are attached. The reply arrives in the
     * DoctorBaseResponse subscriber under reqName doctorLogin.
     */
    private fun login(accountNo: String, pwd: String) {
        val rspUser = DoctorLoginReq()
        rspUser.accountNo = accountNo
        rspUser.loginDeviceNum = SPUtils.getString(mThis, "deviceId", "")
        rspUser.loginDeviceUUID = DeviceInfoUtils.getUUID(mThis)
        rspUser.loginDeviceType = "APP"
        val password = RSAUtils.encrypt(PUBLIC_KEY, pwd)
        rspUser.password = password
        rspUser.userType = "1"
        mHttp.originPost("doctorLogin", rspUser)
    }

    /**
     * Runs on the main thread and turns the WeChat auth code into a weChatLogin request with the
     * same device fields as the password login.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(wxCode: WxCode) {
        val request = WeChatReq()
        request.code = wxCode.code
        request.loginDeviceNum = SPUtils.getString(mThis, "deviceId", "")
        request.loginDeviceUUID = DeviceInfoUtils.getUUID(mThis)
        request.loginDeviceType = "APP"
        mHttp.originPost("weChatLogin", request)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in init, so this activity stops receiving WxCode events
        // once it is destroyed.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Checks device support first, then the phone field, and only then asks the server for the
     * account's biometric status. The reply goes to the QueryBioStatusRes subscriber.
     */
    private fun bioLogin() {
        if (!biometricPromptManager.isBiometricPromptEnable) {
            AlertDialogUtils.gentle(mThis, "设备不支持或未录入生物识别。")
        } else {
            val phoneStr = PhoneUtil.phoneFixed(phone)
            if (checkPhone(phoneStr)) {
                mHttp.post(QueryBioStatusReq(getEncryptedBioStr()))
            }
        }
    }

    /**
     * Joins the normalised phone, the current time in seconds, the device UUID and a constant with
     * "+++" separators, then RSA-encrypts the result. Any exception yields an empty string instead
     * of propagating.
     */
    private fun getEncryptedBioStr(): String {
        return try {
            val currentTemp = System.currentTimeMillis() / 1000
            RSAUtils.encrypt(PUBLIC_KEY,
                    PhoneUtil.phoneFixed(phone) + "+++" + currentTemp + "+++" + DeviceInfoUtils.getUUID(mThis) + "+++" + "YOUR_BIO_SECRET")
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Declared after init but lazily created, so it is only built when init first binds the
     * password field.
     */
    private val keyBoard: SafeKeyboard by lazy { SafeKeyboard.initialize(mThis as Activity) }

}
