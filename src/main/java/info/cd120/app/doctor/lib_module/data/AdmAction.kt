package info.cd120.app.doctor.lib_module.data

//就诊状态
data class AdmAction(
    val canAccept: Boolean = false,         //接诊
    val canAppeal: Boolean = false,         //申诉管理
    val canEndAdm: Boolean = false,         //结束就诊
    val canHospitalization: Boolean = false,            //住院
    val canInspection: Boolean = false,     //检查单
    val canRefuse: Boolean = false,         //拒绝
    val canTalk: Boolean = false,           //聊天
    val canTransfer: Boolean = false,       //转诊
    val canPrescribe: Boolean = false,      //处方表
    val canDrug: Boolean = false,           //新版处方表
    val drugReason: String?,                //用药原因
    val canAdmDelay: Boolean = false,       //就诊顺延
    val canReview: Boolean = false,         //复诊
    val canVideo: Boolean = false,          //视频

    val canConsultAdvice: Boolean = false,             //会诊医嘱
    val canDiagAdvice: Boolean = false,             //诊断建议
    val canMtPresc: Boolean = false,
    val canKgReply: Boolean = false,             //情况反馈
    val canSmtPresc: Boolean = false,
    val canPushForm: Boolean = false,           //代填
    val canReferral: Boolean = false,           //转介

    //以下字段无默认值
    val canRecommend: Boolean,         //患者推荐
    val canChronicDisease: Boolean,                //慢病管理
    val canMedicalHistory: Boolean, //   病历
    val canTeamConsultAdvice : Boolean,    //团队会诊
    val canNourishment : Boolean,                   //营养管理
    val canVideoAppoint: Boolean,              //视频预约
    val canContraindications: Boolean,         //禁忌
    val canConclusion: Boolean,         //评估建议

    val canSpecialDrugs: Boolean = false,    //特殊药品
    val specialDrugsUrl: String?,              //特殊药品地址

    val canTipOff: Boolean = false,     //举报
    val canChangeMember: Boolean = false,    //换人接诊
)
