/*
 * Same single nullable, mutable order id shape as MatchingDetailReq.
 */
package info.cd120.app.doctor.lib_module.data

data class MatchingOrderReq(
    var orderId: String?
)
