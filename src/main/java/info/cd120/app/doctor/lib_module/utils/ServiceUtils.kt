package info.cd120.app.doctor.lib_module.utils

import android.content.Context
import android.content.Intent

object ServiceUtils {
    /** Starts the service, returning false where the system refuses it (an app in the background). */
    fun safeStartService(context: Context, intent: Intent) = try {
        context.startService(intent) != null
    } catch (e: IllegalStateException) {
        false
    }
}
