/*
 * Runs one video call in a fragment whose arguments come from start(). Once the view exists it
 * wires the buttons, registers an IM call listener, and asks for camera and microphone permission;
 * enterRoom runs only after both are granted. Room callbacks drive the rest: a remote user joining
 * shows the call UI and starts the timer and the stream-mixing loop. Rejection, busy, hang-up, a
 * remote user leaving or an OK result from CallActivity all call endVideo. onExitRoom stops the
 * mixing loop through mIsStopMixing and mMixDisposable, then removes the fragment.
 */
package info.cd120.app.doctor.online

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.support.annotation.IdRes
import android.support.constraint.ConstraintLayout
import android.support.constraint.Group
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.TextView

import com.tencent.rtmp.ui.TXCloudVideoView
import com.tencent.trtc.TRTCCloudListener

import info.cd120.app.doctor.R
import info.cd120.app.doctor.lib_module.data.CallData
import info.cd120.app.doctor.lib_module.data.TxmixedFlowReq
import info.cd120.app.doctor.lib_module.data.TxmixedFlowRes
import info.cd120.app.doctor.lib_module.db.entity.HytMessage
import info.cd120.app.doctor.lib_module.http.ApiService
import info.cd120.app.doctor.lib_module.utils.PermissionHelper
import info.cd120.app.doctor.lib_module.utils.ToastUtils
import info.cd120.app.doctor.lib_module.utils.VideoManager
import info.cd120.app.doctor.lib_module.video.IMCallCallback
import info.cd120.app.doctor.lib_module.video.IMCallListenerAdapter
import info.cd120.app.doctor.lib_module.video.IMCallManager

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class VideoFragment : Fragment() {

    /**
     * Read lazily from the arguments set in start(); a fragment created any other way throws on
     * first access because of arguments!!.
     */
    private val data by lazy {
        arguments!!.getParcelable<CallData>("data")
    }
    /**
     * Decides in onEnterRoom whether this side opens CallActivity.
     */
    private val isCall: Boolean by lazy {
        arguments!!.getBoolean("call")
    }
    private val ctx: Context by lazy {
        requireContext()
    }

    /**
     * Holds only the latest mix request; mIsStopMixing is checked before each new request and set
     * by onExitRoom.
     */
    private var mMixDisposable: Disposable? = null
    private var mIsStopMixing = false


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.hx_video_layout, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A no-op listener makes the preview clickable, so taps on it are consumed by the preview
        // itself.
        view!!.findViewById<TXCloudVideoView>(R.id.local)
            .setOnClickListener {}
        view!!.findViewById<ImageView>(R.id.online_toggle)
            .setOnClickListener(mToggleCameraClickListener)
        view!!.findViewById<TextView>(R.id.tv_toggle)
            .setOnClickListener(mToggleCameraClickListener)
        view!!.findViewById<TextView>(R.id.tv_hang)
            .setOnClickListener(mHangClickListener)
        view!!.findViewById<ImageView>(R.id.hang)
            .setOnClickListener(mHangClickListener)
        view!!.findViewById<ImageView>(R.id.minimize)
            .setOnClickListener { minView() }

        // Removed again in onDestroyView; a rejection or busy reply from the peer ends the video.
        IMCallManager.addCallListener(listenerAdapter)

        // If either permission is refused, enterRoom never runs and the room is not joined.
        PermissionHelper(this)
            .getPermission(object : PermissionHelper.CallBack {
                override fun onGranted() {
                    enterRoom()
                }
            }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
    }

    /**
     * Does nothing when the view is not created yet or is already destroyed, since view is null
     * then.
     */
    fun setHint(text: String) {
        view?.findViewById<TextView>(R.id.top_hint)?.text = text
    }

    private val listenerAdapter = object : IMCallListenerAdapter() {
        override fun onRejcted(imMessage: HytMessage) {
            endVideo()
        }

        override fun onBusy(imMessage: HytMessage) {
            endVideo()
        }
    }

    /**
     * The listener is added before startVideo, so room callbacks raised by joining reach this
     * fragment.
     */
    private fun enterRoom() {
        val localView = view!!.findViewById<TXCloudVideoView>(R.id.local)
        VideoManager.startLocalVideo(localView)
        VideoManager.startLocalAudio()
        VideoManager.addVideoListener(videoListener)
        VideoManager.startVideo(data.roomId, false)
    }

    /**
     * Both listeners are removed so later callbacks do not reach view!!, which is null after this
     * point.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        VideoManager.removeVideoListener(videoListener)
        IMCallManager.removeCallListener(listenerAdapter)

    }


    /**
     * Relies on minView having stored the full-size params in the tag; called without that, the
     * tag is null and the cast throws.
     */
    private fun maxView() {
        val params = view!!.findViewById<TXCloudVideoView>(R.id.remote).tag as ViewGroup.LayoutParams
        view!!.findViewById<TXCloudVideoView>(R.id.remote).layoutParams = params
        view!!.findViewById<TXCloudVideoView>(R.id.remote).tag = null

        view!!.findViewById<TXCloudVideoView>(R.id.local).visibility = View.VISIBLE

        view!!.findViewById<ImageView>(R.id.minimize).visibility = View.VISIBLE
        view!!.findViewById<Group>(R.id.btn_group).visibility = View.VISIBLE
        view!!.findViewById<TXCloudVideoView>(R.id.remote).setOnClickListener(null)
    }

    /**
     * The remote view takes the local preview's own LayoutParams object, so both views share one
     * params instance until maxView.
     */
    private fun minView() {
        view!!.findViewById<TXCloudVideoView>(R.id.local).visibility = View.GONE
        view!!.findViewById<ImageView>(R.id.minimize).visibility = View.GONE
        view!!.findViewById<Group>(R.id.btn_group).visibility = View.GONE

        // The full-size params are kept in the tag so maxView() can restore them
        val maxParams = view!!.findViewById<TXCloudVideoView>(R.id.remote).layoutParams
        view!!.findViewById<TXCloudVideoView>(R.id.remote).tag = maxParams

        val minParams = view!!.findViewById<TXCloudVideoView>(R.id.local).layoutParams
        view!!.findViewById<TXCloudVideoView>(R.id.remote).layoutParams = minParams

        view!!.findViewById<TXCloudVideoView>(R.id.remote).setOnClickListener {
            maxView()
        }
    }

    /**
     * The fragment is not removed here; removal happens only in onExitRoom through finish().
     */
    private fun endVideo() {
        VideoManager.endVideo()
    }

    /**
     * Local video ends only after the hang-up succeeds; on error a toast shows the code and
     * description and the call stays up.
     */
    private val mHangClickListener = View.OnClickListener {
        IMCallManager.hangupCall(
            data.peer, data.data,
            object : IMCallCallback {
                override fun onSuccess() {
                    endVideo()
                }

                override fun onError(code: Int, desc: String) {
                    ToastUtils.makeShort("挂断错误：$code, $desc")
                }
            })
    }

    private val mToggleCameraClickListener = View.OnClickListener {
        VideoManager.switchCamera()
    }

    /**
     * commitAllowingStateLoss lets the removal go through even after the activity has saved its
     * state.
     */
    private fun finish() {
        fragmentManager?.beginTransaction()
            ?.remove(this)
            ?.commitAllowingStateLoss()
    }

    /**
     * Any OK result ends the video whatever the request code, though CallActivity is the only
     * activity started here, with code 1.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            endVideo()
        }
    }

    private inner class VideoListener : TRTCCloudListener() {
        override fun onEnterRoom(result: Long) {
            // Only the calling side opens CallActivity, and only once the room has been entered.
            if (isCall) startActivityForResult(CallActivity.newIntent(ctx, data), 1)
        }

        override fun onRemoteUserEnterRoom(userId: String) {
            view!!.findViewById<ConstraintLayout>(R.id.root).visibility = View.VISIBLE

            // Setting base to the current elapsed time restarts the timer at zero, shown through
            // the "通话：%s" format.
            view!!.findViewById<Chronometer>(R.id.chronometer).base =
                SystemClock.elapsedRealtime()
            view!!.findViewById<Chronometer>(R.id.chronometer).format = "通话：%s"
            view!!.findViewById<Chronometer>(R.id.chronometer).start()

            // This local name shadows the fragment's view property, so the fragment view is
            // reached through this@VideoFragment.
            val view = this@VideoFragment.view!!.findViewById<TXCloudVideoView>(R.id.remote)
            VideoManager.muteRemote(userId, view, false)

            startMix()
        }

        /**
         * Any remote user leaving ends the whole call, not only that user's stream.
         */
        override fun onRemoteUserLeaveRoom(userId: String, reason: Int) {
            val view = this@VideoFragment.view!!.findViewById<TXCloudVideoView>(R.id.remote)
            VideoManager.muteRemote(userId, view, true)

            endVideo()
        }

        override fun onExitRoom(reason: Int) {
            // The flag is set before disposing, so a callback already running that calls mix()
            // returns without a new request.
            mIsStopMixing = true
            mMixDisposable?.let {
                if (!it.isDisposed) {
                    it.dispose()
                }
            }
            finish()
        }
    }

    private val videoListener = VideoListener()

    private fun startMix() {
        mIsStopMixing = false
        // The first request waits 5 seconds; the scheduleDirect handle is not kept, so only the
        // flag can stop this pending call.
        Schedulers.io().scheduleDirect({ mix() }, 5, TimeUnit.SECONDS)
    }

    // Requests the mixed stream again until the server answers with code "1"
    private fun mix() {
        // Each retry is sent straight from the response callback with no delay: a code of "0"
        // sends another request, while "1" ends the loop. An error only prints its stack trace and
        // ends the loop too.
        if (!mIsStopMixing) {
            mMixDisposable = ApiService.get()
                .txmixedFlow(
                    TxmixedFlowReq(
                        data.businessCode,
                        data.businessId
                    )
                )
                .subscribeOn(Schedulers.io())
                .subscribe(Consumer<TxmixedFlowRes> { res ->
                    if (res.code != "1") {
                        mix()
                    }
                }, Consumer<Throwable> { t -> t.printStackTrace() })
        }
    }

    companion object {

        /**
         * The fragment is returned so the caller can use it later, for example to call setHint
         * once its view exists.
         */
        fun start(
            ft: FragmentManager, isCall: Boolean, callData: CallData, @IdRes containerId: Int
        ): VideoFragment {
            val fg = VideoFragment()
            val data = Bundle()
            data.putParcelable("data", callData)
            data.putBoolean("call", isCall)
            fg.arguments = data
            ft.beginTransaction()
                .add(containerId, fg)
                .commitAllowingStateLoss()
            return fg
        }
    }

}
