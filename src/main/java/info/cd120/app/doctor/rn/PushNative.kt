/*
 * Exposes native Android features to React Native code under the module name "PushNative". It
 * covers the device id, the IM cache size and cache clearing, IM login, logout and navigation,
 * unread counts, CA certificate and stamp operations through BJCASDK, biometric checks and WeChat
 * authorization. Methods that take a Promise report their result through it, and most of them act
 * on the current activity and do nothing when there is none. Permission prompts share a cached
 * PermissionHelper. WeChat binding sends an auth request, then waits for a local "RNBOARD"
 * broadcast to settle the promise.
 */
package info.cd120.app.doctor.rn

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import android.support.v4.app.FragmentActivity
import android.support.v4.content.LocalBroadcastManager

import cn.org.bjca.sdk.core.kit.BJCASDK
import cn.org.bjca.sdk.core.kit.YWXListener

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.nestia.biometriclib.BiometricPromptManager
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import info.cd120.app.doctor.AppHelper
import info.cd120.app.doctor.lib_module.data.AuthenOrgansRes
import info.cd120.app.doctor.lib_module.data.DocUserInfo
import info.cd120.app.doctor.lib_module.db.HytDatabase
import info.cd120.app.doctor.lib_module.db.dao.HytMessageDao
import info.cd120.app.doctor.lib_module.utils.BadgerHelper
import info.cd120.app.doctor.lib_module.utils.DeviceInfoUtils
import info.cd120.app.doctor.lib_module.utils.LocalFileUtils
import info.cd120.app.doctor.lib_module.utils.PermissionHelper
import info.cd120.app.doctor.lib_module.utils.SPUtils
import info.cd120.app.doctor.lib_module.utils.SentryManager
import info.cd120.app.doctor.lib_module.utils.ToastUtils
import info.cd120.app.doctor.main.IndexActivity
import info.cd120.app.doctor.mdt.GeneralWebMdtActivity
import info.cd120.app.doctor.mdt.RecommendDoctorListActivity
import info.cd120.app.doctor.online.ChattingActivity2
import info.cd120.app.doctor.online.OnlineZxwzActivity
import info.cd120.app.doctor.other.CAUtils
import info.cd120.app.doctor.ScanActivity
import info.cd120.app.doctor.utils.JsonUtil
import info.cd120.app.doctor.web.GeneralWebActivity

import java.io.File

class PushNative(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    /**
     * Holds the receiver created by the latest bindWechat call; each call replaces it with one
     * bound to that call's promise.
     */
    var broadcastReceiver: MyBroadCastReceiver? = null

    /**
     * Cached by checkPermission and reused while its RxPermissions fragment is still found in the
     * activity.
     */
    private var mPermission: PermissionHelper? = null

    /**
     * Kept so getStatus can emit device events to JavaScript.
     */
    private val mReactContext: ReactApplicationContext = reactContext

    /**
     * Used to create the WeChat API, register the app, and register again when the refresh
     * broadcast arrives.
     */
    private val WX_APP_ID: String = "YOUR_WX_APP_ID"

    /**
     * JavaScript looks this module up by this name.
     */
    override fun getName(): String = "PushNative"

    /** 获取设备唯一ID */
    @ReactMethod
    fun getDeviceId(promise: Promise) {
        // Reads the stored "deviceId" preference, passing an empty string as the default.
        promise.resolve(SPUtils.getString(currentActivity, "deviceId", ""))
    }

    /** 获取缓存大小 --  返回字节 */
    @ReactMethod
    fun getCacheSize(promise: Promise) {
        try {
            // Adds three sizes: the "hyt_im.db" file length (0 when there is no activity or no
            // path), the voice folder and the image folder. For example, 1048576 + 2000 + 500
            // resolves as 1051076.0, a Double because bridge numbers are doubles.
            promise.resolve(((currentActivity?.getDatabasePath("hyt_im.db")?.length() ?: 0L)
                    + LocalFileUtils.getFolderSize(File(LocalFileUtils.getVoiceFileDir(currentActivity)))
                    + LocalFileUtils.getFolderSize(File(LocalFileUtils.getImageFileDir(currentActivity)))).toDouble())
        } catch (e: Exception) {
            // Any exception while measuring rejects the promise instead of escaping the bridge
            // call.
            promise.reject(e)
        }
    }

    /** 清除缓存 */
    @ReactMethod
    fun clearCache(promise: Promise) {
        try {
            // Clears the message, conversation and image-info tables, then deletes the voice and
            // image folders. A throw partway through skips the later steps and rejects the
            // promise.
            HytDatabase.getMessageDao().deleteData()
            HytDatabase.getConversationDao().deleteData()
            HytDatabase.getImageInfoDao().deleteData()
            LocalFileUtils.deleteDir(File(LocalFileUtils.getVoiceFileDir(currentActivity)))
            LocalFileUtils.deleteDir(File(LocalFileUtils.getImageFileDir(currentActivity)))

            promise.resolve("0")
        } catch (e: Exception) {
            promise.reject(e)
        }
    }

    /**
     * 登录 im 账号
     * @param data 用户信息
     */
    @ReactMethod
    fun loginImAccountWith(data: String) {
        // Parses the JSON string with the shared Gson and passes it to AppHelper.afterLogin.
        // Malformed JSON makes Gson throw, and there is no promise to report that.
        val info = JsonUtil.mGson.fromJson(data, DocUserInfo::class.java)
        AppHelper.afterLogin(info)
    }

    /** 登出在线问诊 */
    @ReactMethod
    fun logout() {
        // Runs on the UI thread and clears the badge before AppHelper.logout. Without a current
        // activity nothing runs.
        currentActivity?.runOnUiThread {
            BadgerHelper.clear(currentActivity)
            AppHelper.logout()
        }
    }

    /** 登出后跳转首页 */
    @ReactMethod
    fun logoutToLogin() {
        currentActivity?.let {
            // Opens IndexActivity without finishing the current activity, unlike mdtToImList.
            it.startActivity(Intent(it, IndexActivity::class.java))
        }
    }

    /** 跳转到 IM 聊天页面
     * @param contact contact id
     * @param admId 询问记录id
     * */
    @ReactMethod
    fun launchIm(contact: String?, admId: String?) {
        // Needs a current activity, because the non-null cast does not accept null.
        ChattingActivity2.launch(currentActivity as Context, contact, admId)
    }

    /** 获取 Im 未读 */
    @ReactMethod
    fun getUnread(promise: Promise) {
        val obj = Arguments.createMap()
        // Copies each entry of the unread map into a WritableMap as an int. No entries resolve an
        // empty map.
        for (entry in HytMessageDao.getAllUnread()) {
            obj.putInt(entry.key, entry.value)
        }
        promise.resolve(obj)
    }

    /** 获取 Im 最新一条消息时间 */
    @ReactMethod
    fun getLatestReply(promise: Promise) {
        val obj = Arguments.createMap()
        // Same shape as getUnread, but the latest times go in as doubles.
        for (entry in HytMessageDao.getAllLatestTime()) {
            obj.putDouble(entry.key, entry.value)
        }
        promise.resolve(obj)
    }


    /**
     * 访问网页
     * @param url 网页地址
     */
    @ReactMethod
    fun browser(url: String) {
        currentActivity?.let {
            // Matches ".pdf" anywhere in the string, so "a/report.pdf?v=2" opens
            // GeneralWebMdtActivity. Every other URL opens GeneralWebActivity.
            if (url.contains(".pdf")) GeneralWebMdtActivity.launch(it, url)
            else GeneralWebActivity.launch(it, url)
        }
    }

    /** 上传 IM 日志
     * Android 端不处理，直接返回 0
     * */
    @ReactMethod
    fun uploadIMLog(promise: Promise) {
        // Resolves 0 at once without doing any work.
        promise.resolve(0)
    }

    // region ================================ CA ================================

    /**
     *  CA证书下载
     */
    @ReactMethod
    fun certDown(promise: Promise) {
        currentActivity?.let {
            it.runOnUiThread {
                // The stored client id and phone are read here only to log when they are empty.
                // The download below reads them again and proceeds either way.
                val caClientId = SPUtils.getString(it, "ca_client_id", "")
                if (caClientId.isNullOrEmpty()) {
                    SentryManager.action("下载CA失败 CA ID 为空-----> ${SPUtils.getString(it, "ca_client_id", "")}")
                }

                val phone = SPUtils.getString(it, "phone", "")
                if (phone.isNullOrEmpty()) {
                    SentryManager.action("下载CA失败 phone 为空-----> ${SPUtils.getString(it, "phone", "")}")
                }

                // READ_PHONE_STATE must be granted before certDown is called. The promise resolves
                // "1" only when CAUtils.checkResult accepts the SDK result.
                checkPermission(it ,arrayOf(Manifest.permission.READ_PHONE_STATE)) {
                    BJCASDK.getInstance().certDown(it,
                        SPUtils.getString(it, "ca_client_id", ""),
                        SPUtils.getString(it, "phone", ""),
                        YWXListener { result ->
                            if (CAUtils.checkResult(it, result)) promise.resolve("1")
                        })
                }
            }
        }
    }

    /** 绘制印章、扫描二维码
     * @param type 3 印章 5 扫描二维码
     * */
    @ReactMethod
    fun startUrlWithPageType(type: Int) {
        // Type 3 draws a stamp and type 5 opens the scanner, both posted to the main looper. Any
        // other value is ignored.
        currentActivity?.let {
            val caClientId = SPUtils.getString(it, "ca_client_id", "")
            /** 印章、扫描二维码 */
            when (type) {
                3 -> Handler(Looper.getMainLooper()).post {
                    BJCASDK.getInstance().drawStamp(it, caClientId, YWXListener { result ->
                        CAUtils.checkResult(it, result)
                    })
                }
                5 -> Handler(Looper.getMainLooper()).post {
                    // The permissions are requested one after another: phone state first, then
                    // camera and storage, and only then does ScanActivity start.
                    checkPermission(it ,arrayOf(Manifest.permission.READ_PHONE_STATE)) {
                        checkPermission(it, arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            it.startActivity(Intent(it, ScanActivity::class.java))
                        }
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * The context must be a FragmentActivity. A new helper is built when none is cached or when
     * the RxPermissions fragment tag is missing. The callback runs only from onGranted, so a
     * denial does nothing here.
     */
    private fun checkPermission(context: Context?, permissions: Array<String>, callback: () -> Unit) {
        val mFragmentManager = (context as FragmentActivity).supportFragmentManager
        val existedFg = mFragmentManager.findFragmentByTag(RxPermissions::class.java.simpleName)
        if (mPermission == null || existedFg == null) mPermission = PermissionHelper.with(context)
        mPermission?.getPermission(object : PermissionHelper.CallBack {
            override fun onGranted() {
                callback()
            }
        }, *permissions)
    }


    /** 是否存在证书 */
    @ReactMethod
    fun existsCert(promise: Promise) {
        currentActivity?.let {
            // Resolves 1 or 0 rather than a boolean.
            val exist = BJCASDK.getInstance().existsCert(it)
            promise.resolve(if (exist) 1 else 0)
        }
    }

    /** 是否存在印章 */
    @ReactMethod
    fun existsStamp(promise: Promise) {
        currentActivity?.let {
            promise.resolve(if (BJCASDK.getInstance().existsStamp(it)) 1 else 0)
        }
    }

    /** 删除证书接口 */
    @ReactMethod
    fun removeCert(promise: Promise) {
        currentActivity?.let {
            // With no certificate present this resolves true; otherwise it resolves whatever
            // clearCert returns.
            if (!BJCASDK.getInstance().existsCert(it)) {
                promise.resolve(true)
            } else {
                promise.resolve(BJCASDK.getInstance().clearCert(it))
            }
        }
    }

    /** 获取证书用户信息 */
    @ReactMethod
    fun getCertInfo(promise: Promise) {
        currentActivity?.let {
            val caClientId = SPUtils.getString(it, "ca_client_id", "")
            // Passes the SDK result string through once CAUtils.checkResult accepts it.
            BJCASDK.getInstance().getUserInfo(it, caClientId, YWXListener { result ->
                if (CAUtils.checkResult(it, result)) promise.resolve(result)
            })
        }
    }

    /** 批量签名，uniqueIdList 中的每一项转成 String 传入
     * */
    @ReactMethod
    fun batchsignList(uniqueIdList: ReadableArray, promise: Promise) {
        currentActivity?.let {
            val instance = BJCASDK.getInstance()
            val caClientId = SPUtils.getString(it, "ca_client_id", "")
            // Inside map, it is each array element, while the listener's it is still the activity.
            // Elements are turned into text with a string template, so a JavaScript number 12
            // arrives as "12.0".
            instance.sign(it, caClientId, uniqueIdList.toArrayList().map { "$it" }, YWXListener { result ->
                if (CAUtils.checkResult(it, result)) promise.resolve(result)
            })
        }
    }

    /** 证书更新
     */
    @ReactMethod
    fun certUpdate(promise: Promise) {
        currentActivity?.let {
            // Updates the certificate for the stored client id and resolves the raw result only
            // when checkResult accepts it.
            BJCASDK.getInstance().certUpdate(it, SPUtils.getString(it, "ca_client_id", ""),
                YWXListener { result ->
                    if (CAUtils.checkResult(it, result)) promise.resolve(result)
                })
        }
    }
    // endregion


    // region ================================ 指纹识别 ================================

    /** 获取唯一 ID */
    @ReactMethod
    fun getUUID(promise: Promise) {
        promise.resolve(DeviceInfoUtils.getUUID(currentActivity))
    }

    @ReactMethod
    fun isFingerPrintUsable(promise: Promise) {
        // Resolves the manager's isBiometricPromptEnable flag as a boolean.
        val manager = BiometricPromptManager.from(currentActivity)
        promise.resolve(manager.isBiometricPromptEnable)
    }

    @ReactMethod
    fun startFingerPrint(promise: Promise) {
        val manager = BiometricPromptManager.from(currentActivity)
        // An unavailable device rejects with code "0". Success resolves "1". An error rejects with
        // "code, message", for example "7, Too many attempts".
        if (!manager.isBiometricPromptEnable) {
            promise.reject("0", "设备不支持或未录入生物信息")
        } else {
            manager.authenticate(object : BiometricPromptManager.OnBiometricIdentifyCallback {
                override fun onSucceeded() {
                    promise.resolve("1")
                }

                override fun onError(code: Int, error: String?) {
                    promise.reject("0", "$code, $error")
                }
            })
        }
    }

    // endregion


    /** 打开精准匹配的在线问诊页面 */
    @ReactMethod
    fun goPracticeManager() {
        // Builds a fixed organ record and opens OnlineZxwzActivity with a fixed id and title;
        // nothing comes from JavaScript.
        val practiceResBean = AuthenOrgansRes()
        practiceResBean.organCode = "HID0101"
        practiceResBean.organId = "2cc97d8a641c73f601641c73f6f70000"
        practiceResBean.organName = "示例诊所"
        practiceResBean.organType = "1"
        practiceResBean.servCode = "jzpp"
        practiceResBean.servType = "33"
        currentActivity?.let { OnlineZxwzActivity.start("1462734777831470057", it, practiceResBean, "精准匹配") }
    }

    /** 精准匹配后跳转到 IM 聊天页面 */
    @ReactMethod
    fun acceptedPreciseMatch(contact: String?, admId: String?) {
        // Behaves the same as launchIm and needs a current activity.
        ChattingActivity2.launch(currentActivity as Context, contact, admId)
    }

    /** 通知 RN 页面已恢复 */
    fun getStatus() {
        // This is not a bridge method. It emits "page/resume" with a null payload to JavaScript
        // listeners registered under that name.
        mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java).emit("page/resume", null)
    }

    /** 登录过期，提示并登出 */
    @ReactMethod
    fun loginExpired() {
        // Acts only while logged in, so calls made after logout show no toast.
        if (AppHelper.isLogin()) {
            ToastUtils.makeShort("登录过期，请重新登录")
            AppHelper.logout()
        }
    }

    /**
     * 群推荐
     * @param admId 询问记录id
     */
    @ReactMethod
    fun pushToMdtTeamRecommendList(admId: String) {
        currentActivity?.let { RecommendDoctorListActivity.launch(it, admId) }
    }

    /**
     * 跳转im
     */
    @ReactMethod
    fun mdtToImList() {
        currentActivity?.run {
            // run returns the intent itself after "index" is set to 1. The current activity then
            // finishes, so Back does not return to it.
            startActivity(Intent(this, IndexActivity::class.java).run {
                putExtra("index", 1)
                this
            })
            finish()
        }
    }


    /**
     * 微信绑定
     * */
    @ReactMethod
    fun bindWechat(promise: Promise) {
        // Creates the WeChat API with signature checking on and registers the app. The receiver
        // below registers the app again whenever the refresh action is broadcast.
        val api = WXAPIFactory.createWXAPI(this.currentActivity, WX_APP_ID, true)
        api.registerApp(WX_APP_ID)
        currentActivity!!.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                api.registerApp(WX_APP_ID)
            }
        }, IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"))
        // The state string doubles as the extra key that MyBroadCastReceiver reads. The result
        // arrives later through the "RNBOARD" local broadcast.
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "wechat_sdk_demo_test_neng"
        api.sendReq(req)
        // The field keeps only the newest receiver; each registered receiver still settles its own
        // promise.
        if (broadcastReceiver != null) {
            broadcastReceiver = null
        }
        broadcastReceiver = MyBroadCastReceiver(promise)
        LocalBroadcastManager.getInstance(currentActivity!!).registerReceiver(broadcastReceiver!!, IntentFilter("RNBOARD"))
    }

    inner class MyBroadCastReceiver(val promise: Promise): BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Resolves the extra stored under the state key, or null when it is absent. The
            // receiver then unregisters itself, so it handles one broadcast only.
            val key = intent?.getStringExtra("wechat_sdk_demo_test_neng")
            promise.resolve(key)
            LocalBroadcastManager.getInstance(context!!).unregisterReceiver(this)
        }
    }
}
