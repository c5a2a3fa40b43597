package info.cd120.app.doctor.lib_module.db.dao

import info.cd120.app.doctor.lib_module.db.HytDatabase
import info.cd120.app.doctor.lib_module.db.entity.HytMessage
import info.cd120.app.doctor.lib_module.im.IMLogin
import java.util.Date

interface HytMessageDao {
    fun insert(message: HytMessage): Long
    fun update(vararg messages: HytMessage)
    fun setRead(subId: String?)
    fun deleteData()
    fun getLoginAllSubId(receiver: String?): List<String>
    fun checkExist(id: String?, userId: String?): Int
    fun checkExist(id: String?): Int
    fun getDocGroupUnreadAmount(): Int
    fun getPatUnreadAmount(): Int
    fun getUnreadAmount(subId: String?): Int
    fun getUnreadAmount(subIds: List<String>): Int
    /**
     * null when the conversation has no message. getAllLatestTime turns that into 0.
     */
    fun getLatestTime(subId: String?): Date?
    fun getGroupMessages(subIds: List<String>, amount: Int, offset: Long, userId: String?): List<HytMessage>
    fun getGroupMessages(subIds: List<String>, amount: Int, userId: String?): List<HytMessage>
    fun getPreviousMessages(subIds: List<String>, amount: Int, offset: Long): List<HytMessage>
    fun getPreviousMessages(subIds: List<String>, amount: Int): List<HytMessage>
    fun getImageMessage(subIds: List<String>): List<HytMessage>
    fun findLatestMsgDate(receiver: String?): Date?
    fun queryUnreadCount(userId: String?): Int
    fun setRead(subIds: List<String>, offset: Long)

    /** Helpers over the logged-in IM user's messages. */
    companion object {
        // Looked up on each use, so it follows the current database instance. The helpers read
        // IMLogin's user id at call time. They run one count or date query per conversation, so
        // their cost grows with the number of conversations.
        private val dao get() = HytDatabase.getMessageDao()

        /** Unread count of each of the user's conversations (subId). */
        fun getAllUnread(): Map<String, Int> =
            dao.getLoginAllSubId(IMLogin.getUserId()).associateWith { dao.getUnreadAmount(it) }

        /** Time (epoch millis) of the newest message of each of the user's conversations. */
        fun getAllLatestTime(): Map<String, Double> =
            dao.getLoginAllSubId(IMLogin.getUserId()).associateWith { (dao.getLatestTime(it)?.time ?: 0L).toDouble() }

        /** A group message is known by its id alone, a single chat's per receiving user. */
        fun checkExist(msgId: String?, isGroup: Boolean) =
            (if (isGroup) dao.checkExist(msgId) else dao.checkExist(msgId, IMLogin.getUserId())) > 0

        // Forwards to the DAO and runs on the calling thread.
        fun setRead(subId: String?) = dao.setRead(subId)
    }
}
