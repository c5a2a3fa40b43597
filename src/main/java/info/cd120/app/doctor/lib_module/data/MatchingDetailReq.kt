/*
 * Holds one mutable, nullable order id; null is accepted at construction.
 */
package info.cd120.app.doctor.lib_module.data

data class MatchingDetailReq(
    var orderId: String?
)
