/*
 * Chat callbacks for a new message, a batch of earlier ListItems, an updated message and a token
 * error.
 */
package info.cd120.app.doctor.lib_module.im

import info.cd120.app.doctor.lib_module.db.entity.HytMessage
import info.cd120.app.doctor.lib_module.im.business.ListItem

interface MsgObserver {

    fun onNewMsg(message: HytMessage)

    fun onPrevious(list: List<ListItem>)

    fun onMsgUpdate(msg: HytMessage)

    fun onTokenError()
}
