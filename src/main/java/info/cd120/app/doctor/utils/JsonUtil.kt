/*
 * Shares one lazily created Gson instance across the app.
 */
package info.cd120.app.doctor.utils

import com.google.gson.Gson

object JsonUtil {

    val mGson: Gson by lazy {
        Gson()
    }
}
