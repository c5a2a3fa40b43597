/*
 * Sets up the instant-messaging and live-room SDKs for the app and wraps two profile calls. init
 * must run before the others. It stores the application context and points the live SDK at the IM
 * signalling channel. It turns off local message storage and recent contacts, enables offline push
 * with a listener that retitles and shows each notification, and registers MsgParser as the
 * message listener before calling TIMManager.init. setNickName and getSpecNickName then call the
 * friendship manager asynchronously and report through callbacks.
 */
package info.cd120.app.doctor.lib_module.im

import android.content.Context

import com.tencent.TIMCallBack
import com.tencent.TIMFriendshipManager
import com.tencent.TIMLogLevel
import com.tencent.TIMManager
import com.tencent.TIMOfflinePushListener
import com.tencent.TIMOfflinePushNotification
import com.tencent.TIMOfflinePushSettings
import com.tencent.TIMUserProfile
import com.tencent.TIMValueCallBack
import com.tencent.ilivesdk.ILiveSDK
import com.tencent.ilivesdk.adapter.CommonConstants

import info.cd120.app.doctor.lib_module.BuildConfig
import info.cd120.app.doctor.lib_module.R
import info.cd120.app.doctor.lib_module.utils.SentryManager
import info.cd120.app.doctor.lib_module.utils.log.LogTools

/**
 * IM 管理类
 */
object IM {

    /**
     * Holds the application context rather than the caller's, so this singleton does not keep an
     * Activity alive; reading it before init throws UninitializedPropertyAccessException.
     */
    lateinit var mContext: Context
    private var TAG = "IM"
    val APP_ID = BuildConfig.IM_APP_ID
    private val ACCOUNT_ID = BuildConfig.IM_ACCOUNT_TYPE

    fun init(context: Context) {
        mContext = context.applicationContext
        // SDK Log级别设置
        TIMManager.getInstance().logLevel = TIMLogLevel.OFF
        //ILVB-核心房间组件初始化（和TIM共用一个信令通道）
        ILiveSDK.getInstance().setChannelMode(CommonConstants.E_ChannelMode.E_ChannelIMSDK)
        // The app ID and account type both come from build configuration values, and the channel
        // mode must already be set when initSdk runs.
        ILiveSDK.getInstance().initSdk(context, APP_ID, ACCOUNT_ID)

        TIMManager.getInstance().disableStorage() //消息关闭本地存储
        TIMManager.getInstance().disableRecentContact() //禁用最近会话
        // 注册离线推送监听器
        val settings = TIMOfflinePushSettings()
        settings.isEnabled = true
        TIMManager.getInstance().configOfflinePushSettings(settings)
        // Each offline push is logged with its sender, given the fixed title and shown with the
        // launcher icon; it uses the context passed to init, not mContext.
        TIMManager.getInstance().setOfflinePushListener(object : TIMOfflinePushListener {
            override fun handleNotification(notification: TIMOfflinePushNotification) {
                LogTools.writeLog(TAG, "New offline push.")
                LogTools.writeLog(TAG, "senderIdentifier: " + notification.senderIdentifier)
                notification.title = "华医通医生"
                notification.doNotify(context, R.mipmap.ic_launcher)
            }
        })
        // 注册消息监听器
        TIMManager.getInstance().removeMessageListener(MsgParser)
        TIMManager.getInstance().addMessageListener(MsgParser)

        // The manager is initialised only after the storage, push and listener settings above are
        // applied.
        TIMManager.getInstance().init(context)
    }

    /**
     * Null until set from outside; nothing in this object reads it.
     */
    var currentChattingPeer: String? = null

    /**
     * IM 设置昵称
     */
    fun setNickName(nick: String) {
        // On failure the error is sent to Sentry and logged, with no retry, and the caller is
        // given no result either way.
        TIMFriendshipManager.getInstance().setNickName(nick, object : TIMCallBack {
            override fun onSuccess() {
                LogTools.writeLog(TAG, "Set nickName success.")
            }

            override fun onError(code: Int, desc: String) {
                SentryManager.capture("IM设置昵称失败：code-->$code ,desc-->$desc")
                LogTools.writeLog(TAG, "Set nickName error.")
                LogTools.writeLog(TAG, "code: $code , desc: $desc")
            }
        })
    }

    /**
     * The callback runs once per profile in the result list, so it runs zero times when the list
     * is empty or the request fails.
     */
    fun getSpecNickName(userId: String, callback: (nickName: String) -> Unit) {
        TIMFriendshipManager.getInstance().getUsersProfile(mutableListOf(userId), object : TIMValueCallBack<List<TIMUserProfile>> {
            override fun onError(code: Int, desc: String?) {

            }

            override fun onSuccess(profiles: List<TIMUserProfile>) {
                profiles.forEach { profile ->
                    callback(profile.nickName)
                }
            }
        })
    }
}
