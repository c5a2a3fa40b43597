package info.cd120.app.doctor.lib_module.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

object SystemUtils {
    /** Opens this app's page in the system settings, where permissions are granted. */
    fun goSetting(context: Context) {
        context.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.packageName))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
