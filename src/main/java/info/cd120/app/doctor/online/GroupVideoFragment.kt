/*
 * Runs a multi-party video call screen: it owns a VideoLayout of per-user tiles, drives
 * VideoManager for local camera, microphone and speaker, and can lend the layout to
 * FloatingManager as an overlay and take it back. Control starts in start(), which attaches the
 * fragment with its CallData and optional member list. initEvent then registers listeners, sets
 * the launcher title and timer, and either reclaims a floating layout or enters the room afresh.
 * VideoListener reacts to the room: entering labels tiles and invites the other members, and
 * exiting tears everything down. The videoLayout field is shared state that moves between the
 * fragment's container and the floating window.
 */
package info.cd120.app.doctor.online

import android.Manifest
import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.provider.Settings
import android.support.annotation.IdRes
import android.support.constraint.ConstraintLayout
import android.support.v4.app.FragmentManager
import android.view.View
import android.view.ViewGroup
import android.widget.Chronometer
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.tencent.trtc.TRTCCloudListener

import info.cd120.app.doctor.AppHelper
import info.cd120.app.doctor.R
import info.cd120.app.doctor.base.BaseFragmentV2
import info.cd120.app.doctor.lib_module.data.CallData
import info.cd120.app.doctor.lib_module.data.QueryVideoLauncherReq
import info.cd120.app.doctor.lib_module.data.VideoLauncher
import info.cd120.app.doctor.lib_module.data.VideoMember
import info.cd120.app.doctor.lib_module.db.entity.HytMessage
import info.cd120.app.doctor.lib_module.im.IMLogin
import info.cd120.app.doctor.lib_module.utils.PermissionHelperV2
import info.cd120.app.doctor.lib_module.utils.ToastUtils
import info.cd120.app.doctor.lib_module.utils.VideoManager
import info.cd120.app.doctor.lib_module.video.CallStatus
import info.cd120.app.doctor.lib_module.video.IMCallListenerAdapter
import info.cd120.app.doctor.lib_module.video.IMCallManager
import info.cd120.app.doctor.utils.AlertDialogUtils
import info.cd120.app.doctor.utils.FloatingManager
import info.cd120.app.doctor.view.VideoLayout

import io.reactivex.functions.Consumer

import org.json.JSONObject

class GroupVideoFragment : BaseFragmentV2() {
    override fun getLayoutId(): Int =  R.layout.team_video_layout
    /**
     * Lazy, so requireContext runs on first use and throws if the fragment is not attached at that
     * moment.
     */
    private val _context by lazy {
        requireContext()
    }
    private var videoLauncher: VideoLauncher? = null

    /**
     * start() always puts this argument, so the double unwrap only fails if the fragment is
     * created some other way.
     */
    private val data: CallData by lazy {
        arguments!!.getParcelable<CallData>("data")!!
    }

    /**
     * Null when start() was given no list; whether the list is present is what decides the
     * launcher role below.
     */
    private val members: ArrayList<VideoMember>? by lazy {
        arguments!!.getParcelableArrayList<VideoMember>("members")
    }

    /**
     * Assigned either in enterRoom or in an endFloating callback; any use before one of those runs
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var videoLayout: VideoLayout
    private val videoListener = VideoListener()
    /**
     * True for any non-null list, even an empty one; an empty list still takes the launcher branch
     * here, while enterRoom then falls back to the own tile alone.
     */
    private val launcher by lazy {
        members != null
    }

    /**
     * The video listener is registered before enterRoom so that onEnterRoom, which starts the
     * timer and sends invitations, is not missed.
     */
    override fun initEvent() {
        VideoManager.addVideoListener(videoListener)


        IMCallManager.addCallListener(callListener)
        // Every VideoLauncher value that arrives through mHttp replaces videoLauncher and the
        // title, so a later value overrides the title set in the launcher branch.
        mHttp?.of(VideoLauncher::class.java)?.subscribe(Consumer {
            videoLauncher = it
            view!!.findViewById<TextView>(R.id.title).text = "${it.doctorName}发起的视频"
        })

        if (launcher) {
            // extFeilds must be a JSON object with a "name" string; otherwise JSONObject or
            // getString throws and initEvent stops here.
            val extFeilds = data.data.extFeilds
            val jsonObject = JSONObject(extFeilds)
            view!!.findViewById<TextView>(R.id.title).text =
                    "${jsonObject.getString("name")}发起的视频"
            val doc = AppHelper.getUserInfo().doctorLoginInfo
            videoLauncher = VideoLauncher(
                    doc.doctorId,
                    doc.doctorName
            )
        } else {
            // A joiner has no launcher locally, so the title and videoLauncher depend on a
            // VideoLauncher arriving through the subscription above.
            mHttp?.silencePost(QueryVideoLauncherReq(data.roomId.toString()))
        }

        val now = SystemClock.elapsedRealtime()
        val startTime = VideoManager.startTime
        // A positive startTime means a call is already running, so the chronometer resumes from
        // it; for example, startTime 10000 and now 70000 shows 01:00 at once. Otherwise the base
        // is now and counting waits for onEnterRoom.
        if (startTime > 0) {
            view!!.findViewById<Chronometer>(R.id.timer).apply {
                base = startTime
            }.start()
        } else {
            view!!.findViewById<Chronometer>(R.id.timer).apply {
                base = now
            }
        }
        // When the call is shown as a floating window, the existing layout is taken back instead
        // of entering the room again, and initView rewires the controls to it.
        if (FloatingManager.isFloating) {
            FloatingManager.endFloating {
                videoLayout = it
                initView()

                videoLayout.restore()
                view!!.findViewById<FrameLayout>(R.id.video_container).addView(
                        it,
                        ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                )
            }
        } else {
            enterRoom()
        }
    }

    /**
     * Requires videoLayout to be assigned; both callers set it first.
     */
    private fun initView() {

        videoLayout.setModeChangeListener(object : VideoLayout.ModeChangeListener {
            // Mode 0 hides the grid button and any other mode shows it; tapping that button
            // returns to mode 0, and hide() uses mode 2.
            override fun onChange(it: Int) {
                view!!.findViewById<ImageView>(R.id.iv_grid).apply {
                    visibility = if (it == 0) View.GONE else View.VISIBLE
                }
            }
        })
        // Posted so the header has been measured; before layout its height would be 0.
        videoLayout.post {
            videoLayout.setGridTopPadding(view!!.findViewById<ConstraintLayout>(R.id.header).height)
        }
        view!!.findViewById<ImageView>(R.id.iv_grid).setOnClickListener {
            videoLayout.switchMode(0)
        }

        view!!.findViewById<ImageView>(R.id.qiehuansxt).setOnClickListener {
            VideoManager.switchCamera()
        }
        view!!.findViewById<TextView>(R.id.jingyin).setOnClickListener {
            permissionHelper.getPermission(object : PermissionHelperV2.CallBack {
                // After toggling, the tile's mute mark is set to the inverse of the new
                // local-audio state, keeping tile and button in step.
                override fun onGranted() {
                    VideoManager.enableAudioVolumeEvaluation()
                    VideoManager.switchLocalAudio()
                    muteBtnStatus()
                    // find on the own user id is unwrapped with !!, relying on enterRoom or the
                    // restored layout always holding an item for IMLogin.getUserId().
                    videoLayout.find(IMLogin.getUserId())!!.setMute(!VideoManager.isLocalAudio())
                }

                override fun onDenied(shouldShowRequestPermissionRationale: Boolean) {
                    if (!shouldShowRequestPermissionRationale) {
                        AlertDialogUtils.gentle(mThis, "麦克风权限被拒绝，请到系统设置中手动打开相应权限。")
                    }
                }

            }, Manifest.permission.RECORD_AUDIO)

        }
        view!!.findViewById<TextView>(R.id.shexiangtou).setOnClickListener {
            permissionHelper.getPermission(object : PermissionHelperV2.CallBack {
                override fun onGranted() {
                    // Unwrapped with !! because the own tile is expected to exist once enterRoom
                    // or the restored layout has run.
                    val item = videoLayout.find(IMLogin.getUserId())!!
                    VideoManager.switchLocalVideo(item.videoView)
                    cameraBtnStatus()
                    // Re-applies the mute mark to the own tile after video is switched on.
                    if (VideoManager.isLocalVideo()) {
                        item.setMute(!VideoManager.isLocalAudio())
                    }
                }

                override fun onDenied(shouldShowRequestPermissionRationale: Boolean) {
                    if (!shouldShowRequestPermissionRationale) {
                        AlertDialogUtils.gentle(mThis, "摄像头权限被拒绝，请到系统设置中手动打开相应权限。")
                    }
                }

            }, Manifest.permission.CAMERA)
        }

        // The lambda ends with Unit so its type is () -> Unit; it is called once for the initial
        // icon and again after each route switch.
        val mStatus = {
            view!!.findViewById<TextView>(R.id.mainti).setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    if (VideoManager.isSpeaker()) R.drawable.icon_enable_mianti else R.drawable.icon_mianti,
                    0,
                    0
            )
            Unit
        }
        mStatus()
        view!!.findViewById<TextView>(R.id.mainti).setOnClickListener {
            VideoManager.switchAudioRoute()
            mStatus()
        }
        view!!.findViewById<TextView>(R.id.guaduan).setOnClickListener {
            endVideo()
        }
        // The result is ignored; the fragment hides itself only when overlay drawing is allowed.
        view!!.findViewById<ImageView>(R.id.suoxiao).setOnClickListener {
            checkCanFloat()
        }

        view!!.findViewById<TextView>(R.id.cygl).setOnClickListener {
            // Member management opens only after the fragment has hidden into a floating window;
            // without overlay permission only the settings dialog appears.
            if (checkCanFloat()) {
                TeamMemberManagerActivity.launch(_context, data, videoLauncher)
            }
        }
        // The empty listener makes the bar clickable, so taps on it are consumed and do not fall
        // through to the views underneath.
        view!!.findViewById<ConstraintLayout>(R.id.controller).setOnClickListener { }
    }

    private val permissionHelper by lazy { PermissionHelperV2(this) }
    /**
     * Builds a fresh layout, fills it with tiles, starts local media and joins the room. It is
     * used only when nothing is floating.
     */
    private fun enterRoom() {

        videoLayout = VideoLayout(mThis)
        view!!.findViewById<FrameLayout>(R.id.video_container).addView(
                videoLayout, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )
        )

        // The launcher lays out every invited member up front; a joiner with no list starts with
        // only its own tile. The launcher's list is expected to contain itself, since
        // find(IMLogin.getUserId()) below is unwrapped with !!.
        if (members != null && members!!.isNotEmpty()) {
            members!!.map {
                it.sdkAccount
            }.forEach {
                videoLayout.addVideoItem(it)
            }
        } else {
            videoLayout.addVideoItem(IMLogin.getUserId())
        }

        // The own tile is fetched once and captured by the permission callback, which may run
        // later.
        val item = videoLayout.find(IMLogin.getUserId())!!
        // The callback runs once for each permission. Camera starts the preview only if granted,
        // but the button icon is refreshed either way. Audio that is granted starts capture and
        // unmutes the tile; when denied, the tile is shown muted.
        permissionHelper.requestEach({
            when (it.name) {
                Manifest.permission.CAMERA -> {
                    if (it.granted) {
                        VideoManager.startLocalVideo(item.videoView)
                    }
                    cameraBtnStatus()
                }
                Manifest.permission.RECORD_AUDIO -> {

                    if (it.granted) {
                        VideoManager.enableAudioVolumeEvaluation()
                        VideoManager.startLocalAudio()
                        item.setMute(false)
                    } else {
                        item.setMute(true)
                    }
                    muteBtnStatus()
                }
            }
        }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        // Joining is requested without waiting for the permission results above.
        VideoManager.startVideo(data.roomId, true)


        // Runs last, after the layout and its tiles exist.
        initView()
    }

    /**
     * The enabled icon reflects VideoManager's current local-video state.
     */
    private fun cameraBtnStatus() {
        view!!.findViewById<TextView>(R.id.shexiangtou).setCompoundDrawablesWithIntrinsicBounds(
                0,
                if (VideoManager.isLocalVideo()) R.drawable.icon_enable_shexiangtou else R.drawable.icon_shexiangtou,
                0,
                0
        )
    }

    /**
     * The icon is the inverse of the camera button: icon_enable_jingyin shows when local audio is
     * off.
     */
    private fun muteBtnStatus() {
        view!!.findViewById<TextView>(R.id.jingyin).setCompoundDrawablesWithIntrinsicBounds(
                0,
                if (VideoManager.isLocalAudio()) R.drawable.icon_jingyin else R.drawable.icon_enable_jingyin,
                0,
                0
        )
    }

    /**
     * Only asks VideoManager to end the call; the fragment itself is removed later by onExitRoom
     * through finish().
     */
    private fun endVideo() {
        AlertDialogUtils.show(
                mThis,
                "您确认退出本次视频会议？",
                DialogInterface.OnClickListener { _, _ ->
                    VideoManager.endVideo()
                }
        )
    }

    private fun checkCanFloat(): Boolean {
        // Below API 23 no overlay check is made and floating starts immediately.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(
                        _context
                )
        ) {
            AlertDialogUtils.show(
                    _context,
                    "温馨提示",
                    "展示悬浮窗需要获得系统授权",
                    "前往授权",
                    DialogInterface.OnClickListener { _, _ ->
                        val uri = Uri.parse(
                                "package:${_context.packageName}"
                        )
                        val intent = Intent(
                                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                uri
                        )
                        // Request code 1 is matched in onActivityResult.
                        startActivityForResult(intent, 1)
                    }
            )
            // Tells callers the window was not hidden, so dependent actions such as opening member
            // management are skipped.
            false
        } else {
            hide()
            true
        }
    }

    /**
     * Only Android 6.0 and later reach the overlay settings screen, so canDrawOverlays is not
     * guarded here. After permission is granted it only hides; an action that triggered the
     * request is not resumed.
     */
    @SuppressLint("NewApi")
    override fun onActivityResult(
            requestCode: Int,
            resultCode: Int,
            data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 1) {
            if (Settings.canDrawOverlays(_context)) {
                hide()
            }
        }
    }

    private fun finish() {
        // Removed synchronously so the fragment is gone even if state has already been saved.
        fragmentManager?.beginTransaction()?.remove(this)?.commitNowAllowingStateLoss()
    }

    /**
     * The fragment is hidden, not removed, so its listeners stay registered while the layout,
     * switched to mode 2, lives in the floating window.
     */
    private fun hide() {
        fragmentManager?.beginTransaction()?.hide(this)?.commit()
        videoLayout.switchMode(2)
        FloatingManager.startFloating(data, videoLayout)
    }

    /**
     * Does nothing unless floating. It reclaims and restores the layout, then shows the fragment
     * again; initView is not rerun.
     */
    fun show() {
        if (FloatingManager.isFloating) {
            FloatingManager.endFloating {
                videoLayout = it
                videoLayout.restore()
                view!!.findViewById<FrameLayout>(R.id.video_container)
                        .addView(
                                it,
                                ViewGroup.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT
                                )
                        )
                fragmentManager?.beginTransaction()?.show(this)?.commit()
            }
        }
    }

    inner class VideoListener : TRTCCloudListener() {
        /**
         * The own tile gets a fixed label and ONLINE status. For the launcher, for example members
         * [self, B, C] gives B and C tiles their names and CALL status, then makeMultiCall([B, C],
         * data.data). Accounts are collected even if no tile matches, and no call is made when
         * only self is listed.
         */
        override fun onEnterRoom(elapsed: Long) {
            view!!.findViewById<Chronometer>(R.id.timer).start()
            videoLayout.find(IMLogin.getUserId())?.apply {
                name = "我"
                status = CallStatus.ONLINE
            }

            if (members != null) {
                members!!
                        .filter {
                            !VideoManager.isSelf(it.sdkAccount)
                        }
                        .map {
                            it.sdkAccount.apply {
                                videoLayout.find(this)?.let { item ->
                                    item.name = it.name
                                    item.status = CallStatus.CALL
                                }
                            }
                        }
                        .toTypedArray()
                        .let {
                            if (it.isNotEmpty()) {
                                IMCallManager.makeMultiCall(it, data.data)
                            }
                        }
            }
        }

        override fun onExitRoom(reason: Int) {
            // Leaving the room for any reason closes a floating window, unregisters the tiles and
            // removes the fragment at once with commitNowAllowingStateLoss.
            FloatingManager.endFloating {}
            videoLayout.release()
            this@GroupVideoFragment.finish()
        }

    }

    /**
     * Shows the busy member's name; a joiner has no list, so nothing is shown, and a null sender
     * throws.
     */
    private val callListener = object : IMCallListenerAdapter() {

        override fun onBusy(msg: HytMessage) {
            members?.find {
                it.sdkAccount == msg.sender!!
            }?.run {
                ToastUtils.center(mThis, "${name}正在视频通话中，请稍后重试")
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with addCallListener in initEvent.
        IMCallManager.removeCallListener(callListener)
    }

    companion object {
        /**
         * A null members list marks the fragment as a joiner. The add is committed asynchronously,
         * so the returned fragment has not run initEvent yet.
         */
        fun start(
                ft: FragmentManager,
                callData: CallData,
                @IdRes containerId: Int,
                members: ArrayList<VideoMember>?
        ): GroupVideoFragment {
            return GroupVideoFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("data", callData)
                    putParcelableArrayList("members", members)
                }

                ft.beginTransaction()
                        .add(containerId, this)
                        .commitAllowingStateLoss()
            }
        }
    }
}
