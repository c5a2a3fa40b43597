/*
 * Holds one lazily built OssHelper for the HX endpoint, shared by every caller of getHXOss.
 */
package info.cd120.app.doctor

import info.cd120.app.doctor.lib_module.data.Constants

object OssHolder {

    private val hxOss by lazy {
        OssHelper("https://" + Constants.HX_OSS_END_POINT, Constants.HX_OSS_ACCESS_KEY, Constants.HX_OSS_SECRET_KEY)
    }

    @JvmStatic
    fun getHXOss(): OssHelper = hxOss
}
