/*
 * Comment record pairing app and doctor text and scores, listed as a ListItem.
 */
package info.cd120.app.doctor.lib_module.data

import info.cd120.app.doctor.lib_module.im.business.ListItem

data class Comment(
    val appComment: String?,
    val appScore: Int,
    val commentCreateTime: Long,
    val commentTag: String?,
    val doctorComment: String?,
    val doctorScore: Int
) : ListItem {
    /**
     * ListItem receives the comment's creation time from this override.
     */
    override fun timeForOrder(): Long {
        return commentCreateTime
    }
}
