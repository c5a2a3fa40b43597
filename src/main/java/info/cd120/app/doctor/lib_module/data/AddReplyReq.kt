/*
 * Holds one content string; as a data class, equality compares it.
 */
package info.cd120.app.doctor.lib_module.data

data class AddReplyReq(val content:String)
