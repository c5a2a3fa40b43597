package info.cd120.app.doctor.lib_module.data

/**
 * 订单详情
 */
data class MatchingDetailRes(
    var type: Int
)
