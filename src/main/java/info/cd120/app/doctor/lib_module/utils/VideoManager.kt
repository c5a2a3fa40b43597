/*
 * A singleton that drives one TRTC video call. startVideo gets the shared TRTCCloud, attaches a
 * single internal listener and enters a room. That listener updates the call state (users,
 * startTime, video) and then passes each event on to the registered videoListeners. Leaving the
 * room, through endVideo or error -3301, runs release. release destroys the SDK instance, resets
 * the local flags, and is followed by clearing every listener and resetting IMCallManager. The
 * camera, microphone and audio-route toggles keep their own flags, so the is* getters report the
 * last requested state rather than querying the SDK.
 */
package info.cd120.app.doctor.lib_module.utils

import android.os.Bundle
import android.os.SystemClock
import com.tencent.liteav.device.TXDeviceManager
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tencent.trtc.TRTCCloud
import com.tencent.trtc.TRTCCloudDef
import com.tencent.trtc.TRTCCloudListener
import info.cd120.app.doctor.lib_module.base.BaseApplication
import info.cd120.app.doctor.lib_module.im.IM
import info.cd120.app.doctor.lib_module.im.IMLogin
import info.cd120.app.doctor.lib_module.video.IMCallManager

object VideoManager {

    /**
     * Created lazily by getCloud and set to null by release, so the first getCloud after a call
     * builds a fresh instance.
     */
    private var trtcCloud: TRTCCloud? = null

    private val listener = object : TRTCCloudListener() {

        override fun onEnterRoom(result: Long) {
            // Uses elapsedRealtime, so the time since entry is not affected by wall-clock changes.
            startTime = SystemClock.elapsedRealtime()
            video = true

            for (_listener in videoListeners) {
                _listener.onEnterRoom(result)
            }
        }

        override fun onExitRoom(reason: Int) {
            startTime = 0
            video = false
            // release runs before the listeners are told of the exit, so by then users is already
            // null.
            release()

            for (_listener in videoListeners) {
                _listener.onExitRoom(reason)
            }
            // All listeners are dropped after each call, so they must register again before the
            // next startVideo.
            videoListeners.clear()
            IMCallManager.resetCall()
        }

        override fun onRemoteUserEnterRoom(userId: String) {
            // users is null outside a call; a join then goes untracked, but the listeners still
            // hear of it.
            users?.add(VideoUser(userId))

            for (_listener in videoListeners) {
                _listener.onRemoteUserEnterRoom(userId)
            }
        }

        override fun onRemoteUserLeaveRoom(userId: String, reason: Int) {
            users?.let {
                findUser(userId)?.let { videoUser ->
                    it.remove(videoUser)
                }
            }

            for (_listener in videoListeners) {
                _listener.onRemoteUserLeaveRoom(userId, reason)
            }
        }

        override fun onUserVideoAvailable(userId: String, available: Boolean) {
            // findUser gives null for unknown ids, so the flag update is skipped and only the
            // listeners are notified.
            findUser(userId)?.let {
                it.video = available
            }

            for (_listener in videoListeners) {
                _listener.onUserVideoAvailable(userId, available)
            }
        }

        override fun onUserAudioAvailable(userId: String, available: Boolean) {
            findUser(userId)?.let {
                it.audio = available
            }

            for (_listener in videoListeners) {
                _listener.onUserAudioAvailable(userId, available)
            }
        }

        override fun onError(errCode: Int, errMsg: String, extInfo: Bundle?) {
            // Error -3301 ends the call through exitRoom, which leads to onExitRoom and release;
            // other errors are only reported to Sentry.
            if (errCode == -3301) {
                endVideo()
            } else {
                SentryManager.capture("视频通话出错：$errCode, $errMsg")
            }
        }

        override fun onUserVoiceVolume(userVolumes: ArrayList<TRTCCloudDef.TRTCVolumeInfo>, totalVolume: Int) {
            for (_listener in videoListeners) {
                _listener.onUserVoiceVolume(userVolumes, totalVolume)
            }
        }
    }

    var users: ArrayList<VideoUser>? = null
        private set

    var startTime: Long = 0
        get() = if (field > 0) field else 0
        private set

    private var groupVideo = false

    private var video = false

    private var speaker = true

    private var localAudio = false

    private var localVideo = false

    private fun getCloud(): TRTCCloud {
        if (trtcCloud == null) {
            trtcCloud = TRTCCloud.sharedInstance(BaseApplication.context)
        }
        return trtcCloud!!
    }

    fun findUser(userId: String): VideoUser? {
        users?.let {
            return it.find { user ->
                user.userId == userId
            }
        }
        return null
    }

    fun isVideo(): Boolean {
        return video
    }

    /**
     * Being a set, the same listener added twice is notified once.
     */
    private val videoListeners: MutableSet<TRTCCloudListener> by lazy { mutableSetOf() }

    /**
     * 注册视频回调
     */
    fun addVideoListener(listener: TRTCCloudListener) {
        videoListeners.add(listener)
    }

    /**
     * 移除视频回调
     */
    fun removeVideoListener(listener: TRTCCloudListener) {
        videoListeners.remove(listener)
    }

    /**
     * 开启视频
     *
     * @param roomId 房间id
     * @param isGroupVideo 是否为群聊
     */
    fun startVideo(roomId: Int, isGroupVideo: Boolean) {
        // Each call starts with a new, empty user list, which fills as remote users join.
        users = arrayListOf()
        groupVideo = isGroupVideo

        // The listener is attached before enterRoom so that the onEnterRoom callback reaches it.
        getCloud().setListener(listener)

        val params = TRTCCloudDef.TRTCParams()
        params.sdkAppId = IM.APP_ID
        params.userId = IMLogin.getUserId()
        params.userSig = IMLogin.sig
        params.roomId = roomId
        getCloud().enterRoom(params, TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL)

        // Resets the flag together with the route, because switchAudioRoute decides which way to
        // toggle from this flag.
        speaker = true
        getCloud().setAudioRoute(TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER)
    }

    fun enableAudioVolumeEvaluation() {
        // Asks the SDK for volume reports every 500 ms, which reach listeners through
        // onUserVoiceVolume.
        getCloud().enableAudioVolumeEvaluation(500)
    }

    /**
     * 结束视频
     */
    fun endVideo() {
        getCloud().exitRoom()
    }

    /**
     * 开关本地视频
     */
    fun switchLocalVideo(videoView: TXCloudVideoView) {
        // Toggles from the cached flag, not from the SDK, so the flag must stay in step with
        // startLocalVideo and stopLocalVideo.
        if (localVideo) {
            stopLocalVideo()
        } else {
            startLocalVideo(videoView)
        }
    }

    /**
     * 开始视频画面采集预览
     */
    fun startLocalVideo(videoView: TXCloudVideoView) {
        getCloud().muteLocalVideo(false)
        getCloud().setLocalViewFillMode(TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL)
        getCloud().startLocalPreview(true, videoView)
        localVideo = true
    }

    /**
     * 结束视频画面采集预览
     */
    fun stopLocalVideo() {
        getCloud().muteLocalVideo(true)
        getCloud().stopLocalPreview()
        localVideo = false
    }

    /**
     * 视频是否开启
     */
    fun isLocalVideo(): Boolean {
        return localVideo
    }

    /**
     * 开关本地音频
     */
    fun switchLocalAudio() {
        if (localAudio) {
            stopLocalAudio()
        } else {
            startLocalAudio()
        }
    }

    /**
     * 开启本地音频
     */
    fun startLocalAudio() {
        getCloud().startLocalAudio(2)
        getCloud().muteLocalAudio(false)
        localAudio = true
    }

    /**
     * 关闭本地音频
     */
    fun stopLocalAudio() {
        // Only mutes the microphone and does not stop the audio capture started in
        // startLocalAudio.
        getCloud().muteLocalAudio(true)
        localAudio = false
    }

    /**
     * 麦克风是否打开
     */
    fun isLocalAudio(): Boolean {
        return localAudio
    }

    /**
     * 切换摄像头
     */
    fun switchCamera() {
        val deviceManager: TXDeviceManager = getCloud().deviceManager
        // Always switches to the camera facing the opposite way from the current one.
        deviceManager.switchCamera(!deviceManager.isFrontCamera)
    }

    /**
     * 开关远端画面
     */
    fun muteRemote(userId: String, videoView: TXCloudVideoView, mute: Boolean) {
        if (mute) {
            getCloud().stopRemoteView(userId)
        } else {
            getCloud().startRemoteView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, videoView)
        }
    }

    /**
     * 切换扬声器
     */
    fun switchAudioRoute() {
        if (speaker) {
            getCloud().setAudioRoute(TRTCCloudDef.TRTC_AUDIO_ROUTE_EARPIECE)
            speaker = false
        } else {
            getCloud().setAudioRoute(TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER)
            speaker = true
        }
    }

    fun isSpeaker(): Boolean {
        return speaker
    }

    /**
     * 释放资源
     */
    fun release() {
        // The speaker flag is not reset here; startVideo sets it back to true for the next call.
        users?.clear()
        users = null
        getCloud().setListener(null)
        TRTCCloud.destroySharedInstance()
        trtcCloud = null
        localAudio = false
        localVideo = false
    }

    /**
     * 是否为自己
     */
    @JvmStatic
    fun isSelf(userId: String): Boolean {
        return userId == IMLogin.getUserId()
    }

}
