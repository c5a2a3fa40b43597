/*
 * Keeps the token from XMTokenReceiver broadcasts in a private field, while init and uploadConfig
 * have empty bodies.
 */
package info.cd120.app.doctor.lib_module.im

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

object IMOfflinePushManager {

    fun init(context: Context) {
    }

    fun uploadConfig() {
    }

    class XMTokenReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            // Overwrites any earlier token and becomes null when the intent has no "token" extra.
            token = intent.getStringExtra("token")
        }
    }

    private var token: String? = null
}
