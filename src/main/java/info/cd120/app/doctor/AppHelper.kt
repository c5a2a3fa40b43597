/*
 * Keeps the doctor's login session in shared preferences and moves the app between its logged-in
 * and logged-out screens. afterLogin saves the user info and token, points the CA SDK at a server
 * environment, starts the API client with the token and logs into IM. It then stores display
 * fields and opens IndexActivity in a fresh task. Login state is just whether the stored token is
 * non-empty. logout clears the token after logging out of IM, then restarts LoginActivity in a
 * cleared task.
 */
package info.cd120.app.doctor

import android.app.Activity
import android.content.Intent

import cn.org.bjca.sdk.core.kit.BJCASDK
import cn.org.bjca.sdk.core.values.EnvType

import info.cd120.app.doctor.lib_module.BuildConfig
import info.cd120.app.doctor.lib_module.data.DocUserInfo
import info.cd120.app.doctor.lib_module.http.ApiService
import info.cd120.app.doctor.lib_module.im.IMLogin
import info.cd120.app.doctor.lib_module.utils.ActivityStackManager
import info.cd120.app.doctor.lib_module.utils.SPUtils
import info.cd120.app.doctor.lib_module.utils.ToastUtils
import info.cd120.app.doctor.lib_module.utils.VideoManager
import info.cd120.app.doctor.login.LoginActivity
import info.cd120.app.doctor.main.IndexActivity
import info.cd120.app.doctor.utils.JsonUtil

object AppHelper {

    private val TOKEN_KEY = "token_key"
    private var DOC_USERINFO_KEY = "doctor_userinfo_key"
    private var ACCOUNT_STATUS_KEY = "account_status_key"
    /**
     * Statuses "4" and "5" return false; any other value returns true, including the default "0"
     * when nothing is stored.
     */
    fun isAccountNormal(): Boolean {
        val accountStatus = getAccountStatus()
        return !((accountStatus == "4") || (accountStatus == "5"))
    }

    fun getAccountStatus(): String {
        return SPUtils.getString(MainApplication.instance, ACCOUNT_STATUS_KEY, "0")
    }

    /**
     * With nothing stored, the JSON "{}" is parsed, so the result is a DocUserInfo with Gson's
     * default field values rather than null.
     */
    fun getUserInfo(): DocUserInfo {
        val json = SPUtils.getString(MainApplication.instance, DOC_USERINFO_KEY, "{}")
        return JsonUtil.mGson.fromJson(json,DocUserInfo::class.java)
    }

    fun saveUserInfo(userInfo: DocUserInfo) {
        val json = JsonUtil.mGson.toJson(userInfo)
        SPUtils.saveString(MainApplication.instance, DOC_USERINFO_KEY, json);
    }

    /**
     * Returns an empty string when no token is stored, which isLogin treats as logged out;
     * saveToken("") in forceOffline restores that state.
     */
    fun getToken():String {
        return SPUtils.getString(MainApplication.instance, "token", "");
    }

    fun saveToken(token: String) {
        SPUtils.saveString(MainApplication.instance, "token", token);
    }

    /**
     * 登陆成功之后操作
     */
    fun afterLogin(userInfo : DocUserInfo) {
        // A current activity must be on the stack, or the !! throws. It serves as the context for
        // the later saves and for navigation.
        val activity = ActivityStackManager.get().currentActivity!!
        saveUserInfo(userInfo)
        val token = userInfo.token
        saveToken(token)
        val phoneNum = userInfo.accountNo
        val userId = userInfo.sdkLogin.thirdSdkAccount
        val sig = userInfo.sdkLogin.sig
        val caEnv = BuildConfig.CA_ENV
        val clientId = "2018121012550054"
        var envType : EnvType? = null
        // CA_ENV build values 0 to 3 map to the four environments. Any other value leaves envType
        // null, and that null is passed to setServerUrl unchanged.
        envType = when (caEnv) {
            0 -> EnvType.PUBLIC
            1 -> EnvType.INTEGRATE
            2 -> EnvType.DEV
            3 -> EnvType.TEST
            else -> null
        }
        BJCASDK.getInstance().setServerUrl(envType)
        // Runs after saveToken, so the API client and the stored token hold the same value.
        ApiService.init(activity.applicationContext,token)
        IMLogin.login(userId, sig, userInfo.doctorLoginInfo?.doctorName?:"")
        SPUtils.saveString(activity, "docName", userInfo.name);//医生姓名
        SPUtils.saveString(activity, "headImage", userInfo.headPortrait);//头像
        SPUtils.saveString(activity, "phone", phoneNum)
        SPUtils.saveString(activity, "ca_client_id", clientId);//ca
        SPUtils.saveString(activity, "token", token);
        val intent = Intent(activity, IndexActivity::class.java);
        // CLEAR_TASK with NEW_TASK removes every activity in the task, so pressing back from
        // IndexActivity does not return to the login screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    fun isLogin():Boolean{
        return getToken().length>0
    }

    fun goLogin() {
        // Uses the application context, which is why NEW_TASK is needed to start an activity from
        // it.
        var loginIntent = Intent(MainApplication.instance,LoginActivity::class.java)
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK);
        MainApplication.instance.startActivity(loginIntent)
    }

    /**
     * 登陆过期
     */
    fun loginExpired() {
        // This guard makes repeated expiry calls harmless: once logout clears the token, later
        // calls skip the video teardown, the toast and the navigation.
        if (isLogin()) {
            if (VideoManager.isVideo()) {
                VideoManager.endVideo()
            }
            //提示登录过期
            ToastUtils.makeShort("登录过期，请重新登录")
            logout()
        }
    }

    /**
     * 强制下线
     */
    private fun forceOffline() {
        IMLogin.logout()
        saveToken("")
    }


    /**
     * Order matters: the token is cleared before goLogin, so the restarted flow sees isLogin() as
     * false.
     */
    fun logout(){
        SPUtils.putBoolean(MainApplication.instance, "isShow", false)
        forceOffline();
        //android系统清楚所有activity栈，重新打开登录界面
        goLogin()
    }

}
