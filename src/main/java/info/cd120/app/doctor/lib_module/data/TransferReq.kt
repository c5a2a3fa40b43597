package info.cd120.app.doctor.lib_module.data

data class TransferReq(

    val teamId: String,

    val admId: String,

    val toDoctorId: String?,

    val message: String?
)
