/*
 * Saves a changed message through HytDatabase's message DAO; needs HytDatabase.init first.
 */
package info.cd120.app.doctor.lib_module.db

import info.cd120.app.doctor.lib_module.db.entity.HytMessage

object DbWorker {
    fun update(message: HytMessage) = HytDatabase.getMessageDao().update(message)
}
