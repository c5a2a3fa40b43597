/*
 * Holds one case response as a data class: timing and count fields, nullable identifiers, nested
 * objects and lists, and integer codes for doctor type, service type and group type.
 */
package info.cd120.app.doctor.lib_module.data

/**
 * Only the three times, the three default-null lists, doctorPortrait, doctorName, teamDescription,
 * patientInfo, expiredTime and furtherRecord have defaults; all other fields must be passed, and
 * admAction, organCode and mdtIdArr cannot be null.
 */
data class CaseRes(
    var startTime: Long = 0L,
    var endTime: Long = 0L,
    var nowTime: Long = 0L,
    var patientName: String?,
    val patientImageUrl:String?,
    val diseaseId: String?,
    val organId: String?,
    val patientId: String?,
    val userId: String?,
    val doctorId: String?,
    val medicalRecord: List<MedicalRecord>?=null,
    val totalCount: Int,
    val docType: Int, //（1康复医生 2收治医生 3上级医生 4主任）
    val admAction: AdmAction,
    val teamChatLiat: List<TeamMember>?=null,
    val teamAdmProcess: List<TransferRecord>?=null,
    val doctorPortrait: String?=null,
    val doctorName: String?=null,
    val servType: Int,//(1出院患者咨询、2患者随访 3出院收案 4主任协助)
    val totalNum: Int,
    val currentNum: Int,
    val teamDescription: String?="",
    var patientInfo: PatientInfo?=null,
    var expiredTime: Long? = 0L,
    var breathNotice: String?,
    var status: Int,
    var organCode: String,
    val imGroupType: Int,//0无含义 10会诊 30转诊 40 接诊
    var furtherRecord: String?=null,
    val mdtIdArr:List<String>
)
