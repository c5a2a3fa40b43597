/*
 * Carries one chat message as a mutable record that also acts as a list item, ordered by its date
 * in epoch milliseconds and printed as the whole object serialized to JSON through the shared
 * Gson.
 */
package info.cd120.app.doctor.lib_module.db.entity

import info.cd120.app.doctor.lib_module.db.HytDirectionType
import info.cd120.app.doctor.lib_module.db.HytMessageType
import info.cd120.app.doctor.lib_module.db.HytReadStatusType
import info.cd120.app.doctor.lib_module.db.HytSendStatusType
import info.cd120.app.doctor.lib_module.im.business.ListItem
import info.cd120.app.doctor.lib_module.utils.Globals
import info.cd120.app.doctor.lib_module.utils.Portrait

import java.util.Date

class HytMessage(
    var id: String
) : ListItem {

    var sender: String? = null

    /**
     * Reading receiver before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var receiver: String

    var subId: String? = null

    var conversionId: Int = 0

    var messageType: HytMessageType? = null

    var body: String? = null

    var data: HytData? = null

    var direction: HytDirectionType? = null

    var sendStatus: HytSendStatusType? = null

    var readStatus: HytReadStatusType? = null

    var date: Date? = null

    var duration: Int = 0

    var path: String? = null

    var url: String? = null

    var name: String? = ""

    var img: String? = ""

    var portrait: Portrait =
        Portrait.Default

    /**
     * A message without a date orders as time 0, so it sorts as older than any dated message.
     */
    override fun timeForOrder() = date?.time ?: 0L

    override fun toString(): String = Globals.gson.toJson(this)
}
