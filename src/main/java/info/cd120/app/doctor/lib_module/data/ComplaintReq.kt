/*
 * Bundles complaint text with the service log id and service type.
 */
package info.cd120.app.doctor.lib_module.data

data class ComplaintReq(
    val content: String,
    val servLogId: String,
    val servType: Int
)
