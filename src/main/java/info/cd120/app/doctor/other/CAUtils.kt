/*
 * Parses a JSON reply and returns true only when its status is "0". Any other status shows a
 * dialog with that status and the message.
 */
package info.cd120.app.doctor.other

import android.content.Context

import info.cd120.app.doctor.lib_module.utils.dialog.HytDialogUtilities

import org.json.JSONObject

object CAUtils {

    fun checkResult(context: Context, result: String): Boolean {

        val json = JSONObject(result)
        val status = json.optString("status")

        // A missing status field reads as an empty string, so it takes the error branch.
        return if (status == "0") {
            true
        } else {
            HytDialogUtilities.gently(context, "医网反馈错误：\n$status, ${json.optString("message")}")
            false
        }
    }
}
