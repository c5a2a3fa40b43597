/*
 * Defines a BroadcastReceiver whose onReceive body is empty, so every intent it is given is
 * dropped.
 */
package info.cd120.app.doctor.lib_module.im

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * 接收消息的广播接收器，目前不做任何处理
 */
class MessageReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
    }
}
