package info.cd120.app.doctor.lib_module.utils

import android.content.Context
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import java.util.UUID

/**
 * Device identity sent with requests: the Wi-Fi MAC, a UUID derived from ANDROID_ID, the model.
 */
object DeviceInfoUtils {

    @JvmStatic
    fun getMac(context: Context): String =
        (context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager).connectionInfo?.macAddress ?: ""

    @JvmStatic
    fun getUUID(context: Context?): String {
        val androidId = Settings.Secure.getString(context!!.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        return UUID.nameUUIDFromBytes(androidId.toByteArray()).toString()
    }

    @JvmStatic
    fun getPhoneModel(): String = Build.MODEL
}
