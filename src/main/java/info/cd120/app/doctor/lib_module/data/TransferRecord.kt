/*
 * Holds one transfer record and supplies its creation time as the ordering key used through
 * ListItem.
 */
package info.cd120.app.doctor.lib_module.data

import info.cd120.app.doctor.lib_module.im.business.ListItem

data class TransferRecord(

    val admId: String,

    val teamId: String,

    /**
     * 发起操作的医生
     */
    val operateDoctorId: String,

    /**
     * 发起操作的医生
     */
    val operateDoctorName: String,

    val toDoctorId: String,

    val toDoctorName: String,

    val actionType: Int,

    var createTime: Long = 0,

    val operateMsg: String

): ListItem {
    /**
     * Orders by createTime, which stays 0 unless it is given or set.
     */
    override fun timeForOrder(): Long {
        return createTime
    }
}
