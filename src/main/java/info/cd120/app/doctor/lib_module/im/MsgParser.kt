/*
 * MsgParser turns incoming IM messages into stored chat records. For each custom or group-system
 * element it parses the JSON payload, fills a message entity and its conversation key, and writes
 * both to the local database on an io thread. Sound and picture payloads are downloaded with
 * retries first, and the voice duration or image info is recorded before the insert. After an
 * insert that does not return -1, listeners are told on the main thread, and a notification may
 * follow. READ messages go into a queue that runTask drains only after setCanRunTask(true).
 */
package info.cd120.app.doctor.lib_module.im

import android.net.Uri
import com.tencent.TIMConversation
import com.tencent.TIMConversationType
import com.tencent.TIMCustomElem
import com.tencent.TIMGroupSystemElem
import com.tencent.TIMMessage
import com.tencent.TIMMessageListener
import info.cd120.app.doctor.lib_module.base.BaseApplication
import info.cd120.app.doctor.lib_module.data.DoctorBaseResponse
import info.cd120.app.doctor.lib_module.data.IMListRefreshEvent
import info.cd120.app.doctor.lib_module.data.QueryInformStatusReq
import info.cd120.app.doctor.lib_module.data.QueryInformStatusRes
import info.cd120.app.doctor.lib_module.db.HytDatabase
import info.cd120.app.doctor.lib_module.db.HytDirectionType
import info.cd120.app.doctor.lib_module.db.HytMessageType
import info.cd120.app.doctor.lib_module.db.HytReadStatusType
import info.cd120.app.doctor.lib_module.db.HytSendStatusType
import info.cd120.app.doctor.lib_module.db.dao.HytImageInfoDao
import info.cd120.app.doctor.lib_module.db.entity.HytConversation
import info.cd120.app.doctor.lib_module.db.entity.HytData
import info.cd120.app.doctor.lib_module.db.entity.HytMessage
import info.cd120.app.doctor.lib_module.http.ApiService
import info.cd120.app.doctor.lib_module.http.FileHttpWorker
import info.cd120.app.doctor.lib_module.utils.BadgerHelper
import info.cd120.app.doctor.lib_module.utils.Globals
import info.cd120.app.doctor.lib_module.utils.LocalFileUtils
import info.cd120.app.doctor.lib_module.utils.RecordAudioUtils
import info.cd120.app.doctor.lib_module.video.IMCallManager
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.nio.charset.Charset
import java.util.Date
import java.util.LinkedList
import java.util.Queue
import org.greenrobot.eventbus.EventBus

/**
 * IM 消息解析者（TIMMessageListener 接口对应方法回调 parse）
 */
object MsgParser : TIMMessageListener {

    /**
     * While this is false, runTask returns at once and queued read tasks stay in setReadTask until
     * a later call finds it true.
     */
    private var canRunTask = false

    fun setCanRunTask(canRunTask: Boolean) {
        this.canRunTask = canRunTask
    }

    // 待执行的设置已读任务
    private val setReadTask: Queue<Runnable> by lazy {
        LinkedList<Runnable>()
    }


    /**
     * Each listener gets the message entity on the main thread once its database insert returns a
     * value other than -1.
     */
    val listeners by lazy { mutableListOf<MessageListener>() }

    /**
     * A null list does nothing. Each message's conversation is marked read before parsing, and the
     * method returns false in every case.
     */
    override fun onNewMessages(list: MutableList<TIMMessage>?): Boolean {
        list?.forEach { msg ->
            //设置会话为已读
            val conversation = msg.conversation
            conversation.setReadMessage()

            parse(msg)
        }
        return false
    }

    /**
     * Works out the direction, sender, receiver and conversation peer, then handles each custom or
     * group-system element in turn. A call, READ or empty element ends the loop, and every other
     * handled element starts its own asynchronous insert of the shared msgEntity.
     */
    private fun parse(msg: TIMMessage) {
        val msgId = msg.msgId
        val msgEntity = HytMessage(msgId)

        // 当前会话对象信息
        val conversation = msg.conversation
        // Starts as the sender. For own messages and group messages it is later replaced by the
        // conversation's peer, so only received one-to-one messages keep the sender as peer.
        var conversationPeer: String = msg.sender
        val peer: String = conversation.peer
        val identifier = IMLogin.getUserId()

        msgEntity.sender = conversationPeer
        if (msg.isSelf) {
            // 本人发送的消息
            msgEntity.direction = HytDirectionType.Send
            msgEntity.sendStatus = HytSendStatusType.Success
            if (conversation.type == TIMConversationType.Group) {
                // 群消息
                msgEntity.receiver = identifier
            } else {
                if (conversationPeer == peer) {
                    // 发送者与会话对象相同时，通过反射取会话标识作为接收者
                    try {
                        // Reads the private field "identifer" of TIMConversation by reflection to
                        // get the receiver when the sender equals the peer.
                        val field = TIMConversation::class.java.getDeclaredField("identifer")
                        field.isAccessible = true
                        conversationPeer = field.get(conversation).toString()
                        msgEntity.receiver = conversationPeer
                    } catch (ex: Exception) {
                        // If the field cannot be read, the whole message is dropped before
                        // anything is stored.
                        return
                    }
                } else {
                    // 本人私发消息
                    msgEntity.receiver = peer
                }
            }
        } else {
            // 别人发送的消息 | 系统消息
            msgEntity.receiver = identifier
            msgEntity.direction = HytDirectionType.Receive
            msgEntity.readStatus = HytReadStatusType.None
        }

        // The SDK timestamp is in seconds and Date expects milliseconds, so a timestamp of 5
        // becomes 5000 ms.
        msgEntity.date = Date(msg.timestamp() * 1000)

        if (msg.isSelf || conversation.type == TIMConversationType.Group) {
            conversationPeer = conversation.peer
        }
        var conversationEntity =
            HytConversation(identifier, conversationPeer)

        for (i in 0 until msg.elementCount.toInt()) {
            val e = msg.getElement(i)
            // Text and other element kinds are ignored. Only these two carry the JSON payload.
            if (e !is TIMCustomElem && e !is TIMGroupSystemElem) continue
            val isGroupSystemElem = e is TIMGroupSystemElem
            val strData =
                ((if (isGroupSystemElem) (e as TIMGroupSystemElem).userData
                else (e as TIMCustomElem).data)).toString(Charset.defaultCharset())
            // An empty payload stops the loop, so later elements of this message are not looked
            // at.
            if (strData.isEmpty()) {
                break
            }


            // 将消息数据解析为 HytData
            val data = Globals.gson.fromJson<HytData>(strData, HytData::class.java)


            // The payload's own msgId replaces the SDK id only when it is present and not empty.
            if (!data.msgId.isNullOrEmpty()) {
                msgEntity.id = data.msgId
            }

            // 数据中的业务消息ID
            msgEntity.subId = data.busiId

            // 数据中的消息类型，未知类型（如新版本的消息）跳过
            val messageType: HytMessageType = HytMessageType.values().firstOrNull { it.name == data.msgType } ?: continue
            msgEntity.messageType = messageType

            // 消息内容及原始数据
            msgEntity.body = data.content
            msgEntity.url = data.content
            msgEntity.duration = data.duration
            msgEntity.data = data

            // For group system elements the conversation is keyed by the group id instead of the
            // peer chosen above.
            if (isGroupSystemElem) {
                conversationPeer = (e as TIMGroupSystemElem).groupId
                conversationEntity =
                    HytConversation(identifier, conversationPeer)
            }

            // 处理 IM 音视频通话消息
            if (IMCallManager.parseIMMessage(msgEntity)) {
                // A message taken by the call manager ends processing here and is not stored or
                // announced by this parser.
                break
            }

            when {
                // 设置消息已读消息类型
                messageType == HytMessageType.READ -> {
                    // The queued task marks the listed busiIds through the message DAO, passing
                    // the message time in ms. READ messages are not stored themselves.
                    setReadTask.offer(Runnable {
                        HytDatabase.getMessageDao()
                            .setRead(data.busiIds, msgEntity.date!!.time)
                    })
                    runTask()
                    break
                }

                // 系统消息不设置为未读并不在通知栏中展示
                !HytMessageType.notSys(messageType) -> {
                    // System types are stored as already read, so they add no unread count and
                    // skip the notification check below.
                    msgEntity.readStatus = HytReadStatusType.Had
                }
            }

            // Runs on the io thread. It resolves or creates the conversation row, inserts the
            // message and emits the row id from msgDao.insert.
            Single.create<Long> { emitter ->
                // 插入会话
                HytDatabase.get().conversationDao().let { dao ->
                    var id = dao.getId(conversationEntity.identifier, conversationEntity.peer)
                    // A stored id of 0 means no conversation exists yet for this identifier and
                    // peer pair, so a new one is inserted and its id is used.
                    if (0L == id) {
                        id = dao.insert(conversationEntity)
                    }
                    msgEntity.conversionId = id.toInt()
                }

                // 插入消息
                HytDatabase.get().messageDao().let { msgDao ->
                    if (msgEntity.messageType == HytMessageType.SOUND || msgEntity.messageType == HytMessageType.PICTURE) {
                        // 文件下载至指定位置
                        val uri = Uri.parse(msgEntity.url)
                        val dir =
                            if (msgEntity.messageType == HytMessageType.PICTURE) LocalFileUtils.getImageFileDir(
                                BaseApplication.context
                            )
                            else LocalFileUtils.getVoiceFileDir(BaseApplication.context)
                        // If the file name would resolve outside the target directory, the message
                        // is inserted without a local file.
                        val path = localFilePath(dir, uri.lastPathSegment)
                        if (path == null) {
                            emitter.onSuccess(msgDao.insert(msgEntity))
                            return@let
                        }
                        // The failure callback runs only after every retry is used up.
                        downloadFile(FileHttpWorker.GetInfo(msgEntity.url!!, path), {
                            // Every try failed: the message is inserted without a file, as above.
                            emitter.onSuccess(msgDao.insert(msgEntity))
                        }) { local ->
                            msgEntity.path = local

                            // Duration lookup and image info storage run on another io Single, and
                            // that Single emits the outer result.
                            Single.create<Unit> {
                                if (msgEntity.messageType == HytMessageType.SOUND) {
                                    msgEntity.duration = RecordAudioUtils.getVoiceDuration(local)
                                } else {
                                    HytImageInfoDao.getImageInfo(local, msgEntity.id)
                                        .apply {
                                            HytDatabase.get()
                                                .imageInfoDao()
                                                .insert(this)
                                        }
                                }

                                emitter.onSuccess(msgDao.insert(msgEntity))
                            }
                                .subscribeOn(Schedulers.io())
                                .subscribe()
                        }
                    } else {
                        emitter.onSuccess(msgDao.insert(msgEntity))
                    }
                }
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Long> {
                    // An insert result of -1 is treated as failure, so no listener or notification
                    // runs.
                    if (it == null || it != -1L) {
                        listeners.forEach { l ->
                            l.onNewMessage(msgEntity)
                        }
                        // 发送本地通知
                        if (msgEntity.direction != HytDirectionType.Send) {
                            // Notifies only for non-system types, and only while the app is in the
                            // background or the open chat is with a different peer.
                            if (HytMessageType.notSys(msgEntity.messageType!!) && (!BaseApplication.isForeground() || IM.currentChattingPeer != conversationEntity.peer)) {
                                ApiService.get()
                                    .queryInformStatus(
                                        QueryInformStatusReq(msgEntity.subId)
                                    )
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(Consumer<DoctorBaseResponse<QueryInformStatusRes>> {
                                        // Failed responses, and errors in the empty error
                                        // consumer, end quietly without a notification.
                                        if (!it.isSuccess) return@Consumer
                                        if (it.data.isHasPermission) {
                                            IMNotificationMgr.doOnNotify(
                                                conversationEntity.peer,
                                                msgEntity.data!!,
                                                msgEntity
                                            )
                                            BadgerHelper.check(BaseApplication.context)

                                        }
                                    }, Consumer<Throwable> {

                                    })
                            }
                        }


                    }
                })
        }
    }

    /**
     * Keeps only the last name part of the segment, then checks that its canonical path sits
     * directly in dir. With segment "a.jpg" the result is dir/a.jpg, with ".." it is null, and a
     * null segment becomes the name "null".
     */
    private fun localFilePath(dir: String, segment: String?): String? {
        val name = File(segment.toString()).name
        val base = File(dir).canonicalFile
        val target = File(base, name).canonicalFile
        return if (target.parentFile == base) dir + File.separator + name else null
    }

    /**
     * The same GetInfo object carries the retry count across the recursive calls.
     */
    private fun downloadFile(info: FileHttpWorker.GetInfo, onFail: () -> Unit, fileCallback: (String) -> Unit) {
        // retry counts down by one per failed attempt; at zero no further request is made and
        // onFail runs instead of fileCallback.
        if (0 != info.retry) {
            FileHttpWorker.get(info, fileCallback) {
                info.retry -= 1
                downloadFile(info, onFail, fileCallback)
            }
        } else {
            onFail()
        }
    }

    /**
     * Runs queued read tasks in FIFO order on the caller's thread, then posts one
     * IMListRefreshEvent if the queue held anything.
     */
    fun runTask() {
        if (!canRunTask) return

        // 是否通知信息变更
        val notify = !setReadTask.isEmpty()

        var r = setReadTask.poll()
        while (null != r) {
            r.run()
            r = setReadTask.poll()
        }

        if (notify) {
            EventBus.getDefault().post(IMListRefreshEvent())
        }
    }

}
