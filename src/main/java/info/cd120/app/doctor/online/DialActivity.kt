package info.cd120.app.doctor.online

import android.content.Context
import android.content.Intent
import android.os.Bundle

import info.cd120.app.doctor.R
import info.cd120.app.doctor.lib_module.base.BaseActivity
import info.cd120.app.doctor.lib_module.data.CallData
import info.cd120.app.doctor.lib_module.db.entity.HytMessage
import info.cd120.app.doctor.lib_module.glide.ImageLoader
import info.cd120.app.doctor.lib_module.utils.ToastUtils
import info.cd120.app.doctor.lib_module.video.IMCallCallback
import info.cd120.app.doctor.lib_module.video.IMCallListenerAdapter
import info.cd120.app.doctor.lib_module.video.IMCallManager
import info.cd120.app.doctor.utils.RingManager

import kotlinx.android.synthetic.main.dial_activity.*

/**
 * Incoming call screen: answer opens the chat with the call, reject tells the caller.
 */
class DialActivity : BaseActivity() {

    // newIntent always sets this. If it is missing, the first use of mData fails.
    private val mData by lazy { intent.getParcelableExtra<CallData>("data") }

    private val mListener = object : IMCallListenerAdapter() {
        override fun onCancelled(msg: HytMessage) {
            // Only a cancel from the peer ringing this screen closes it. Cancels from anyone else
            // are ignored.
            if (msg.sender == mData.peer) finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dial_activity)
        ImageLoader.loadImage(mThis, mData.avatar, R.drawable.doctor_default, avatar)
        // The team name wins whenever it has text. Otherwise the caller's own name is shown.
        name.text = mData.teamName.takeUnless { it.isNullOrEmpty() } ?: mData.name
        // This is paired with removeCallListener in onDestroy, so the listener never outlives the
        // screen.
        IMCallManager.addCallListener(mListener)
        RingManager.startRing(mThis)
        answer.setOnClickListener {
            IMCallManager.answerCall(mData.peer, mData.data, object : IMCallCallback {
                override fun onSuccess() {
                    ChattingActivity2.launch(mThis, mData)
                    finish()
                }

                // The screen stays open and the ring goes on, so the user can press again.
                override fun onError(code: Int, desc: String) {
                    ToastUtils.center(mThis, "接听失败，请重试")
                }
            })
        }
        reject.setOnClickListener {
            IMCallManager.rejectCall(mData.peer, mData.data, object : IMCallCallback {
                override fun onSuccess() {
                    finish()
                }

                override fun onError(code: Int, desc: String) {
                    ToastUtils.center(mThis, "拒绝失败，请重试")
                }
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The ring stops and the listener goes however the screen closes: answer, reject or the
        // caller's cancel.
        RingManager.stopRing()
        IMCallManager.removeCallListener(mListener)
    }

    // Back does nothing. The screen leaves only through answer, reject or the caller cancelling.
    override fun onBackPressed() {
    }

    companion object {
        fun newIntent(context: Context, data: CallData): Intent =
            Intent(context, DialActivity::class.java).putExtra("data", data)
    }
}
