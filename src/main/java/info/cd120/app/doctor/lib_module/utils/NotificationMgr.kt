/*
 * Creates the app's notification channels and builders bound to them. The enum names serve as
 * channel ids both in newBuilder and in initNotificationChannel, so they must stay the same.
 * Channels must be created before builders are used on Android O and later.
 */
package info.cd120.app.doctor.lib_module.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.support.v4.app.NotificationCompat

object NotificationMgr {

    enum class Channel {
        Important,
        Other
    }

    fun newBuilder(context: Context, channel: Channel): NotificationCompat.Builder {
        // The channel id is the enum constant's name, so it must match an id created in
        // initNotificationChannel.
        return NotificationCompat.Builder(context, channel.name)
    }

    fun initNotificationChannel(context: Context) {
        val manager = (context.getSystemService(Context.NOTIFICATION_SERVICE)) as NotificationManager
        // Channels exist only from Android O onward, so on earlier versions this method does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel(Channel.Important.name, "聊天与业务", NotificationManager.IMPORTANCE_HIGH).apply {
                this.description = "咨询通知与业务通知"
            }.also {
                manager.createNotificationChannel(it)
            }

            // The second channel has default importance and no vibration.
            NotificationChannel(Channel.Other.name, "其他", NotificationManager.IMPORTANCE_DEFAULT).apply {
                this.description = "其他通知"
                this.enableVibration(false)
                // Sets a zero-length pattern together with enableVibration(false), so the channel
                // does not vibrate.
                this.vibrationPattern = longArrayOf(0)
            }.also {
                manager.createNotificationChannel(it)
            }
        }
    }

}
