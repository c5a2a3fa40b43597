/*
 * Posts and cancels one system notification per chat peer for incoming IM messages. doOnNotify
 * gives a peer an id from a counter the first time that peer notifies, stores it in ID_MAP and
 * reuses it afterwards. cancelNotification looks the id up in the same map. Tapping the
 * notification opens a chat activity with the peer and data.busiId as extras. The map and the
 * counter live only in memory, so ids start again from 100 in a new process.
 */
package info.cd120.app.doctor.lib_module.im

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Intent
import android.media.RingtoneManager
import android.support.v4.app.NotificationCompat
import android.support.v4.app.NotificationManagerCompat
import android.support.v4.util.ArrayMap

import info.cd120.app.doctor.lib_module.R
import info.cd120.app.doctor.lib_module.base.BaseApplication
import info.cd120.app.doctor.lib_module.db.HytMessageType
import info.cd120.app.doctor.lib_module.db.entity.HytData
import info.cd120.app.doctor.lib_module.db.entity.HytMessage
import info.cd120.app.doctor.lib_module.utils.NotificationMgr

import org.json.JSONObject

object IMNotificationMgr {

    /**
     * This is the next id to hand out. The first new peer gets 100 and the second gets 101.
     */
    private var NOTIFY_ID = 100

    private var NOTIFICATION_GROUP = "info.cd120.app.doctor.notification_group"

    fun cancelNotification(peer: String) {
        val context = BaseApplication.context
        // This does nothing if the peer got no notification since the process started.
        ID_MAP[peer]?.let {
            NotificationManagerCompat.from(context)
                    .cancel(it)
        }
    }

    fun doOnNotify(peer: String, data: HytData, message: HytMessage) {
        val intent = Intent().apply {
            component = ComponentName("info.cd120.app.doctor",
                    "info.cd120.app.doctor.online.ChattingActivity2")
            putExtra("peer", peer)
            putExtra("admId", data.busiId)
        }
        val context = BaseApplication.context
        // 每个会话对象复用同一个通知 id
        var id = ID_MAP[peer]

        if (id == null) {
            // Post-increment gives the peer the current value, then moves the counter on.
            id = NOTIFY_ID++
            ID_MAP[peer] = id
        }
        // The peer's notification id is the request code, so each peer keeps its own PendingIntent.
        val pendingIntent = PendingIntent.getActivity(context, id,
                intent, PendingIntent.FLAG_UPDATE_CURRENT)
        // This fallback title stays when extFeilds is null or empty. The `!!` throws if
        // message.data is null, and text that is not JSON makes JSONObject throw.
        var title = "华医通医生版"
        message.data!!.extFeilds?.let {
            if (!it.isNullOrEmpty()) {
                title = JSONObject(it).optString("name")
            }
        }
        // Any type other than TEXT or SOUND is shown as the image placeholder.
        val body = when (message.messageType) {
            HytMessageType.TEXT -> message.body
            HytMessageType.SOUND -> "[语音]"
            else -> "[图片]"
        }
        val builder = NotificationMgr.newBuilder(context, NotificationMgr.Channel.Important)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(body)
                .setContentIntent(pendingIntent)
                .setTicker(body)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setGroup(NOTIFICATION_GROUP)
                .setAutoCancel(true)

        // The default notification sound is set on the builder itself.
        val alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        builder.setSound(alarmSound)
        val from = NotificationManagerCompat.from(context)

        // Reusing the peer's id replaces its earlier notification instead of adding another.
        from.notify(id, builder.build())
    }

    /**
     * Maps each peer to its notification id and is created on first use by either method.
     */
    private val ID_MAP: ArrayMap<String, Int> by lazy { ArrayMap<String, Int>() }

}
