/*
 * Runs call signalling over instant-messaging custom messages, tracking at most one active call
 * through the shared callId. Every outgoing action (call, group call, answer, busy, cancel,
 * reject, hang up, kick) goes through sendCallMsg, which stamps the call type onto the HytData
 * payload and sends it to one peer. The wrapping callbacks set or clear callId only after a send
 * succeeds. Incoming messages enter through parseIMMessage, which starts a call, replies busy or
 * answer, or forwards the event to the registered listeners. Each group invitation schedules an
 * automatic cancel one minute later; it is dropped when that peer responds or the call is reset.
 */
package info.cd120.app.doctor.lib_module.video

import android.os.Handler
import android.support.v4.util.ArrayMap

import com.tencent.TIMConversationType
import com.tencent.TIMCustomElem
import com.tencent.TIMManager
import com.tencent.TIMMessage
import com.tencent.TIMValueCallBack

import info.cd120.app.doctor.lib_module.db.HytMessageType
import info.cd120.app.doctor.lib_module.db.IMCallType
import info.cd120.app.doctor.lib_module.db.entity.HytData
import info.cd120.app.doctor.lib_module.db.entity.HytMessage
import info.cd120.app.doctor.lib_module.im.IMLogin
import info.cd120.app.doctor.lib_module.data.CallEvent
import info.cd120.app.doctor.lib_module.utils.SentryManager

import org.greenrobot.eventbus.EventBus

object IMCallManager {
    /**
     * Held in a set, so registering the same listener twice still gives one callback per event.
     */
    private val callListeners by lazy { mutableSetOf<IMCallListener>() }

    /**
     * A non-empty value means a call is in progress. Incoming calls fill it from subId; outgoing
     * calls fill it from busiId.
     */
    private var callId: String? = null
    private val userList by lazy { mutableListOf<String>() }

    /**
     * Each listener gets exactly one callback for the matching type; any other type is ignored.
     */
    private fun notify(imMessage: HytMessage, callType: IMCallType) {
        callListeners.forEach {
            when (callType) {
                IMCallType.CALL, IMCallType.GROUP_CALL -> it.onNewCall(imMessage)
                IMCallType.REJECT -> it.onRejcted(imMessage)
                IMCallType.ANSWER -> it.onAnswered(imMessage)
                IMCallType.BUSY -> it.onBusy(imMessage)
                IMCallType.HANGUP -> it.onHangup(imMessage)
                IMCallType.CANCEL -> it.onCancelled(imMessage)
                IMCallType.KICK -> it.onKick(imMessage)
                else -> Unit
            }
        }
    }

    fun addCallListener(listener: IMCallListener) {
        callListeners.add(listener)
    }

    fun removeCallListener(listener: IMCallListener) {
        callListeners.remove(listener)
    }

    /**
     * Returns false only for messages that are not calls, and true for every other message, even
     * one that causes no action. The user's own call messages are returned as true without action.
     * A call message with null data throws at the !!, and an unknown callType name makes valueOf
     * throw.
     */
    fun parseIMMessage(imMessage: HytMessage): Boolean {
        return when {
            imMessage.messageType != HytMessageType.CALL -> false
            imMessage.sender == IMLogin.getUserId() -> true
            else -> {
                val incomingCallId = imMessage.subId
                val callType = IMCallType.valueOf(imMessage.data!!.callType)
                when {
                    callType == IMCallType.CALL || callType == IMCallType.GROUP_CALL -> {
                        when {
                            // When idle, the incoming subId becomes the current call. For example,
                            // a CALL with subId "a" sets callId to "a", then fires onNewCall.
                            !isCalling() -> {
                                setCall(imMessage.subId)
                                notify(imMessage, callType)
                            }

                            // A different call is already active, so a BUSY reply is sent to the
                            // sender and no listener hears about the new call.
                            incomingCallId != callId -> {
                                busy(imMessage.sender, imMessage.data, object : IMCallCallback {
                                    override fun onSuccess() {
                                    }

                                    override fun onError(code: Int, desc: String) {
                                    }
                                })
                            }

                            else -> {
                                // The incoming id matches the current call, so an ANSWER is sent
                                // back automatically.
                                answerCall(imMessage.sender, imMessage.data, object : IMCallCallback {
                                    override fun onSuccess() {
                                    }

                                    override fun onError(code: Int, desc: String) {
                                    }
                                })
                            }
                        }
                    }
                    // Responses such as answer, cancel or hangup only matter during a call; when
                    // idle they are marked as handled and nothing else happens.
                    !isCalling() -> {
                        true
                    }

                    else -> {
                        when (callType) {
                            IMCallType.ANSWER -> {
                                // ANSWER, BUSY and REJECT first stop the sender's pending
                                // automatic cancel; CANCEL, HANGUP and KICK only notify.
                                userResponded(imMessage.sender!!)
                                notify(imMessage, callType)
                            }
                            IMCallType.CANCEL -> {
                                notify(imMessage, callType)
                            }
                            IMCallType.BUSY -> {
                                userResponded(imMessage.sender!!)
                                notify(imMessage, callType)
                            }
                            IMCallType.HANGUP -> {
                                notify(imMessage, callType)
                            }
                            IMCallType.REJECT -> {
                                userResponded(imMessage.sender!!)
                                notify(imMessage, callType)
                            }
                            IMCallType.KICK -> {
                                notify(imMessage, callType)
                            }
                            else -> {

                            }
                        }
                    }
                }
                true
            }
        }
    }

    fun kick(peer: String, imExt: HytData) {
        sendCallMsg(peer, IMCallType.KICK, imExt)
    }

    /**
     * Unlike makeCall, callId is set right away from busiId, before any send has finished and
     * whether or not the sends succeed.
     */
    fun makeMultiCall(peers: Array<String>, imExt: HytData) {
        peers.forEach {
            makeGroupCall(it, imExt)
        }
        setCall(imExt.busiId)
    }

    /**
     * Handler() with no argument binds to the Looper of the thread that first touches this object,
     * so the timed cancels run on that thread.
     */
    private val handler = Handler()
    /**
     * Maps a peer id to its pending automatic-cancel task.
     */
    private val cancelTasks by lazy { ArrayMap<String?, Runnable>() }

    /**
     * Only after the invite is sent does it schedule a CANCEL to the same peer. If that CANCEL
     * succeeds, a CallEvent with CallStatus.CANCEL is posted on the EventBus.
     */
    fun makeGroupCall(peer: String?, imExt: HytData, callback: IMCallCallback? = null) {
        sendCallMsg(peer, IMCallType.GROUP_CALL, imExt, object : IMCallCallback {
            override fun onSuccess() {
                callback?.onSuccess()
                //设置定时取消监听
                val task = Runnable {
                    sendCallMsg(peer, IMCallType.CANCEL, imExt, object : IMCallCallback {
                        override fun onSuccess() {
                            EventBus.getDefault().post(CallEvent(peer, CallStatus.CANCEL))
                        }

                        override fun onError(code: Int, desc: String) {
                        }
                    })
                }
                // The delay is 1000 * 60 = 60,000 ms, so one minute.
                handler.postDelayed(task, 1000 * 60)
                // Any earlier task for this peer is removed, so at most one timed cancel per peer
                // can still run.
                cancelTasks[peer]?.let {
                    handler.removeCallbacks(it)
                }
                cancelTasks[peer] = task
            }

            override fun onError(code: Int, desc: String) {
                callback?.onError(code, desc)
            }
        })
    }

    /**
     * Removes the task from the handler but leaves its map entry; resetCall clears the map.
     */
    fun userResponded(userId: String) {
        cancelTasks[userId]?.let {
            handler.removeCallbacks(it)
        }
    }

    /**
     * callId is set only if the send succeeds, so a failed call leaves the manager idle.
     */
    fun makeCall(peer: String?, imExt: HytData, callback: IMCallCallback) {
        sendCallMsg(peer, IMCallType.CALL, imExt, object : IMCallCallback {
            override fun onSuccess() {
                setCall(imExt.busiId)
                callback.onSuccess()
            }

            override fun onError(code: Int, desc: String) {
                callback.onError(code, desc)
            }
        })
    }

    fun answerCall(peer: String?, imExt: HytData?, callback: IMCallCallback) {
        sendCallMsg(peer, IMCallType.ANSWER, imExt, callback)
    }

    /**
     * State is reset only on success; if the send fails, callId stays set. Reject and hangup below
     * follow the same rule.
     */
    fun cancelCall(peer: String?, imExt: HytData, callback: IMCallCallback) {
        sendCallMsg(peer, IMCallType.CANCEL, imExt, object : IMCallCallback {
            override fun onSuccess() {
                resetCall()
                callback.onSuccess()
            }

            override fun onError(code: Int, desc: String) {
                callback.onError(code, desc)
            }
        })
    }

    fun rejectCall(peer: String, imExt: HytData, callback: IMCallCallback) {
        sendCallMsg(peer, IMCallType.REJECT, imExt, object : IMCallCallback {
            override fun onSuccess() {
                resetCall()
                callback.onSuccess()
            }

            override fun onError(code: Int, desc: String) {
                callback.onError(code, desc)
            }
        })
    }

    fun hangupCall(peer: String, imExt: HytData, callback: IMCallCallback) {
        sendCallMsg(peer, IMCallType.HANGUP, imExt, object : IMCallCallback {
            override fun onSuccess() {
                resetCall()
                callback.onSuccess()
            }

            override fun onError(code: Int, desc: String) {
                callback.onError(code, desc)
            }
        })
    }

    private fun busy(peer: String?, imExt: HytData?, callback: IMCallCallback?) {
        sendCallMsg(peer, IMCallType.BUSY, imExt, callback)
    }

    /**
     * Both null and empty count as idle.
     */
    fun isCalling(): Boolean {
        return !callId.isNullOrEmpty()
    }

    private fun setCall(callId: String?) {
        this.callId = callId
    }

    /**
     * Also removes every pending automatic cancel, so no CANCEL is sent after the call ends.
     */
    fun resetCall() {
        callId = null
        userList.clear()
        cancelTasks.values.forEach { handler.removeCallbacks(it) }
        cancelTasks.clear()
    }

    /**
     * Changes the caller's HytData in place, overwriting msgType and callType before it is
     * serialized. A null imExt throws at the !!.
     */
    private fun sendCallMsg(
        peer: String?,
        callType: IMCallType,
        imExt: HytData?,
        callback: IMCallCallback? = null
    ) {
        val timMessage = TIMMessage()
        imExt!!.msgType = HytMessageType.CALL.name
        imExt.callType = callType.name
        val elem = TIMCustomElem()
        // The payload is the string form of imExt, encoded with the platform default charset,
        // which is UTF-8 on Android.
        elem.data = imExt.toString().toByteArray()
        timMessage.addElement(elem)
        // Always a one-to-one conversation, even for group calls, which send one message per peer.
        val conversation = TIMManager.getInstance().getConversation(
            TIMConversationType.C2C,
            peer
        )
        conversation.sendMessage(timMessage, object : TIMValueCallBack<TIMMessage> {
            override fun onSuccess(p0: TIMMessage?) {
                callback?.onSuccess()
            }

            override fun onError(code: Int, err: String) {
                // A failed send is reported to SentryManager before the caller's onError runs.
                SentryManager.capture("IM呼叫消息发送失败：$code, $err")
                callback?.onError(code, err)
            }
        })
    }
}
