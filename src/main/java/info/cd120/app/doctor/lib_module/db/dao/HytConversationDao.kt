/*
 * Conversation rows found by identifier and peer pair; drafts are saved and read by that same
 * pair, and insert returns a Long id.
 */
package info.cd120.app.doctor.lib_module.db.dao

import info.cd120.app.doctor.lib_module.db.entity.HytConversation

interface HytConversationDao {
    fun insert(conversation: HytConversation): Long
    fun deleteData()
    fun saveDraft(identifier: String?, peer: String?, draft: String?)
    fun getId(identifier: String?, peer: String?): Long
    fun getDraft(identifier: String?, peer: String?): String
}
