/*
 * Runs an outgoing call screen for the CallData in the intent: it shows the peer's avatar and
 * name, places the call through IMCallManager, and closes when the peer rejects, is busy or
 * answers, or when the caller hangs up. onCreate registers mListener before makeCall so the peer's
 * replies are caught, and onDestroy removes it and stops the ring. A successful makeCall posts a
 * VideoCallReq and starts ringing. A successful cancel returns RESULT_OK.
 */
package info.cd120.app.doctor.online

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import info.cd120.app.doctor.R
import info.cd120.app.doctor.lib_module.base.BaseActivity
import info.cd120.app.doctor.lib_module.data.CallData
import info.cd120.app.doctor.lib_module.data.VideoCallReq
import info.cd120.app.doctor.lib_module.db.entity.HytMessage
import info.cd120.app.doctor.lib_module.glide.ImageLoader
import info.cd120.app.doctor.lib_module.im.IMLogin
import info.cd120.app.doctor.lib_module.utils.ToastUtils
import info.cd120.app.doctor.lib_module.video.IMCallCallback
import info.cd120.app.doctor.lib_module.video.IMCallListenerAdapter
import info.cd120.app.doctor.lib_module.video.IMCallManager
import info.cd120.app.doctor.utils.RingManager

import kotlinx.android.synthetic.main.call_activity.*

class CallActivity : BaseActivity() {

    // Read lazily on first use from the "data" extra that newIntent writes; onCreate dereferences
    // it at once, so the extra must be present.
    private val mData by lazy { intent.getParcelableExtra<CallData>("data") }

    private val mListener = object : IMCallListenerAdapter() {
        // Rejection and busy both close the screen and then clear the call with resetCall. An
        // answer only closes the screen and leaves the call state as it is.
        override fun onRejcted(imMessage: HytMessage) {
            ToastUtils.center(mThis, "对方拒绝接听")
            finish()
            IMCallManager.resetCall()
        }

        override fun onBusy(imMessage: HytMessage) {
            ToastUtils.center(mThis, "对方忙")
            finish()
            IMCallManager.resetCall()
        }

        override fun onAnswered(imMessage: HytMessage) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.call_activity)
        ImageLoader.loadImage(mThis, mData.avatar, R.drawable.doctor_default, avatar)
        name.text = mData.name
        hang.setOnClickListener {
            IMCallManager.cancelCall(mData.peer, mData.data, object : IMCallCallback {
                override fun onError(code: Int, desc: String) {
                    ToastUtils.center(mThis, "取消失败，请重试")
                }

                override fun onSuccess() {
                    setResult(Activity.RESULT_OK)
                    finish()
                }

            })
        }
        IMCallManager.addCallListener(mListener)
        IMCallManager.makeCall(mData.peer, mData.data, object : IMCallCallback {
            override fun onError(code: Int, desc: String) {
                ToastUtils.center(mThis, "呼叫失败，请重试")
                finish()
            }

            override fun onSuccess() {
                // roomId is turned into a string and paired with the local IM user id, businessId
                // and peer.
                mHttp.silencePost(VideoCallReq(mData.roomId.toString(), IMLogin.getUserId(), mData.businessId, mData.peer))
                RingManager.startRing(mThis)
            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
        RingManager.stopRing()
        IMCallManager.removeCallListener(mListener)
    }

    // Left empty so Back cannot close the screen. It ends only through hang-up, a makeCall error
    // or a peer event.
    override fun onBackPressed() {

    }

    companion object {

        fun newIntent(context: Context, data: CallData): Intent {
            val intent = Intent(context, CallActivity::class.java)
            intent.putExtra("data", data)
            return intent
        }

    }

}
