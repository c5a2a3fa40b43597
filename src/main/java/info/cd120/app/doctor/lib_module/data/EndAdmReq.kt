package info.cd120.app.doctor.lib_module.data

/**
 * 结束问诊
 */
data class EndAdmReq(
    val admId: String
)
