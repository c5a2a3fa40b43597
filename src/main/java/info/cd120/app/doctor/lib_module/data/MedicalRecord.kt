/*
 * Medical record item exposing createTime through ListItem.
 */
package info.cd120.app.doctor.lib_module.data

import info.cd120.app.doctor.lib_module.im.business.ListItem

data class MedicalRecord(
    val name: String?,
    var description: String?,

    val question: String?,
    val admissionId: String?,
    val createTime: Long
) : ListItem {
    override fun timeForOrder(): Long {
        return createTime
    }

    /**
     * Body properties: data-class equals, copy and toString ignore status and statusDesc.
     */
    var status = 0
    var statusDesc: String? = ""
}
