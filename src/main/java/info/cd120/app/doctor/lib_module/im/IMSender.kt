/*
 * Bridges one chat screen with the IM SDK and the local database, for one peer or group and one
 * business record. Outgoing text and media are first saved locally as Sending messages and shown
 * to msgObserver, then sent through the lazily created conversation. Media files are uploaded
 * before sending. Send results update the stored status through notify. pull reads history from
 * the database, onNewMessage filters live messages by business id, and notifyRead reports read
 * state to the server and then syncs it over IM.
 */
package info.cd120.app.doctor.lib_module.im

import android.annotation.SuppressLint

import com.tencent.TIMConversation
import com.tencent.TIMConversationType
import com.tencent.TIMCustomElem
import com.tencent.TIMManager
import com.tencent.TIMMessage
import com.tencent.TIMMessageOfflinePushSettings
import com.tencent.TIMTextElem
import com.tencent.TIMValueCallBack

import info.cd120.app.doctor.lib_module.data.IMReadUploadReq
import info.cd120.app.doctor.lib_module.db.DbWorker
import info.cd120.app.doctor.lib_module.db.HytDatabase
import info.cd120.app.doctor.lib_module.db.HytDirectionType
import info.cd120.app.doctor.lib_module.db.HytMessageType
import info.cd120.app.doctor.lib_module.db.HytSendStatusType
import info.cd120.app.doctor.lib_module.db.dao.HytImageInfoDao
import info.cd120.app.doctor.lib_module.db.entity.HytConversation
import info.cd120.app.doctor.lib_module.db.entity.HytData
import info.cd120.app.doctor.lib_module.db.entity.HytMessage
import info.cd120.app.doctor.lib_module.http.ApiService
import info.cd120.app.doctor.lib_module.http.FileHttpWorker
import info.cd120.app.doctor.lib_module.im.business.ListItem
import info.cd120.app.doctor.lib_module.utils.Bucket
import info.cd120.app.doctor.lib_module.utils.RecordAudioUtils
import info.cd120.app.doctor.lib_module.utils.SentryManager
import info.cd120.app.doctor.lib_module.utils.log.LogTools

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Date

import org.json.JSONArray
import org.json.JSONObject

/**
 * The peer is a group id when group is true and a user id otherwise. data is the business record
 * copied into every outgoing message, and admIds is the id list sent in read receipts.
 */
@SuppressLint("CheckResult")
class IMSender(val group: Boolean, val peer: String,
               private val data: HytData,
               val admIds: List<String>) : MessageListener {

    private val TAG = "IMSender"

    /**
     * Built on first use, which is the first sendMsg call. group picks Group or C2C as the
     * conversation type, so one instance always talks to a single conversation.
     */
    private val timConversation: TIMConversation by lazy {
        TIMManager.getInstance().getConversation(
                if (group) TIMConversationType.Group else TIMConversationType.C2C,
                peer)
    }

    /**
     * Gets history, new messages, status changes and token errors. While this is null, those
     * events are dropped, although database writes still happen.
     */
    var msgObserver: MsgObserver? = null


    /**
     * 获取消息
     * 首次，从最新的消息开始拉取
     */
    @SuppressLint("CheckResult")
    fun pull(subId: List<String>, amount: Int, offset: Long) {
        // The database is read on the io scheduler and the result is delivered on the main thread.
        // An offset of 0 means no anchor, so the newest amount messages are loaded. Any other
        // value is passed on as the paging point.
        Single.create<List<HytMessage>> {
            //Single 只能发出 onSuccess() 或者 onError().
            val dao = HytDatabase.getMessageDao()
            // Group queries are also filtered by the current user id, but one-to-one queries are
            // not.
            if (group) {
                if (offset == 0L) {
                    it.onSuccess(dao.getGroupMessages(subId, amount, IMLogin.getUserId()))
                } else {
                    it.onSuccess(dao.getGroupMessages(subId, amount, offset, IMLogin.getUserId()))
                }
            } else {
                if (offset == 0L) {
                    it.onSuccess(dao.getPreviousMessages(subId, amount))
                } else {
                    it.onSuccess(dao.getPreviousMessages(subId, amount, offset))
                }
            }
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { it ->
                    val data = ArrayList<ListItem>()
                    // Rows the parser cannot turn into a ListItem are skipped.
                    it.forEach { msg ->
                        val item = HytMessageParser.parse(msg)
                        if (item != null) {
                            //将仍处于发送中的消息状态改为发送失败
                            if (msg.direction == HytDirectionType.Send && msg.sendStatus == HytSendStatusType.Sending) {
                                // A sent message still marked Sending at load time is shown as
                                // failed, so the user can resend it. This change is made only in
                                // memory and is not written to the database.
                                msg.sendStatus = HytSendStatusType.Fail
                            }
                            data.add(item)
                        }
                    }
                    msgObserver?.onPrevious(data)
                }
    }

    /**
     * 收到新消息
     */
    override fun onNewMessage(message: HytMessage) {
        // Only messages whose subId matches this record's busiId reach the observer. Messages for
        // other business records are ignored here.
        if (message.subId == data.busiId) {
            msgObserver?.onNewMsg(message)
        }
    }

    /**
     * 发送文本消息
     */
    fun sendText(text: String) {
        // A new TIMMessage supplies both the msgId used as the local primary key and the
        // timestamp.
        val timMessage = TIMMessage()
        //本地消息
        val hytMsg = newMsg(timMessage)
        hytMsg.messageType = HytMessageType.TEXT
        hytMsg.subId = data.busiId
        hytMsg.body = text
        val hytData = copyData(timMessage.msgId)
        hytData.msgType = HytMessageType.TEXT.name
        hytData.content = text
        //远程消息
        hytMsg.data = hytData

        //离线消息推送
        try {
            // The push text is built as "name:text", using the name field from the extFeilds JSON.
            // If extFeilds cannot be parsed, the exception is swallowed and the message is sent
            // with no offline push settings.
            val timPushSettings = TIMMessageOfflinePushSettings()
            timPushSettings.androidSettings.notifyMode = TIMMessageOfflinePushSettings.NotifyMode.Custom
            val dataJson = JSONObject(hytData.extFeilds)
            timPushSettings.descr = "${dataJson.optString("name")}:${text}"

            timMessage.offlinePushSettings = timPushSettings
        } catch (e: Exception) {
        }

        // The whole HytData is sent as one custom element, not as a text element. The receiver
        // reads the text back from its content.
        val timTextElem = TIMCustomElem()
        timTextElem.data = hytData.toString().toByteArray()
        timMessage.addElement(timTextElem)

        // A result of -1 is treated as a failed insert. In that case the message is neither shown
        // nor sent.
        if (HytDatabase.getMessageDao().insert(hytMsg).toInt() != -1) {
            //发送数据
            msgObserver?.onNewMsg(hytMsg)
            sendMsg(hytMsg, timMessage)
        } else {
            SentryManager.action("IM插入消息失败: $hytMsg")
            LogTools.writeLog(TAG, "Insert msg failed. $hytMsg")
        }
    }


    /**
     * 发送多媒体消息
     */
    fun sendMedia(path: String, mediaType: HytMessageType) {
        val timMessage = TIMMessage()
        //本地消息
        val hytMsg = newMsg(timMessage)
        // Media messages keep the local file path so the file can be re-uploaded if a resend is
        // needed.
        hytMsg.messageType = mediaType
        hytMsg.path = path
        hytMsg.subId = data.busiId
        //远程消息
        val hytData = copyData(timMessage.msgId)
        hytData.msgType = mediaType.name
        hytMsg.data = hytData

        //离线消息推送
        try {
            // The text is "name:[图片]" for pictures. Every other media type gets the voice label
            // "name:[语音]".
            val timPushSettings = TIMMessageOfflinePushSettings()
            val dataJson = JSONObject(hytData.extFeilds)
            timPushSettings.descr =
                    if (mediaType == HytMessageType.PICTURE)
                        "${dataJson.optString("name")}:[图片]"
                    else
                        "${dataJson.optString("name")}:[语音]"

            timMessage.offlinePushSettings = timPushSettings
        } catch (e: Exception) {
        }

        when (mediaType) {
            HytMessageType.PICTURE -> {
                // The image info row is keyed by file path and message id, and it is stored before
                // the message row is inserted.
                val hytImageInfo = HytImageInfoDao.getImageInfo(path, hytMsg.id)
                HytDatabase.getImageInfoDao().insert(hytImageInfo)
            }
            else -> {
                //获取声音长度
                val seconds = RecordAudioUtils.getVoiceDuration(path)
                hytMsg.duration = seconds
                hytData.duration = seconds
            }
        }
        //插入消息到显示列表及数据库中
        if (HytDatabase.getMessageDao().insert(hytMsg).toInt() != -1) {
            // The message appears as Sending before the upload starts, so a slow upload still
            // shows up in the list right away.
            msgObserver?.onNewMsg(hytMsg)
        } else {
            SentryManager.action("IM插入多媒体消息失败: $hytMsg")
            LogTools.writeLog(TAG, "Insert media msg failed. $hytMsg")
            return
        }
        //上传文件后发送
        FileHttpWorker.asyncPut(FileHttpWorker.PutInfo(path, Bucket.IM.bucketName, IMLogin.getUserId()), {
            hytData.setContent(it)
            HytDatabase.getMessageDao().update(hytMsg)
            //设置消息体
            val timTextElem = TIMCustomElem()
            timTextElem.data = hytData.toString().toByteArray()
            timMessage.addElement(timTextElem)

            sendMsg(hytMsg, timMessage)
        }, {
            LogTools.writeLog(TAG, it.message)
            // An upload failure marks the message as failed. The TIM message is never sent.
            notify(hytMsg, HytSendStatusType.Fail)
        })
    }


    fun notifyRead() {
        // The request is subscribed on io with no observeOn, so these callbacks and any
        // msgObserver calls run on a background thread.
        ApiService.get().readUpload(IMReadUploadReq(data.busiCode, data.busiId))
                .subscribeOn(Schedulers.io())
                .subscribe({
                    // An errCode of "401" is reported as a token error, and the code field is not
                    // checked in that case.
                    if (it.errCode == "401") {
                        msgObserver?.onTokenError()
                    } else if (it.code == "1") {
                        val msg = TIMMessage()
                        val customElem = TIMCustomElem()
                        // The read receipt carries msgType READ and the admIds array.
                        val json = JSONObject().apply {
                            put("msgType", HytMessageType.READ.name)
                            put("busiIds", JSONArray(admIds))
                        }
                        customElem.data = json.toString().toByteArray()
                        msg.addElement(customElem)
                        // The receipt goes to a C2C conversation whose peer is the current user's
                        // own id, not to this instance's peer.
                        TIMManager.getInstance().getConversation(TIMConversationType.C2C, IMLogin.getUserId())
                                .sendMessage(msg, object : TIMValueCallBack<TIMMessage> {
                                    override fun onSuccess(msg: TIMMessage?) {}
                                    override fun onError(code: Int, msg: String?) {
                                        SentryManager.capture("IM同步未读消息发送失败: code-->$code ,desc-->$msg")
                                    }
                                })
                    } else {
                        SentryManager.capture("IM已读上报失败: code=${it.code}, errCode=${it.errCode}, msg=${it.msg}")
                    }
                }, {
                    SentryManager.capture(it)
                })
    }


    /**
     * 创建一个消息，但还未存入到数据库中
     */
    private fun newMsg(msg: TIMMessage): HytMessage {
        val hytMessage = HytMessage(msg.msgId)
        hytMessage.sender = IMLogin.getUserId()
        // In a group the receiver is set to the current user, because there is no single receiving
        // peer.
        hytMessage.receiver = if (group) IMLogin.getUserId() else peer
        hytMessage.direction = HytDirectionType.Send
        hytMessage.sendStatus = HytSendStatusType.Sending
        // TIMMessage.timestamp() is in seconds. For example, 1,600,000,000 becomes
        // 1,600,000,000,000 ms for Date.
        hytMessage.date = Date(msg.timestamp() * 1000)
        hytMessage.conversionId = checkConversation()
        return hytMessage
    }


    /**
     * 检查会话是否存在，不存在则创建
     */
    private fun checkConversation(): Int {
        // The code treats an id of 0 as "no conversation row yet". The row is keyed by the current
        // user id and peer, even for groups.
        var conversationId = HytDatabase.get().conversationDao().getId(IMLogin.getUserId(), peer)
        //设置会话ID
        if (conversationId == 0L) {
            conversationId = HytDatabase.get().conversationDao().insert(
                    HytConversation(IMLogin.getUserId(), peer))
        }
        // The row id is a Long and is narrowed to Int here.
        return conversationId.toInt()
    }


    fun getDraft(): String {
        return HytDatabase.get().conversationDao().getDraft(IMLogin.getUserId(), peer)
    }


    fun saveDraft(draft: String) {
        // The conversation row is created first, so that saveDraft has a row to write into.
        checkConversation()
        HytDatabase.get().conversationDao().saveDraft(IMLogin.getUserId(), peer, draft)
    }


    /**
     * 消息发送状态更新
     * @param hytMsg HytMessage
     * @param status HytSendStatusType
     */
    private fun notify(hytMsg: HytMessage, status: HytSendStatusType) {
        // The status is set on the object, saved to the database, and then pushed to the observer,
        // in that order.
        hytMsg.sendStatus = status
        DbWorker.update(hytMsg)
        msgObserver?.onMsgUpdate(hytMsg)
    }

    /**
     * 发送消息
     * @param message HytMessage
     * @param timMessage TIMMessage
     */
    private fun sendMsg(message: HytMessage, timMessage: TIMMessage) {
        // Both callbacks come from the SDK. Success marks the message Success, and errors are
        // logged before the status is chosen.
        timConversation.sendMessage(timMessage, object : TIMValueCallBack<TIMMessage> {
            override fun onSuccess(p0: TIMMessage?) {
                LogTools.writeLog(TAG, "Send Msg success")
                notify(message, HytSendStatusType.Success)
            }

            override fun onError(code: Int, desc: String?) {
                SentryManager.capture("IM发送消息失败: code-->${code} ,desc-->${desc}")
                LogTools.writeLog(TAG, "Send Msg error")
                LogTools.writeLog(TAG, "code:${code}, msg:${desc}")
                when (code) {
                    6004 -> {
                        // For error 6004 with a description that mentions "conversation", only a
                        // token error is raised. notify is not called, so the message keeps its
                        // current status, usually Sending.
                        if (desc != null && desc.isNotEmpty() && desc!!.contains("conversation"))
                            msgObserver?.onTokenError()
                        else
                            notify(message, HytSendStatusType.Fail)
                    }
                    else -> notify(message, HytSendStatusType.Fail)
                }
            }
        })
    }


    /**
     * 复制当前会话的业务数据，生成新消息的数据
     */
    private fun copyData(id: String): HytData {
        // Only the business fields are copied. msgType, content and duration are filled in by each
        // sender.
        val d = HytData()
        d.msgId = id
        d.busiCode = data.busiCode
        d.busiId = data.busiId
        d.envProfile = data.envProfile
        d.extFeilds = data.extFeilds
        return d
    }


    /**
     * 消息重新发送
     * @param message HytMessage
     */
    fun reSendMsg(message: HytMessage) {
        // A fresh TIMMessage is used for every resend. The existing HytMessage keeps its original
        // id.
        val timMessage = TIMMessage()
        //初始消息为发送中状态
        notify(message, HytSendStatusType.Sending)

        val msgType = message.messageType
        // Resending requires message.data. A message without it throws here, before anything is
        // scheduled.
        val hytData = message.data!!
        Single.create<HytMessage> {
            // A non-text message with empty content means the earlier upload never finished. The
            // file at message.path is uploaded again synchronously on the io thread.
            if (msgType != HytMessageType.TEXT && (hytData.content == null || hytData.content!!.isEmpty())) {
                val putInfo: FileHttpWorker.PutInfo = FileHttpWorker.PutInfo(message.path!!, Bucket.IM.bucketName, IMLogin.getUserId())
                val content: String = FileHttpWorker.syncPut(putInfo)
                // The code treats an empty upload result as failure. This leads to the error
                // branch, which marks the message Fail.
                if (content.isEmpty()) {
                    it.onError(java.lang.Exception("File uploaded failed!"))
                    return@create
                }

                hytData.content = content
            } else {
                // All other cases add the stored body as a plain text element before the custom
                // element.
                val timTextElem = TIMTextElem()
                timTextElem.text = message.body
                timMessage.addElement(timTextElem)
            }
            // The serialized HytData is attached as a custom element in every successful path,
            // matching what sendText and sendMedia send.
            val timTextElem2 = TIMCustomElem()
            timTextElem2.data = hytData.toString().toByteArray()
            timMessage.addElement(timTextElem2)
            it.onSuccess(message)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            // The actual send happens on the main thread after the work above completes.
            sendMsg(message, timMessage)
        }, {
            SentryManager.capture("IM重发消息失败：${it.message}")
            notify(message, HytSendStatusType.Fail)
            LogTools.writeLog(TAG, "Resend Msg exception")
            LogTools.writeLog(TAG, it.message)
        })
    }
}
