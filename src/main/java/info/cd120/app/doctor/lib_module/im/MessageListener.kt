/*
 * Callback for code that wants each new HytMessage passed to it.
 */
package info.cd120.app.doctor.lib_module.im

import info.cd120.app.doctor.lib_module.db.entity.HytMessage

interface MessageListener {
    fun onNewMessage(message: HytMessage)
}
