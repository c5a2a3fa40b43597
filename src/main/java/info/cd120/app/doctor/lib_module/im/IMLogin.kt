/*
 * Logs the user into the live-room SDK, which shares IM's signalling, and turns session loss into
 * local broadcasts. login is guarded by isLogin. On success it registers this object for
 * user-status events, sets the nickname, uploads offline-push config and refreshes the badge. It
 * then fetches messages newer than the latest stored one and inserts them into the local database.
 * Whether that sync succeeds or fails, it then enables MsgParser's task and runs it. Signature
 * expiry, forced logout and non-retried login errors become broadcasts for the UI.
 */
package info.cd120.app.doctor.lib_module.im

import android.content.Intent

import com.tencent.TIMManager
import com.tencent.TIMUserStatusListener
import com.tencent.ilivesdk.ILiveCallBack
import com.tencent.ilivesdk.ILiveSDK
import com.tencent.ilivesdk.core.ILiveLoginManager

import info.cd120.app.doctor.lib_module.base.BaseApplication
import info.cd120.app.doctor.lib_module.data.SyncMsgReq
import info.cd120.app.doctor.lib_module.db.HytDatabase
import info.cd120.app.doctor.lib_module.http.ApiService
import info.cd120.app.doctor.lib_module.utils.BadgerHelper
import info.cd120.app.doctor.lib_module.utils.Globals
import info.cd120.app.doctor.lib_module.utils.SentryManager
import info.cd120.app.doctor.lib_module.utils.log.LogTools

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 腾讯IM 登录及用户状态监听
 */
object IMLogin : TIMUserStatusListener {

    /**
     * Called by the SDK once login has registered this listener; it sends the same action and text
     * as the non-retried login error branch, so receivers cannot tell the two apart.
     */
    override fun onUserSigExpired() {
        LogTools.writeLog(TAG, "User sig expired.")
        val intent = Intent("info.cd120.app.doctor.IM.SIG_EXPIRED")
        intent.putExtra("data", "登录已过期，请重新登录！")
        Globals.localBroadcastManager.sendBroadcast(intent)
    }

    /**
     * Uses its own KICK_OUT action, so receivers can show the other-device message instead of the
     * expiry one.
     */
    override fun onForceOffline() {
        // 踢出下线通知
        LogTools.writeLog(TAG, "Force offline.")
        val intent = Intent("info.cd120.app.doctor.IM.KICK_OUT")
        intent.putExtra("data", "强制下线通知：\n账号在其他设备登录，请重新登录！")
        Globals.localBroadcastManager.sendBroadcast(intent)
    }

    private var TAG = "IMLogin"

    /**
     * Set true only in the login success callback and false in logout; after a failed login it
     * stays false, so login can be called again.
     */
    private var isLogin = false

    /**
     * Last signature passed to login, kept even if that login fails; only this object can change
     * it.
     */
    var sig: String? = null
        private set

    fun login(userId: String, sig: String, nickName: String) {
        if (!isLogin) {
            this.sig = sig
            LogTools.writeLog(TAG, "Start im login...")
            LogTools.writeLog(TAG, "userId: $userId")
            ILiveSDK.getInstance().setCaptureMode(1)
            //启动登录
            ILiveLoginManager.getInstance().iLiveLogin(userId, sig, object : ILiveCallBack<Any> {

                override fun onSuccess(data: Any?) {
                    isLogin = true
                    LogTools.writeLog(TAG, "Oh yeah, login success.")
                    //监听用户状态（签名过期、被踢下线）
                    TIMManager.getInstance().userStatusListener = this@IMLogin
                    IM.setNickName(nickName)
                    IMOfflinePushManager.uploadConfig()

                    BadgerHelper.check(BaseApplication.context)

                    //同步消息记录
                    val lastMsgDate = HytDatabase.messageDao.findLatestMsgDate(userId)
                    // The request carries the time in epoch milliseconds of the newest stored
                    // message for userId, or 0 when none is stored; that lookup runs on the login
                    // callback's thread, not on the io scheduler.
                    ApiService.get().syncMsg(SyncMsgReq(userId, if (lastMsgDate == null) 0 else lastMsgDate.time))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                // Only code "1" counts as success; any other code inserts nothing
                                // and sends no broadcast, but MsgParser is still started below.
                                if (it.code == "1") {
                                    it.data.forEach { d ->
                                        val msg = SyncMsgParser.parse(d)
                                        // Items that SyncMsgParser returns as null are skipped,
                                        // and the rest of the batch is still inserted.
                                        msg?.let { m -> HytDatabase.messageDao.insert(m) }
                                    }

                                    // The badge is recounted after the inserts, so it includes the
                                    // synced messages.
                                    BadgerHelper.check(BaseApplication.context)

                                    val intent = Intent("info.cd120.app.doctor.lib_module.SYNC_MSG_SUCCESS")
                                    Globals.localBroadcastManager.sendBroadcast(intent)
                                }
                                // Both the success and the error branch enable and run MsgParser's
                                // task, so live message handling starts only after the sync
                                // attempt ends.
                                MsgParser.setCanRunTask(true)
                                MsgParser.runTask()
                            }, {
                                MsgParser.setCanRunTask(true)
                                MsgParser.runTask()
                                SentryManager.capture("IM登录同步消息异常：${it.message}")
                            })
                }

                override fun onError(module: String, errCode: Int, errMsg: String?) {
                    SentryManager.capture("IM登录失败：module-->$module ,errorCode-->$errCode ,errMsg-->$errMsg")
                    LogTools.writeLog(TAG, "Oops, login error.")
                    LogTools.writeLog(TAG, "errCode: $errCode , errMsg: $errMsg")
                    // 6208 时重新登录，其余错误按登录过期处理
                    if (module == "IMSDK" && errCode == 6208) {
                        login(userId, sig, nickName)
                    } else {
                        // Every other error is broadcast as an expired login, with the same action
                        // and text as onUserSigExpired.
                        val intent = Intent("info.cd120.app.doctor.IM.SIG_EXPIRED")
                        intent.putExtra("data", "登录已过期，请重新登录！")
                        Globals.localBroadcastManager.sendBroadcast(intent)
                    }
                }
            })
        }
    }

    fun logout() {
        LogTools.writeLog(TAG, "Logout.")
        // Cleared before the SDK replies, so login can start again even if logout fails.
        isLogin = false
        ILiveLoginManager.getInstance().iLiveLogout(object : ILiveCallBack<Any> {

            override fun onSuccess(data: Any) {
                LogTools.writeLog(TAG, "Logout success.")
            }

            override fun onError(module: String, errCode: Int, errMsg: String) {
            }
        })
    }

    /**
     * Returns an empty string, not null, when the SDK reports no logged-in user.
     */
    fun getUserId(): String {
        return TIMManager.getInstance().loginUser ?: ""
    }
}
