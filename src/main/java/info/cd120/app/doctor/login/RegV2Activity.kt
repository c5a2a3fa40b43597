/*
 * Runs five multi-step phone-number flows in one screen, picked by the `type` extra: registration,
 * password reset, phone change after a password check, phone change while logged in, and phone
 * binding for the wx login path (type 4). Each flow is a group of step views switched between
 * VISIBLE and GONE. A per-flow counter (mRegStep, mForgetStep, mPhoneByPwdStep, mPhoneByPhoneStep,
 * mWxStep) records the step on screen, so back() can undo one step at a time. Server replies come
 * through mHttp.of(...).subscribe handlers registered in init(); each branches on type and moves
 * its flow forward. The usual order is: phone entered, ValidateRegReq, the slider dialog, a stored
 * ValidateRes plus a countdown, the SMS code entered, ValidateSMSReq, and then the final request,
 * with mPhone, mCode and mValidateRes carrying data from one step to the next.
 */
package info.cd120.app.doctor.login

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView

import info.cd120.app.doctor.AppHelper
import info.cd120.app.doctor.R
import info.cd120.app.doctor.base.BaseNoTitleActivity
import info.cd120.app.doctor.lib_module.data.ChangePhoneReq
import info.cd120.app.doctor.lib_module.data.DocUserInfo
import info.cd120.app.doctor.lib_module.data.DoctorBaseResponse
import info.cd120.app.doctor.lib_module.data.ForgetReq
import info.cd120.app.doctor.lib_module.data.GetSmsCodeReq
import info.cd120.app.doctor.lib_module.data.RegReq
import info.cd120.app.doctor.lib_module.data.RegRes
import info.cd120.app.doctor.lib_module.data.ValidatePwdReq
import info.cd120.app.doctor.lib_module.data.ValidateRegReq
import info.cd120.app.doctor.lib_module.data.ValidateRegRes
import info.cd120.app.doctor.lib_module.data.ValidateRes
import info.cd120.app.doctor.lib_module.data.ValidateSMSReq
import info.cd120.app.doctor.lib_module.data.ValidateSMSRes
import info.cd120.app.doctor.lib_module.data.WeChatBindAndLoginReq
import info.cd120.app.doctor.lib_module.data.WxBindAndRegAndLoginReq
import info.cd120.app.doctor.lib_module.data.WxBindRes
import info.cd120.app.doctor.lib_module.utils.DeviceInfoUtils
import info.cd120.app.doctor.lib_module.utils.SPUtils
import info.cd120.app.doctor.utils.CharInputFilter
import info.cd120.app.doctor.utils.PhoneUtil
import info.cd120.app.doctor.utils.RSAUtils
import info.cd120.app.doctor.utils.SoftInputUtils
import info.cd120.app.doctor.utils.StatusBarUtil
import info.cd120.app.doctor.utils.Timer
import info.cd120.app.doctor.utils.TimerCallback
import info.cd120.app.doctor.view.ClearEditText
import info.cd120.app.doctor.view.PhoneWatcher
import info.cd120.app.doctor.view.ValidateDialog
import info.cd120.app.doctor.view.VerificationCodeView
import info.cd120.app.doctor.web.GeneralWebActivity
import info.cd120.keyboard.SafeKeyboard
import info.cd120.keyboard.SafeKeyboardType

import kotlinx.android.synthetic.main.user_lib_reg_new_activity.*

@SuppressLint("Registered")
class RegV2Activity : BaseNoTitleActivity() {
    /**
     * 0 注册
     * 1 忘记密码
     * 2 密码登录修改手机号
     * 3 已登录修改手机号
     * 4 微信登录
     */
    private val type: Int by lazy { intent.getIntExtra("type", 0) }

    // Puts the flow number and the optional wx user data into the intent, where the lazy `type`
    // and mWxData read them back. For a type outside 0..4, mTpCode is empty, no flow UI is made
    // visible, and back() falls through to super.onBackPressed().
    companion object {
        fun start(context: Context, type: Int, wxData: DocUserInfo? = null) {
            context.startActivity(Intent(context, RegV2Activity::class.java).apply {
                putExtra("type", type)
                putExtra("wx", wxData)
            })
        }
    }

    // Read lazily from the "wx" extra. Only the type 4 code reads it: initWxUi, the SMS-validated
    // handler and the password button.
    private val mWxData: DocUserInfo by lazy {
        intent.getParcelableExtra<DocUserInfo>("wx")
    }

    //软键盘
    private val keyBoard: SafeKeyboard by lazy { SafeKeyboard.initialize(mThis) }

    override fun initView() {}

    override fun getLayoutId(): Int = R.layout.user_lib_reg_new_activity

    // Wires listeners for the views of every flow, whatever the type, but only the selected flow's
    // container is made visible. The handlers below must be registered here, before any request is
    // posted, so that the replies have a place to go.
    override fun init() {
        StatusBarUtil.setStatusBarColor(mThis, ContextCompat.getColor(mThis,R.color.white))
        StatusBarUtil.setLightStatusBar(mThis,true,false)
        //返回点击
        flBack.setOnClickListener {
            back()
        }
        // This code goes to ValidateDialog.newDialog and GetSmsCodeReq. Types 2 and 3 share one
        // value, and any other type gets an empty string.
        mTpCode = when (type) {
            0 -> {
                "HYT_REG_ACCOUNT"
            }
            1 -> {
                "HYT_BACK_PWD"
            }
            2, 3 -> {
                "HYT_EDIT_LOGIN_PHONE"
            }
            4->{
                "HYT_WECHAT_LOGIN"
            }
            else -> {
                ""
            }
        }
        // Only one init function runs. It makes visible the flow's root container and its first
        // step.
        when (type) {
            0 -> {
                //注册
                tvTitle.text = ""
                initRegUi()
            }
            1 -> {
                //忘记密码
                tvTitle.text = "找回密码"
                initForgetUi()
            }
            2 -> {
                //更新手机号
                tvTitle.text = "修改手机号"
                initChangePhoneByPwd()
            }
            3 -> {
                //更新手机号
                tvTitle.text = "修改手机号"
                initUpdatePhone()
            }
            4->{
                tvTitle.text = "账户安全验证"
                initWxUi()
            }
        }

        // Handles a RegRes reply by flow. Types 0 and 1 return to login, and types 2 and 3 log the
        // user out. There is no branch for type 4, so a RegRes in that flow does nothing here.
        mHttp.of(RegRes::class.java).subscribe {
            when (type) {
                0 -> {
                    centerToast("注册成功")
                    AppHelper.goLogin()
                }
                1 -> {
                    centerToast("密码修改成功")
                    AppHelper.goLogin()
                }
                2, 3 -> {
                    centerToast("手机号更换成功")
                    AppHelper.logout()
                }
            }
        }

        // isIsRepeat is stored in mReged because the type 4 branch of the ValidateSMSRes handler
        // reads it later. It chooses between direct bind-and-login and the password step. Gate per
        // flow: type 0 needs an unused number, type 1 needs an existing account, and types 2 and 3
        // need the new number to be unused. Type 4 checks isWxBind instead. Only when the gate
        // passes does the slider dialog open.
        mHttp.of(ValidateRegRes::class.java).subscribe {
            mReged = it.isIsRepeat
            //                获取短信验证码
            when (type) {
                0 -> if (mReged) {
                    centerToast("您的账户已被注册，请前往登录")
                    return@subscribe
                }
                1 -> if (!mReged) {
                    centerToast("您输入的账户不存在，请前往注册")
                    return@subscribe
                }
                2, 3 -> if (mReged) {
                    centerToast("该手机号已注册，请重新输入")
                    return@subscribe
                }
                4->if (it.isWxBind){
                    centerToast("您绑定的手机号已被其他账户绑定，请重新输入")
                    return@subscribe
                }
            }
            showDialog()
        }

        // The reply is stored before any check, so its authKey and expiry are ready for later
        // requests and for initTimerUi. If isCanNext is false, the quota message is shown. If
        // isNeedSlider is true, the slider dialog opens again. Otherwise the code has been sent:
        // the countdown starts, and for type 3 the view moves to the SMS step.
        mHttp.of(ValidateRes::class.java).subscribe {
            mValidateRes = it
            if (it.isCanNext) {
                if (it.isNeedSlider) {
                    showDialog()
                } else {
                    centerToast("短信验证码获取成功，请注意查收")
                    when (type) {
                        3 -> {
                            // Type 3 reaches this reply by posting GetSmsCodeReq from
                            // updatePhoneBtn. This repeats the layout switch that smsUi performs
                            // for phoneByPhoneStatus 0.
                            step_update_phone_had_include.visibility = View.GONE
                            step_update_phone_sms_include.visibility = View.VISIBLE
                            mPhoneByPhoneStep = 1
                            smsCodeStr(updatePhoneSmsPhoneNotice, mPhone)
                            updatePhoneSmsCode.editText.showKeyBoyd()
                        }
                    }
                    setTimer()
                }
            } else {
                centerToast("验证码获取已超额，请明日再试")
            }
        }

        // Replies to boringPost calls are told apart by reqName. On code "1", either login reply
        // branches on the doctor record. With no doctorLoginInfo, the user info and token are
        // saved and PerfectPersonActivity opens. With qualificationsStatus "2" and skipCertAuth
        // "0", PersonnelMattersActivity opens. Otherwise AppHelper.afterLogin runs. A failure
        // finishes the screen only for errCode "1130036"; any other failure gets no handling here.
        mHttp.of(DoctorBaseResponse::class.java).subscribe {
            if (it.code == "1") {
                when (it.reqName) {
                    "weChatBindAndLogin", "wxBindAndRegAndLogin" -> {
                        (it.data as DocUserInfo).let { doc ->
                            if (doc.doctorLoginInfo == null) {
                                AppHelper.saveUserInfo(doc)
                                AppHelper.saveToken(doc.token)
                                PerfectPersonActivity.startActivity(mThis)
                                finish()
                            } else if (doc.doctorLoginInfo.qualificationsStatus == "2" && doc.doctorLoginInfo.skipCertAuth == "0") {
                                AppHelper.saveUserInfo(doc)
                                AppHelper.saveToken(doc.token)
                                PersonnelMattersActivity.launchActivity(mThis, "LOGIN")
                                finish()
                            } else {
                                AppHelper.afterLogin(doc)
                                finish()
                            }

                        }
                    }
                    "validatePwd" -> {
                        // The phone-entry step appears, but the password step stays visible and
                        // mPhoneByPwdStep stays 0. A back press at this point therefore finishes
                        // the screen.
                        step_change_phone_by_pwd_input_phone_include.visibility = View.VISIBLE
                    }
                    else -> {
                        // Message text is chosen in order: message, then msg, then the fixed
                        // fallback text.
                        centerToast(it.message ?: it.msg ?: "系统未知错误")
                    }
                }
            } else if (it.errCode == "1130036") {
                finish()
            }

        }

        mHttp.of(WxBindRes::class.java).subscribe { }

        // Runs when the server accepts an SMS code. Types 0 and 1 move to the password step (step
        // 2). Type 2 posts ChangePhoneReq at once. Type 3 branches on phoneByPhoneStatus: 0 means
        // the current phone was verified, so new-number entry is shown; 1 means the new number was
        // verified, so ChangePhoneReq is posted. Type 4 branches on mReged.
        mHttp.of(ValidateSMSRes::class.java).subscribe {
            when (type) {
                0 -> {
                    regPwdEdit.requestFocus()
                    // The password field is bound to the SafeKeyboard in init(), so the system
                    // soft input is kept hidden while this step is on screen.
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)//软件盘一直隐藏
                    step_reg_phone_include.visibility = View.GONE
                    step_reg_sms_include.visibility = View.GONE
                    step_reg_pwd_include.visibility = View.VISIBLE
                    mRegStep = 2
                }
                1 -> {
                    mForgetStep = 2
                    forgetPwdEdit.requestFocus()
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)//软件盘一直隐藏
                    step_forget_pwd_include.visibility = View.VISIBLE
                    step_forget_sms_include.visibility = View.GONE
                    step_forget_phone_include.visibility = View.GONE
                }
                2 -> {
                    mPhoneByPwdStep = 2
                    // mPhone is the new number entered through inputPhonebyPwdBtn. mCode and the
                    // authKey come from the SMS step just passed.
                    mHttp.post(ChangePhoneReq(mPhone, mCode, mValidateRes?.authKey))
                }
                3 -> {
                    // phoneByPhoneStatus starts at 0 and is set to 1 by updatePhoneReloadBtn.
                    // back() resets it to 0 when leaving step 3.
                    when (phoneByPhoneStatus) {
                        0 -> {
                            mPhoneByPhoneStep = 2
                            step_update_phone_reload_phone_include.visibility = View.VISIBLE
                            step_update_phone_had_include.visibility = View.GONE
                            step_update_phone_sms_include.visibility = View.GONE
                        }
                        1 -> {
                            mHttp.post(ChangePhoneReq(mPhone, mCode, mValidateRes?.authKey))
                        }
                    }

                }
                4->{
                    // mReged holds the isIsRepeat value from the last ValidateRegRes, which was
                    // fetched for this same mPhone.
                    if(mReged){
                        //用微信登录的手机号，验证重复，注册过了，无需补充密码
                        val bindReq =
                            WeChatBindAndLoginReq().apply {
                                accountNo = mPhone
                                // The device id comes from stored preferences and is an empty
                                // string if none was saved.
                                loginDeviceNum = SPUtils.getString(mThis, "deviceId", "")
                                loginDeviceType = "APP"
                                openId = mWxData.openid
                                weChatRequestType = "APP"
                                unionId = mWxData.unionid
                                loginDeviceUUID = DeviceInfoUtils.getUUID(mThis)
                            }
                        // The reply arrives as a DoctorBaseResponse with reqName
                        // "weChatBindAndLogin" and is handled by the login branch above.
                        mHttp.boringPost("weChatBindAndLogin", bindReq)

                    }else{
                        //输入密码页面
                        inputWxPwdEdit.requestFocus()
                        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)//软件盘一直隐藏
                        step_wx_input_pwd.visibility = View.VISIBLE
                        mWxStep = 2
                        step_wx_input_sms.visibility = View.GONE
                        step_wx_input_phone.visibility=View.GONE
                    }

                }
            }
        }

        // The listener fires with the full entered code. The empty check keeps a blank code from
        // being posted. mCode is kept because RegReq sends it again in the password step.
        regSmsCode.setOnVerificationCodeCompleteListener {
            if (it.isNotEmpty()) {
                mCode = it
                mHttp.post(ValidateSMSReq(mPhone, it, mValidateRes?.authKey))
            }
        }

        // LengthFilter(20) sets the upper bound, and the click handler below sets the lower bound
        // of 8. Together they give the 8–20 range shown in the toast.
        regPwdEdit.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(20), CharInputFilter(14))
        keyBoard.bind(regPwdEdit, SafeKeyboardType.LETTER)
        // Here only the alpha changes. Unlike the other password fields, regPwdBtn is never
        // disabled, so a click on a short or empty field reaches the length check.
        regPwdEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

            override fun afterTextChanged(editable: Editable?) {
                if (editable?.isNotEmpty() == true) {
                    regPwdBtn.alpha = 1f
                } else {
                    regPwdBtn.alpha = 0.5f
                }
            }
        })
        regPwdBtn.setOnClickListener {
            SoftInputUtils.hideSoftInput(mThis)
            val pwdStr = regPwdEdit.text.toString()
            // A password of 7 characters shows the toast and sends nothing. One of 8 characters is
            // encrypted and posted.
            if (pwdStr.length < 8) {
                centerToast("请输入8-20位密码")
            } else {
                // The password leaves the device only after RSAUtils.encrypt with PUBLIC_KEY. The
                // request also carries the SMS code, the authKey from the last ValidateRes and the
                // device UUID.
                mHttp.post(RegReq(mPhone, RSAUtils.encrypt(PUBLIC_KEY, pwdStr), mCode, mValidateRes?.authKey,DeviceInfoUtils.getUUID(mThis)))
            }
        }

        goLogin.setOnClickListener {
            AppHelper.goLogin()
            finish()
        }

        //注册
        wellComePhone.addTextChangedListener(PhoneWatcher(wellComePhone))
        // A PhoneWatcher is attached before this watcher. The button turns on only when the
        // field's raw text reaches 13 characters. The 11-digit rule is checked later, by
        // checkPhone on the value from PhoneUtil.phoneFixed.
        wellComePhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

            override fun afterTextChanged(editable: Editable?) {
                regBtnSmsCodeTv.isSelected = (editable?.length ?: 0) >= 13
                regBtnSmsCodeTv.isEnabled = (editable?.length ?: 0) >= 13
            }
        })
        // The ValidateRegRes reply decides whether the slider dialog opens.
        regBtnSmsCodeTv.setOnClickListener {
            mPhone = PhoneUtil.phoneFixed(wellComePhone)
            if (checkPhone(mPhone)) {
                mHttp.post(ValidateRegReq(mPhone))
            }
        }

        // 忘记密码
        forgetSmsCode.setOnVerificationCodeCompleteListener {
            if (it.isNotEmpty()) {
                mCode = it
                mHttp.post(ValidateSMSReq(mPhone, it, mValidateRes?.authKey))
            }
        }

        // The same pattern as the registration phone field: button state follows the raw text
        // length, with 13 characters as the threshold.
        forgetPhoneEdit.addTextChangedListener(PhoneWatcher(forgetPhoneEdit))
        forgetPhoneEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

            override fun afterTextChanged(editable: Editable?) {
                forgetPhoneBtn.isSelected = (editable?.length ?: 0) >= 13
                forgetPhoneBtn.isEnabled = (editable?.length ?: 0) >= 13
            }
        })
        // The keyboard is hidden first, so it does not cover the slider dialog that a successful
        // check opens.
        forgetPhoneBtn.setOnClickListener {
            SoftInputUtils.hideSoftInput(mThis)
            mPhone = PhoneUtil.phoneFixed(forgetPhoneEdit)
            if (checkPhone(mPhone)) {
                mHttp.post(ValidateRegReq(mPhone))
            }
        }

        forgetPwdEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

            override fun afterTextChanged(editable: Editable?) {
                // An empty field disables the button. The 8-character minimum is checked on click.
                forgetPwdBtn.isSelected = editable?.isNotEmpty() == true
                forgetPwdBtn.isEnabled = editable?.isNotEmpty() == true
            }
        })
        forgetPwdEdit.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(20), CharInputFilter(14))
        keyBoard.bind(forgetPwdEdit, SafeKeyboardType.LETTER)
        forgetPwdBtn.setOnClickListener {
            SoftInputUtils.hideSoftInput(mThis)
            val pwdStr = forgetPwdEdit.text.toString()
            if (pwdStr.length < 8) {
                centerToast("请输入8-20位密码")
            } else {
                // The same plaintext is encrypted in two separate calls, once for each password
                // argument of ForgetReq.
                mHttp.post(ForgetReq(mPhone,
                        RSAUtils.encrypt(PUBLIC_KEY, pwdStr), mCode, mValidateRes?.authKey,RSAUtils.encrypt(PUBLIC_KEY, pwdStr)))
            }
        }

        //已登录修改手机号
        updatePhoneSmsCode.setOnVerificationCodeCompleteListener {
            // This input belongs to the first SMS step of type 3, the code sent to the current
            // phone while phoneByPhoneStatus is 0.
            mCode = it
            mHttp.post(ValidateSMSReq(mPhone, it, mValidateRes?.authKey))
        }
        updatePhoneReloadEdit.addTextChangedListener(PhoneWatcher(updatePhoneReloadEdit))
        updatePhoneReloadEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

            override fun afterTextChanged(editable: Editable?) {
                updatePhoneReloadBtn.isSelected = (editable?.length ?: 0) >= 13
                updatePhoneReloadBtn.isEnabled = (editable?.length ?: 0) >= 13
            }
        })
        // phoneByPhoneStatus becomes 1 before the availability check. Because of this, the next
        // smsUi shows the second SMS step and the next accepted code posts ChangePhoneReq.
        updatePhoneReloadBtn.setOnClickListener {
            mPhone = PhoneUtil.phoneFixed(updatePhoneReloadEdit)
            if (checkPhone(mPhone)) {
                phoneByPhoneStatus = 1
                mHttp.post(ValidateRegReq(mPhone))
            }
        }
        // mPhone is the stored number loaded by initUpdatePhone. This path skips ValidateRegReq
        // and goes straight to GetSmsCodeReq, whose ValidateRes reply may still ask for the
        // slider.
        updatePhoneBtn.setOnClickListener {
            SoftInputUtils.hideSoftInput(mThis)
            if (checkPhone(mPhone)) {
                mHttp.post(GetSmsCodeReq(mPhone, mTpCode, false))
            }

        }


        //登录密码修改手机号
        changePhoneByPwdInputEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

            override fun afterTextChanged(editable: Editable?) {
                changePhoneByPwdInputBtn.isSelected = editable?.isNotEmpty() == true
                changePhoneByPwdInputBtn.isEnabled = editable?.isNotEmpty() == true
            }
        })

        // Only emptiness is checked here, not length. The reply comes back as a DoctorBaseResponse
        // with reqName "validatePwd".
        changePhoneByPwdInputBtn.setOnClickListener {

            val pwdStr = changePhoneByPwdInputEdit.text.toString()
            if (pwdStr.isEmpty()) {
                centerToast("请输入密码")
            } else {
                mHttp.boringPost("validatePwd", ValidatePwdReq(RSAUtils.encrypt(PUBLIC_KEY, pwdStr)))
            }
        }


        inputPhonebyPwdEdit.addTextChangedListener(PhoneWatcher(inputPhonebyPwdEdit))
        inputPhonebyPwdEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

            override fun afterTextChanged(editable: Editable?) {
                inputPhonebyPwdBtn.isSelected = (editable?.length ?: 0) >= 13
                inputPhonebyPwdBtn.isEnabled = (editable?.length ?: 0) >= 13
            }
        })

        // The new number for type 2. The ValidateRegRes gate rejects it if it is already
        // registered.
        inputPhonebyPwdBtn.setOnClickListener {
            mPhone = PhoneUtil.phoneFixed(inputPhonebyPwdEdit)
            if (checkPhone(mPhone)) {
                mHttp.post(ValidateRegReq(mPhone))
            }
        }

        // The SMS input for type 2. An accepted code goes straight to ChangePhoneReq in the
        // ValidateSMSRes handler.
        changePhoneSmsCode.setOnVerificationCodeCompleteListener {
            mCode = it
            mHttp.post(ValidateSMSReq(mPhone, it, mValidateRes?.authKey))
        }

        // The second SMS input for type 3, for the new number (phoneByPhoneStatus 1).
        updatePhoneSencondSmsCode.setOnVerificationCodeCompleteListener {
            mCode = it
            mHttp.post(ValidateSMSReq(mPhone, it, mValidateRes?.authKey))
        }

        //微信登录
        inputWxPhoneBtn.setOnClickListener {
            // The number is read from inputWxPhoneEdit even when initWxUi has disabled that field.
            // In that case the button works on whatever text the field already holds.
            SoftInputUtils.hideSoftInput(mThis)
            mPhone = PhoneUtil.phoneFixed(inputWxPhoneEdit)
            if (checkPhone(mPhone)) {
                mHttp.post(ValidateRegReq(mPhone))
            }
        }

        // An accepted code moves type 4 either to bind-and-login or to the password step,
        // depending on mReged.
        inputWxSmsCode.setOnVerificationCodeCompleteListener {
            mCode = it
            mHttp.post(ValidateSMSReq(mPhone, it, mValidateRes?.authKey))
        }

        // The same 8–20 bounds as the other password fields: LengthFilter here and the length
        // check on click.
        inputWxPwdEdit.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(20), CharInputFilter(14))
        keyBoard.bind(inputWxPwdEdit, SafeKeyboardType.LETTER)
        inputWxPwdEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

            override fun afterTextChanged(editable: Editable?) {
                inputWxPwdBtn.isSelected = editable?.isNotEmpty() == true
                inputWxPwdBtn.isEnabled = editable?.isNotEmpty() == true
            }
        })
        // Used when the number had no account. The request binds the wx openid and unionid,
        // registers with the encrypted password and logs in. Its reply takes the same login
        // branching as the bind-only request.
        inputWxPwdBtn.setOnClickListener {
            val pwdStr = inputWxPwdEdit.text.toString()
            if (pwdStr.length < 8) {
                centerToast("请输入8-20位密码")
            } else {
                val bindReq =
                    WxBindAndRegAndLoginReq(
                        mPhone,
                        RSAUtils.encrypt(PUBLIC_KEY, pwdStr),
                        SPUtils.getString(mThis, "deviceId", ""),
                        mWxData.openid,
                        mWxData.unionid,
                        DeviceInfoUtils.getUUID(mThis)
                    )
                mHttp.boringPost("wxBindAndRegAndLogin", bindReq)
            }

        }

        // Branches on a DocUserInfo reply in the same three ways as the DoctorBaseResponse login
        // path. Here, though, the first branch opens PerfectPersonActivity without calling
        // finish().
        mHttp.of(DocUserInfo::class.java).subscribe {
            it.let { doc ->
                if (doc.doctorLoginInfo == null) {
                    AppHelper.saveUserInfo(it)
                    AppHelper.saveToken(it.token)
                    PerfectPersonActivity.startActivity(mThis)
                } else if (doc.doctorLoginInfo.qualificationsStatus == "2" && doc.doctorLoginInfo.skipCertAuth == "0") {
                    AppHelper.saveUserInfo(doc)
                    AppHelper.saveToken(doc.token)
                    PersonnelMattersActivity.launchActivity(mThis, "LOGIN")
                    finish()
                } else {
                    AppHelper.afterLogin(doc)
                    finish()
                }

            }
        }
    }

    /**
     * 注册UI
     */
    private fun initRegUi() {
        // Only the first registration step is shown. Later steps are revealed by smsUi and the
        // ValidateSMSRes handler.
        regUi.visibility = View.VISIBLE
        step_reg_phone_include.visibility = View.VISIBLE
        val leftStr = "完成注册即代表你同意"
        val rightStr = "《云诊医生端用户协议》"
        val str = leftStr + rightStr
        val spannableString = SpannableString(str)
        // Two colour spans split the text at leftStr.length: the grey span covers [0,
        // leftStr.length) and the accent span covers the rest up to str.length. The whole
        // TextView, not just the agreement title, opens the web page.
        val leftSpan = ForegroundColorSpan(ContextCompat.getColor(mThis, R.color.c_989EB4))
        val rightSpan = ForegroundColorSpan(ContextCompat.getColor(mThis, R.color.c32B9AA))
        spannableString.setSpan(leftSpan, 0, leftStr.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        spannableString.setSpan(rightSpan,
                leftStr.length,
                str.length,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        schemTv.text = spannableString
        schemTv.setOnClickListener{
            GeneralWebActivity.launch(mThis,"https://docs.example/static/agreement.html")
        }
    }

    /**
     * 忘记密码UI
     */
    private fun initForgetUi() {
        forgetUi.visibility = View.VISIBLE
        step_forget_phone_include.visibility = View.VISIBLE
    }

    /**
     * 已登录修改手机号UI
     */
        private fun initUpdatePhone() {
        // The current number is read from stored preferences. Type 3 then uses it as mPhone for
        // the first SMS request.
        updatePhoneUi.visibility = View.VISIBLE
        step_update_phone_had_include.visibility = View.VISIBLE
        mPhone = SPUtils.getString(mThis, "phone", "")
        // Grouped 3-4-4 for display: "12345678901" becomes "123 45678901" after the first insert,
        // then "123 4567 8901". The stored value needs at least 7 characters, or insert throws.
        val strBuffer = StringBuffer(mPhone)
        strBuffer.insert(3, " ")
        strBuffer.insert(8, " ")
        updateSelfPhoneTv.text = strBuffer
    }
    /**
     * 微信登录
     */
    private fun initWxUi() {
        // The watchers are attached here instead of in init(), so they exist only when type is 4.
        // The button turns on at 13 characters of raw text.
        inputWxPhoneEdit.addTextChangedListener(PhoneWatcher(inputWxPhoneEdit))
        inputWxPhoneEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

            override fun afterTextChanged(editable: Editable?) {
                inputWxPhoneBtn.isSelected = (editable?.length ?: 0) >= 13
                inputWxPhoneBtn.isEnabled = (editable?.length ?: 0) >= 13
            }
        })
        wxUi.visibility = View.VISIBLE
        // The phone field can be edited only when wxstatus is "2". Any other value, including
        // null, makes it non-focusable and disabled.
        if(mWxData.wxstatus=="2"){
            inputWxPhoneEdit.isFocusable=true
            inputWxPhoneEdit.isEnabled=true
        }else{
            inputWxPhoneEdit.isFocusable=false
            inputWxPhoneEdit.isEnabled=false
        }
        step_wx_input_phone.visibility = View.VISIBLE
    }

    /**
     * 密码修改手机号UI
     */
    private fun initChangePhoneByPwd() {
        // In this flow the password field gets its filters and SafeKeyboard binding here, not in
        // init(). Its first step is password entry.
        phoneByPwdUi.visibility = View.VISIBLE
        changePhoneByPwdInputEdit.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(20), CharInputFilter(14))
        keyBoard.bind(changePhoneByPwdInputEdit, SafeKeyboardType.LETTER)
        step_change_phone_by_pwd_input_pwd_include.visibility = View.VISIBLE
    }

    /**
     * 滑动弹窗
     */
    private fun showDialog() {
        // The dialog gets the flow code and the current phone. Its listener receives the
        // ValidateRes, stores it, switches to the SMS step and starts the countdown. mValidateRes
        // must be set before setTimer, because initTimerUi reads its expiry.
        ValidateDialog.newDialog(mTpCode, mPhone).apply {
            setListener {
                centerToast("短信验证码获取成功，请注意查收")
                mValidateRes = it
                smsUi()
                setTimer()
            }
        }.show(mThis)
    }

    // Each flow has its own countdown label, but all of them share the single mTimer.
    private fun setTimer() {
        when (type) {
            0 -> {
                initTimerUi(curtdownTime)
            }
            1 -> {
                initTimerUi(forgetCurtdownTime)
            }
            2 -> {
                initTimerUi(changePhoneCurtdownTime)
            }
            3 -> {
                initTimerUi(updatePhoneCurtdownTime)
            }
            4->{
                initTimerUi(inputWxSmsCurtdownTime)
            }
        }
    }

    /**
     * 短信验证码输入UI
     */
    private fun smsUi() {
        // Moves the current flow to its SMS step, sets the step counter, writes the masked-number
        // label and focuses the code input with the system keyboard forced visible.
        when (type) {
            0 -> {
                step_reg_phone_include.visibility = View.GONE
                step_reg_sms_include.visibility = View.VISIBLE
                mRegStep = 1
                smsCodeStr(regPhone, mPhone)
                regSmsCode.editText.showKeyBoyd()
            }
            1 -> {
                step_forget_phone_include.visibility = View.GONE
                step_forget_sms_include.visibility = View.VISIBLE
                mForgetStep = 1
                smsCodeStr(forgetPhone, mPhone)
                forgetSmsCode.editText.showKeyBoyd()
            }
            2 -> {
                step_change_phone_by_pwd_input_sms_include.visibility = View.VISIBLE
                step_change_phone_by_pwd_input_phone_include.visibility = View.GONE
                smsCodeStr(changePhoneSmsNotice, mPhone)
                mPhoneByPwdStep = 1
                changePhoneSmsCode.editText.showKeyBoyd()
            }
            3 -> {
                when (phoneByPhoneStatus) {
                    0 -> {
                        step_update_phone_had_include.visibility = View.GONE
                        step_update_phone_sms_include.visibility = View.VISIBLE
                        mPhoneByPhoneStep = 1
                        smsCodeStr(updatePhoneSmsPhoneNotice, mPhone)
                        updatePhoneSmsCode.editText.showKeyBoyd()

                    }
                    1 -> {
                        step_update_phone_had_include.visibility = View.GONE
                        step_update_phone_sms_include.visibility = View.GONE
                        step_update_phone_reload_phone_include.visibility = View.GONE
                        step_update_phone_reload_phone_sencond_sms_include.visibility = View.VISIBLE
                        // Step 3 exists only in the type 3 flow. Coming back from it, back()
                        // returns to new-number entry and resets phoneByPhoneStatus.
                        mPhoneByPhoneStep = 3
                        smsCodeStr(updatePhoneSencondSmsNotice, mPhone)
                        updatePhoneSencondSmsCode.editText.showKeyBoyd()
                    }
                }

            }
            4->{
                step_wx_input_phone.visibility = View.GONE
                step_wx_input_sms.visibility=View.VISIBLE
                smsCodeStr(inputWxSmsNotice, mPhone)
                mWxStep=1
                inputWxSmsCode.editText.showKeyBoyd()

            }
        }
    }

    //手机账号规则
    private fun checkPhone(phoneStr: String): Boolean {
        // Checks, in order: "" shows the empty-number toast; "23456789012" fails the leading-1
        // check; "1234567890" (10 characters) fails the length check. "12345678901" passes, and so
        // does anything longer that starts with 1.
        return if (phoneStr.isEmpty()) {
            centerToast("请输入手机号")
            false
        } else if (!phoneStr.startsWith("1") || phoneStr.length < 11) {
            centerToast("请输入正确的手机号")
            false
        } else {
            true
        }
    }

    // Sends the system back press through the same step logic as the on-screen back button.
    override fun onBackPressed() {
        back()
    }

    // Moves one step back by restoring the previous step's visibility and counter. Only at step 0
    // is the countdown cancelled and the screen finished. Stepping back within a flow leaves a
    // running countdown going.
    private fun back() {
        when (type) {
            0 -> {
                when (mRegStep) {
                    0 -> {
                        mTimer?.cancel()
                        finish()
                    }
                    1 -> {
                        step_reg_phone_include.visibility = View.VISIBLE
                        step_reg_sms_include.visibility = View.GONE
                        step_reg_pwd_include.visibility = View.GONE
                        mRegStep = 0
                    }
                    2 -> {
                        step_reg_pwd_include.visibility = View.GONE
                        step_reg_sms_include.visibility = View.VISIBLE
                        step_reg_phone_include.visibility = View.GONE
                        mRegStep = 1
                    }
                }
            }
            1 -> {
                when (mForgetStep) {
                    0 -> {
                        mTimer?.cancel()
                        finish()
                    }
                    1 -> {
                        mForgetStep = 0
                        step_forget_phone_include.visibility = View.VISIBLE
                        step_forget_sms_include.visibility = View.GONE
                        step_forget_pwd_include.visibility = View.GONE
                    }
                    2 -> {
                        mForgetStep = 1
                        step_forget_pwd_include.visibility = View.GONE
                        step_forget_sms_include.visibility = View.VISIBLE
                        step_forget_phone_include.visibility = View.GONE
                    }
                }
            }
            2 -> {
                when (mPhoneByPwdStep) {
                    0 -> {
                        mTimer?.cancel()
                        finish()
                    }
                    // Returns to the password step. The phone and SMS steps are hidden, so the
                    // flow starts again from the password check.
                    1 -> {
                        mPhoneByPwdStep = 0
                        step_change_phone_by_pwd_input_sms_include.visibility = View.GONE
                        step_change_phone_by_pwd_input_phone_include.visibility = View.GONE
                        step_change_phone_by_pwd_input_pwd_include.visibility = View.VISIBLE
                    }
                    2 -> {
                        mPhoneByPwdStep = 1
                        step_change_phone_by_pwd_input_sms_include.visibility = View.GONE
                        step_change_phone_by_pwd_input_phone_include.visibility = View.VISIBLE
                        step_change_phone_by_pwd_input_pwd_include.visibility = View.GONE
                    }
                }
            }
            3 -> {
                when (mPhoneByPhoneStep) {
                    0 -> {
                        mTimer?.cancel()
                        finish()
                    }
                    1 -> {
                        mPhoneByPhoneStep = 0
                        step_update_phone_had_include.visibility = View.VISIBLE
                        step_update_phone_sms_include.visibility = View.GONE
                        step_update_phone_reload_phone_include.visibility = View.GONE
                    }
                    2 -> {
                        mPhoneByPhoneStep = 1
                        step_update_phone_had_include.visibility = View.GONE
                        step_update_phone_sms_include.visibility = View.VISIBLE
                        step_update_phone_reload_phone_include.visibility = View.GONE
                    }
                    // Resetting phoneByPhoneStatus to 0 matters because updatePhoneReloadBtn sets
                    // it to 1 again only when a new number is submitted.
                    3 -> {
                        mPhoneByPhoneStep = 2
                        phoneByPhoneStatus = 0
                        step_update_phone_had_include.visibility = View.GONE
                        step_update_phone_sms_include.visibility = View.GONE
                        step_update_phone_reload_phone_include.visibility = View.VISIBLE
                        step_update_phone_reload_phone_sencond_sms_include.visibility = View.GONE
                    }

                }
            }
            4->{
                when(mWxStep){
                    0->{
                        mTimer?.cancel()
                        finish()
                    }
                    1->{
                        mWxStep=0
                        step_wx_input_pwd.visibility=View.GONE
                        step_wx_input_sms.visibility=View.GONE
                        step_wx_input_phone.visibility=View.VISIBLE
                    }
                    2->{
                        mWxStep=1
                        step_wx_input_pwd.visibility=View.GONE
                        step_wx_input_sms.visibility=View.VISIBLE
                        step_wx_input_phone.visibility=View.GONE
                    }
                }
            }
            else -> {
                // Reached only for an unknown type, where no flow UI was set up.
                super.onBackPressed()
            }
        }
    }

    //注册
    private var mRegStep = 0

    //找回密码
    private var mForgetStep = 0

    //登录密码修改手机号
    private var mPhoneByPwdStep = 0

    //已登录修改手机号
    private var mPhoneByPhoneStep = 0
    // 0 while the current phone is being verified; 1 once a new number has been submitted for the
    // second SMS check.
    private var phoneByPhoneStatus = 0
    // Type 4 step: 0 is phone entry, 1 is SMS entry, 2 is the password step.
    private var mWxStep=0

    // Set by each flow's phone button, or by initUpdatePhone for type 3. Every validation, SMS and
    // final request reads it.
    var mPhone = String()
    // Holds the last SMS code entered. Requests sent after SMS validation reuse it.
    private var mCode = String()
    // Holds isIsRepeat from the last ValidateRegRes. Only the type 4 SMS handler reads it.
    private var mReged = false
    // Null until the first ValidateRes or slider result arrives. Before then, requests send a null
    // authKey and initTimerUi starts no countdown.
    private var mValidateRes: ValidateRes? = null
    // Read from string resources on first use. Every password is encrypted with it before it is
    // sent.
    private val PUBLIC_KEY by lazy { getString(R.string.rsa_public_key) }
    // Assigned once in init() from type, and read by showDialog and updatePhoneBtn.
    var mTpCode = String()

    // Cancels any running countdown before starting a new one, so two timers never write to the
    // same label. The countdown only starts once a ValidateRes has been stored; with none, the
    // label is left as it is. It counts exprieTime seconds down, once per second.
    private fun initTimerUi(textView: TextView) {
        mTimer?.cancel()
        mValidateRes?.let {
            mTimer = Timer(it.exprieTime.toLong(), 1000, ResendTimerCallback(this, textView))
            mTimer?.start(-1L)
        }
    }

    // Only one countdown exists at a time. It is replaced in initTimerUi and cancelled when back()
    // leaves a flow from step 0.
    private var mTimer: Timer? = null

    // Restores focusability, which initWxUi may have removed for that field, then requests focus.
    // Forcing the soft input visible undoes the ALWAYS_HIDDEN mode set when a password step is
    // shown.
    private fun EditText.showKeyBoyd() {
        this.isFocusable = true
        this.isFocusableInTouchMode = true
        this.requestFocus()
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    // Builds the "sent to" label with the number grouped 3-4-4: "12345678901" becomes "123 4567
    // 8901". The prefix gets the grey span and the number gets the dark span. The phone needs at
    // least 7 characters for the inserts to succeed.
    private fun smsCodeStr(textView: TextView, phone: String) {
        val startStr = "已发送至 "
        val strBuffer = StringBuffer(phone)
        strBuffer.insert(3, " ")
        strBuffer.insert(8, " ")
        val endStr = strBuffer.toString()
        val finalStr = startStr + endStr
        val spannableString = SpannableString(finalStr)
        val leftSpan = ForegroundColorSpan(ContextCompat.getColor(mThis, R.color.c_B0B3BF))
        val rightSpan = ForegroundColorSpan(ContextCompat.getColor(mThis, R.color.c_03081A))
        spannableString.setSpan(leftSpan, 0, startStr.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        spannableString.setSpan(rightSpan,
                startStr.length,
                finalStr.length,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        textView.text = spannableString
    }

}
