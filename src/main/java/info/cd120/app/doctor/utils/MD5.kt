/*
 * Forwards MD5 hashing of text to Md5.md5 from lib_module.
 */
package info.cd120.app.doctor.utils

import info.cd120.app.doctor.lib_module.utils.Md5

object MD5 {
    fun md5(text: String): String = Md5.md5(text)
}
