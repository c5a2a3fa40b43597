/*
 * Wraps a single quick reply id and nothing else.
 */
package info.cd120.app.doctor.lib_module.data

data class DeleteReplyReq(
    val quickReplyId: String
)
