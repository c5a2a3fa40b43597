/*
 * Search history kept per user key and business code; clearing takes only the user key.
 */
package info.cd120.app.doctor.lib_module.db.dao

import info.cd120.app.doctor.lib_module.db.entity.SearchHistory

interface HistoryDao {
    fun save(history: SearchHistory)
    fun clear(userKey: String?)
    fun query(userKey: String?, busiCode: String?, size: Int): List<SearchHistory>
}
