/*
 * Immutable value pairing a quick reply's id with its content text.
 */
package info.cd120.app.doctor.lib_module.data

data class ReplyEntity(val quickReplyId: String, val content: String)
