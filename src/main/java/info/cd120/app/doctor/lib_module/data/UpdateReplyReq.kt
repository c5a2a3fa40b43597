/*
 * Carries reply content with a quickReplyId that may be null.
 */
package info.cd120.app.doctor.lib_module.data

data class UpdateReplyReq(
    val quickReplyId: String?,
    val content: String
)
