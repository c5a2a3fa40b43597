/*
 * Declares the Retrofit HTTP interface the doctor app uses to reach its back-end services, with
 * one method per endpoint. Each method sends its argument as the request body and returns an
 * RxJava Observable of the decoded reply. The nested Creator gives the interface class and base
 * URL to ServiceCreator. The companion holds two built instances: one made by init from a token
 * and device identifiers and read through get(), and a lazily built one made without that map.
 * Because get() reads the first of these, init has to run before get() is used.
 */
package info.cd120.app.doctor.lib_module.http

import android.content.Context

import info.cd120.app.doctor.lib_module.data.AccountVerifyReq
import info.cd120.app.doctor.lib_module.data.ActiveBusinessReq
import info.cd120.app.doctor.lib_module.data.ActiveBusinessRes
import info.cd120.app.doctor.lib_module.data.AddReplyReq
import info.cd120.app.doctor.lib_module.data.AdmDelayReq
import info.cd120.app.doctor.lib_module.data.AdviceReq
import info.cd120.app.doctor.lib_module.data.AdviceRes
import info.cd120.app.doctor.lib_module.data.AdvisoryEntity
import info.cd120.app.doctor.lib_module.data.AppointReq
import info.cd120.app.doctor.lib_module.data.AppointmentFormReq
import info.cd120.app.doctor.lib_module.data.AppointmentFormRes
import info.cd120.app.doctor.lib_module.data.AuthenOrgansReq
import info.cd120.app.doctor.lib_module.data.AuthenOrgansRes
import info.cd120.app.doctor.lib_module.data.BannerBean
import info.cd120.app.doctor.lib_module.data.BaseRequest
import info.cd120.app.doctor.lib_module.data.BioLoginReq
import info.cd120.app.doctor.lib_module.data.CallingCardsReq
import info.cd120.app.doctor.lib_module.data.CallingCardsRes
import info.cd120.app.doctor.lib_module.data.CallingCardsSelectsReq
import info.cd120.app.doctor.lib_module.data.CallingCardsSelectsRes
import info.cd120.app.doctor.lib_module.data.CardNoRes
import info.cd120.app.doctor.lib_module.data.CaseReq
import info.cd120.app.doctor.lib_module.data.CaseRes
import info.cd120.app.doctor.lib_module.data.CaseTagReq
import info.cd120.app.doctor.lib_module.data.ChangePhoneReq
import info.cd120.app.doctor.lib_module.data.CheckDocSignReq
import info.cd120.app.doctor.lib_module.data.CheckNourishmentReq
import info.cd120.app.doctor.lib_module.data.CheckUpdateReq
import info.cd120.app.doctor.lib_module.data.CheckUpdateRes
import info.cd120.app.doctor.lib_module.data.ClassifyInfo
import info.cd120.app.doctor.lib_module.data.CloseBioReq
import info.cd120.app.doctor.lib_module.data.ComplaintReq
import info.cd120.app.doctor.lib_module.data.ConsultAdviceDetail
import info.cd120.app.doctor.lib_module.data.ConsultAdviceReq
import info.cd120.app.doctor.lib_module.data.ContraindicationListRes
import info.cd120.app.doctor.lib_module.data.ContraindicationsReq
import info.cd120.app.doctor.lib_module.data.DeleteReplyReq
import info.cd120.app.doctor.lib_module.data.DeleteReplyRes
import info.cd120.app.doctor.lib_module.data.DeptAndTitleReq
import info.cd120.app.doctor.lib_module.data.DeptAndTitleRes
import info.cd120.app.doctor.lib_module.data.DocDelayEntity
import info.cd120.app.doctor.lib_module.data.DocInfoBean
import info.cd120.app.doctor.lib_module.data.DocUserInfo
import info.cd120.app.doctor.lib_module.data.DoctorAuthenticationStatusReq
import info.cd120.app.doctor.lib_module.data.DoctorAuthenticationStatusRes
import info.cd120.app.doctor.lib_module.data.DoctorBaseResponse
import info.cd120.app.doctor.lib_module.data.DoctorLoginReq
import info.cd120.app.doctor.lib_module.data.DoctorServiceInfoReq
import info.cd120.app.doctor.lib_module.data.DoctorServiceInfoRes
import info.cd120.app.doctor.lib_module.data.EndAdmReq
import info.cd120.app.doctor.lib_module.data.ForgetReq
import info.cd120.app.doctor.lib_module.data.GetCaInfoReq
import info.cd120.app.doctor.lib_module.data.GetCaInfoRes
import info.cd120.app.doctor.lib_module.data.GetIMRecord
import info.cd120.app.doctor.lib_module.data.GetIMRecordRes
import info.cd120.app.doctor.lib_module.data.GetSmsCodeReq
import info.cd120.app.doctor.lib_module.data.IMReadUploadReq
import info.cd120.app.doctor.lib_module.data.IMUploadRes
import info.cd120.app.doctor.lib_module.data.ImAccountReq
import info.cd120.app.doctor.lib_module.data.ImAccountRes
import info.cd120.app.doctor.lib_module.data.ImUnReadReq
import info.cd120.app.doctor.lib_module.data.ImUnreadRes
import info.cd120.app.doctor.lib_module.data.ImUpdateReq
import info.cd120.app.doctor.lib_module.data.InviteVideoReq
import info.cd120.app.doctor.lib_module.data.InviteVideoRes
import info.cd120.app.doctor.lib_module.data.KgFillContactReq
import info.cd120.app.doctor.lib_module.data.MatchingAutoRes
import info.cd120.app.doctor.lib_module.data.MatchingDetailReq
import info.cd120.app.doctor.lib_module.data.MatchingDetailRes
import info.cd120.app.doctor.lib_module.data.MatchingOrderReq
import info.cd120.app.doctor.lib_module.data.MatchingOrderRes
import info.cd120.app.doctor.lib_module.data.MatchingReq
import info.cd120.app.doctor.lib_module.data.MatterSubmitReq
import info.cd120.app.doctor.lib_module.data.MdtGenPdfDataReq
import info.cd120.app.doctor.lib_module.data.MdtGenPdfDataRes
import info.cd120.app.doctor.lib_module.data.MdtInsertOrUpdDocAdviceReq
import info.cd120.app.doctor.lib_module.data.MdtPreviewConclutionPdfReq
import info.cd120.app.doctor.lib_module.data.MdtPreviewConclutionPdfRes
import info.cd120.app.doctor.lib_module.data.MdtQueryTemporaryTeamMemberReq
import info.cd120.app.doctor.lib_module.data.MdtQueryTemporaryTeamMemberRes
import info.cd120.app.doctor.lib_module.data.MdtReleasePdfReq
import info.cd120.app.doctor.lib_module.data.MdtSelConclusionReq
import info.cd120.app.doctor.lib_module.data.MdtSelConclusionRes
import info.cd120.app.doctor.lib_module.data.MdtSelDoctorRoleReq
import info.cd120.app.doctor.lib_module.data.MdtSelDoctorRoleRes
import info.cd120.app.doctor.lib_module.data.MdtSendMDTEmailReq
import info.cd120.app.doctor.lib_module.data.MdtUpdPatientMedicalReq
import info.cd120.app.doctor.lib_module.data.MdtmedicalGenMDTPdRes
import info.cd120.app.doctor.lib_module.data.NeedUpdateRes
import info.cd120.app.doctor.lib_module.data.OpenBioReq
import info.cd120.app.doctor.lib_module.data.OverAdmReq
import info.cd120.app.doctor.lib_module.data.PatientChildrenRes
import info.cd120.app.doctor.lib_module.data.PatientGroup
import info.cd120.app.doctor.lib_module.data.PersonnelOrganizationReq
import info.cd120.app.doctor.lib_module.data.PersonnelOrganizationRes
import info.cd120.app.doctor.lib_module.data.PractSubmitReq
import info.cd120.app.doctor.lib_module.data.PracticeNoticeReq
import info.cd120.app.doctor.lib_module.data.PracticeNoticeRes
import info.cd120.app.doctor.lib_module.data.PushAdviceReq
import info.cd120.app.doctor.lib_module.data.QueryAccountStatusRes
import info.cd120.app.doctor.lib_module.data.QueryAdviceReq
import info.cd120.app.doctor.lib_module.data.QueryAdviceRes
import info.cd120.app.doctor.lib_module.data.QueryAdvisoryRecordReq
import info.cd120.app.doctor.lib_module.data.QueryBaseInfoReq
import info.cd120.app.doctor.lib_module.data.QueryBaseInfoRes
import info.cd120.app.doctor.lib_module.data.QueryBenchRes
import info.cd120.app.doctor.lib_module.data.QueryBioStatusReq
import info.cd120.app.doctor.lib_module.data.QueryBioStatusRes
import info.cd120.app.doctor.lib_module.data.QueryConsultAdviceReq
import info.cd120.app.doctor.lib_module.data.QueryDocInfoReq
import info.cd120.app.doctor.lib_module.data.QueryDoctorPortraitUsingReq
import info.cd120.app.doctor.lib_module.data.QueryDoctorPortraitUsingRes
import info.cd120.app.doctor.lib_module.data.QueryGroupPatReq
import info.cd120.app.doctor.lib_module.data.QueryImRoomReq
import info.cd120.app.doctor.lib_module.data.QueryImRoomRes
import info.cd120.app.doctor.lib_module.data.QueryInformStatusReq
import info.cd120.app.doctor.lib_module.data.QueryInformStatusRes
import info.cd120.app.doctor.lib_module.data.QueryOpenedServiceListReq
import info.cd120.app.doctor.lib_module.data.QueryOpenedServiceListRes
import info.cd120.app.doctor.lib_module.data.QueryReq
import info.cd120.app.doctor.lib_module.data.QueryRes
import info.cd120.app.doctor.lib_module.data.QueryTeamMemberReq
import info.cd120.app.doctor.lib_module.data.QueryTeamMemberRes
import info.cd120.app.doctor.lib_module.data.QueryVideoLauncherReq
import info.cd120.app.doctor.lib_module.data.QueryWaitingAndGroupListRes
import info.cd120.app.doctor.lib_module.data.QuickReolyListReq
import info.cd120.app.doctor.lib_module.data.QuickReolyListRes
import info.cd120.app.doctor.lib_module.data.RecommedTeamListReq
import info.cd120.app.doctor.lib_module.data.RecommedTeamListRes
import info.cd120.app.doctor.lib_module.data.RecommendDoctorReq
import info.cd120.app.doctor.lib_module.data.RefuseAdmReq
import info.cd120.app.doctor.lib_module.data.RegReq
import info.cd120.app.doctor.lib_module.data.RegRes
import info.cd120.app.doctor.lib_module.data.ReplyEntity
import info.cd120.app.doctor.lib_module.data.SavePersonnelOrganizationReq
import info.cd120.app.doctor.lib_module.data.SavePersonnelOrganizationRes
import info.cd120.app.doctor.lib_module.data.ScheduleEntity
import info.cd120.app.doctor.lib_module.data.SkipCertAuthReq
import info.cd120.app.doctor.lib_module.data.SlideReq
import info.cd120.app.doctor.lib_module.data.SliderData
import info.cd120.app.doctor.lib_module.data.StartAdmReq
import info.cd120.app.doctor.lib_module.data.StartAdmRes
import info.cd120.app.doctor.lib_module.data.SyncMsgReq
import info.cd120.app.doctor.lib_module.data.TeamDoc
import info.cd120.app.doctor.lib_module.data.TeamDocListReq
import info.cd120.app.doctor.lib_module.data.TeamVideoMemberReq
import info.cd120.app.doctor.lib_module.data.TeamVideoMemberRes
import info.cd120.app.doctor.lib_module.data.TeamsChedulerReq
import info.cd120.app.doctor.lib_module.data.TeamsChedulerRes
import info.cd120.app.doctor.lib_module.data.TransferReq
import info.cd120.app.doctor.lib_module.data.TxmixedFlowReq
import info.cd120.app.doctor.lib_module.data.TxmixedFlowRes
import info.cd120.app.doctor.lib_module.data.UpdateAdmReq
import info.cd120.app.doctor.lib_module.data.UpdateAdmRes
import info.cd120.app.doctor.lib_module.data.UpdateDoctorServiceInfoReq
import info.cd120.app.doctor.lib_module.data.UpdateReplyReq
import info.cd120.app.doctor.lib_module.data.UpdateSortReq
import info.cd120.app.doctor.lib_module.data.ValidatePwdReq
import info.cd120.app.doctor.lib_module.data.ValidateRegReq
import info.cd120.app.doctor.lib_module.data.ValidateRegRes
import info.cd120.app.doctor.lib_module.data.ValidateReq
import info.cd120.app.doctor.lib_module.data.ValidateRes
import info.cd120.app.doctor.lib_module.data.ValidateSMSReq
import info.cd120.app.doctor.lib_module.data.ValidateSMSRes
import info.cd120.app.doctor.lib_module.data.VerifyHisInfoReq
import info.cd120.app.doctor.lib_module.data.VideoCallReq
import info.cd120.app.doctor.lib_module.data.VideoLauncher
import info.cd120.app.doctor.lib_module.data.WeChatBindAndLoginReq
import info.cd120.app.doctor.lib_module.data.WeChatReq
import info.cd120.app.doctor.lib_module.data.WxBindAndRegAndLoginReq
import info.cd120.app.doctor.lib_module.data.WxBindReq
import info.cd120.app.doctor.lib_module.data.WxBindRes
import info.cd120.app.doctor.lib_module.utils.DeviceInfoUtils

import io.reactivex.Observable

import java.util.ArrayList

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface ApiService {

    /**
     * Nested in the interface, so it needs no enclosing instance. It gives ServiceCreator the
     * interface class and base URL, and the companion calls its newApiService both with a
     * header-style map and without one. Each init call and the lazy initializer make a fresh
     * Creator, so no Creator state carries from one instance to the next.
     */
    class Creator : ServiceCreator<ApiService>() {
        /**
         * Returns the Java Class object for this interface, matching the type argument given to
         * ServiceCreator. Retrofit builds implementations from an interface class, so this must
         * stay ApiService::class.java for the annotations below to be read.
         */
        override fun getCls(): Class<ApiService> = ApiService::class.java

        override fun baseUrl(): String = "https://doctor-api.example/cloud/netInquiry/"
    }

    /**
     * 获取短信验证码
     */
    @POST("https://platform-api.example/cloud/hosplatdoctor/pushcenter/getauthcode")
    fun getSmsCode(@Body req: GetSmsCodeReq): Observable<DoctorBaseResponse<ValidateRes>>

    /**
     * 滑动验证获取验证码
     */
    @POST("https://platform-api.example/cloud/hosplatdoctor/pushcenter/getauthcodewithslider")
    fun validateSlideOperation(@Body req: ValidateReq): Observable<DoctorBaseResponse<ValidateRes>>

    /**
     * 短信验证码认证
     */
    @POST("https://platform-api.example/cloud/hosplatdoctor/pushcenter/verfysmsauthcode")
    fun validateSMSCode(@Body req: ValidateSMSReq): Observable<DoctorBaseResponse<ValidateSMSRes>>

    /**
     * 查询滑块数据
     */
    @POST("https://platform-api.example/cloud/hosplatdoctor/pushcenter/sliderImages")
    fun getSlideValidateData(@Body req: SlideReq): Observable<DoctorBaseResponse<SliderData>>

    /**
     * 注册账号验证
     */
    @POST("https://platform-api.example/cloud/hosplatdoctor/usercenter/account/accountnoverify")
    fun validateReg(@Body req: ValidateRegReq): Observable<DoctorBaseResponse<ValidateRegRes>>

    /**
     * 密码校验接口
     */
    @POST("usercenter/account/pwdverify")
    fun validatePwd(@Body req: ValidatePwdReq): Observable<DoctorBaseResponse<Any>>

    /**
     * 单账号注册
     */
    @POST("https://platform-api.example/cloud/hosplatdoctor/usercenter/account/singleregister")
    fun reg(@Body req: RegReq): Observable<DoctorBaseResponse<RegRes>>

    /**
     * 微信绑定
     */
    @POST("usercenter/wechat/bind")
    fun wxBind(@Body req: WxBindReq): Observable<WxBindRes>

    /**
     * 微信快捷注册并绑定
     */
    @POST("https://platform-api.example/cloud/hosplatdoctor/usercenter/wechat/quickregisterandbind/noncheck")
    fun wxBindAndRegAndLogin(@Body req: WxBindAndRegAndLoginReq): Observable<DoctorBaseResponse<DocUserInfo>>

    /**
     * 忘记密码/重置密码
     */
    @POST("https://platform-api.example/cloud/hosplatdoctor/usercenter/account/resetpassword")
    fun forget(@Body req: ForgetReq): Observable<DoctorBaseResponse<RegRes>>

    /**
     * 换机预校验
     */
    @POST("https://platform-api.example/cloud/hosplatdoctor/usercenter/account/device/change")
    fun accountVerify(@Body req: AccountVerifyReq): Observable<DoctorBaseResponse<Any>>

    /**
     * 账号登录
     */
    @POST("https://platform-api.example/cloud/hosplatdoctor/usercenter/account/doctorlogin")
    fun doctorLogin(@Body req: DoctorLoginReq): Observable<DoctorBaseResponse<DocUserInfo>>

    /**
     * 查询IM账号信息
     */
    @POST("admission/queryImAccount")
    fun queryImAccount(@Body req: ImAccountReq): Observable<DoctorBaseResponse<ImAccountRes>>

    /**
     * IM未读数更改
     */
    @POST("https://platform-api.example/cloud/hosplatdoctor/im/v1/readReceipt")
    fun updateImUnreadNum(@Body req: ImUpdateReq): Observable<DoctorBaseResponse<ImAccountRes>>

    /**
     * 问诊视频呼叫接口
     */
    @POST("inform/videoInterrogation")
    fun makeVideoCall(@Body req: VideoCallReq): Observable<DoctorBaseResponse<Any>>

    /**
     * 查询IM未读消息
     */
    @POST("https://platform-api.example/cloud/hosplatdoctor/im/v1/unReadNum")
    fun getIMUnreadNum(@Body req: ImUnReadReq): Observable<DoctorBaseResponse<List<ImUnreadRes>>>

    /**
     * 查询IM未读的消息
     */
    @POST("https://platform-api.example/cloud/hosplatdoctor/im/getimnoreadmsg")
    fun syncMsg(@Body req: SyncMsgReq): Observable<GetIMRecordRes>

    /**
     * 查询IM消息
     */
    @POST("https://platform-api.example/cloud/hosplatdoctor/im/getmsg")
    fun getIMRecord(@Body req: GetIMRecord): Observable<GetIMRecordRes>

    /**
     * 上传IM已读消息
     */
    @POST("https://platform-api.example/cloud/hosplatdoctor/im/imMsgRead")
    fun readUpload(@Body req: IMReadUploadReq): Observable<IMUploadRes>

    /**
     * 独问时开启视频，混流
     */
    @POST("https://platform-api.example/cloud/hosplatdoctor/im/docStartVideo")
    fun txmixedFlow(@Body req: TxmixedFlowReq): Observable<TxmixedFlowRes>

    /**
     * 团队问诊开启视频
     */
    @POST("teamprocess/teamVideo/appointment")
    fun appointmentForm(@Body req: AppointmentFormReq): Observable<DoctorBaseResponse<AppointmentFormRes>>

    //邀请视频
    @POST("teamprocess/teamVideo/invite")
    fun inviteVideo(@Body req: InviteVideoReq): Observable<DoctorBaseResponse<InviteVideoRes>>

    //查询发起视频者信息
    @POST("teamprocess/teamVideo/findRoomMaster")
    fun queryVideoLauncher(@Body data: QueryVideoLauncherReq): Observable<DoctorBaseResponse<VideoLauncher>>

    /**
     * This method and queryTeamMember below post to the same path, "team/im/queryTeamVideoMember",
     * but with different request and response types. The same server reply is therefore decoded
     * two ways. A change to that reply's shape affects both TeamVideoMemberRes and
     * QueryTeamMemberRes, and callers should pick the method whose model their screen reads.
     */
    @POST("team/im/queryTeamVideoMember")
    fun queryTeamVideoMember(@Body data: TeamVideoMemberReq): Observable<DoctorBaseResponse<TeamVideoMemberRes>>

    /**
     * 查询团队视频成员
     */
    @POST("team/im/queryTeamVideoMember")
    fun queryTeamMember(@Body req: QueryTeamMemberReq): Observable<DoctorBaseResponse<QueryTeamMemberRes>>

    /**
     * 独问咨询确认接诊
     */
    @POST("admission/docReceiveOrder")
    fun startAdm(@Body req: StartAdmReq): Observable<DoctorBaseResponse<StartAdmRes>>

    /**
     * 独问咨询拒绝接诊
     */
    @POST("admission/updateRefuseAdm")
    fun refuseAdm(@Body req: RefuseAdmReq): Observable<DoctorBaseResponse<Any>>

    /**
     * 团队问诊转移会诊
     */
    @POST("teamprocess/transfer")
    fun docTransfer(@Body req: TransferReq): Observable<DoctorBaseResponse<String>>

    /**
     * 查询团队成员列表
     */
    @POST("https://platform-api.example/cloud/doctorcenter/teamMembers/teamProcessMemberList")
    fun getTeamDocList(@Body req: TeamDocListReq): Observable<DoctorBaseResponse<List<TeamDoc>>>

    /**
     * 团队推送诊断建议
     */
    @POST("teamprocess/pushConsultAdvice")
    fun pushConsultAdvice(@Body req: PushAdviceReq): Observable<DoctorBaseResponse<String>>

    /**
     * 保存诊断建议
     */
    @POST("teamprocess/updateConsultAdvice")
    fun updateConsultAdvice(@Body req: AdviceReq): Observable<DoctorBaseResponse<AdviceRes>>

    /**
    query 查询诊断建议
     */
    @POST("teamprocess/queryConsultAdvice")
    fun queryConsultAdvice(@Body req: QueryAdviceReq): Observable<DoctorBaseResponse<QueryAdviceRes>>

    /**
     * Because the URL is absolute, Retrofit ignores Creator's base URL and sends the request to
     * the doctorcenter path. The reply is decoded as
     * DoctorBaseResponse<DoctorAuthenticationStatusRes>, so callers read the status from the
     * wrapper's payload rather than from a bare object.
     */
    @POST("https://platform-api.example/cloud/doctorcenter/doctor/getDoctorAuthenticationStatus")
    fun getDoctorAuthenticationStatus(@Body req: DoctorAuthenticationStatusReq): Observable<DoctorBaseResponse<DoctorAuthenticationStatusRes>>


    /**
     * 申请线上挂号
     */
    @POST("https://platform-api.example/cloud/doctorcenter/schedule/requestAppointment")
    fun appointment(@Body req: AppointReq): Observable<DoctorBaseResponse<Any>>

    /**
     * 获取排班信息
     */
    @POST("https://platform-api.example/cloud/doctorcenter/schedule/getSchedules")
    fun scheduleList(): Observable<DoctorBaseResponse<List<ScheduleEntity>>>

    /**
     * 生物识别登录
     */
    @POST("https://platform-api.example/cloud/hosplatdoctor/usercenter/account/biology/login")
    fun bioLogin(@Body req: BioLoginReq): Observable<DoctorBaseResponse<DocUserInfo>>

    /**
     * 生物识别开启
     */
    @POST("usercenter/account/device/biology/open")
    fun openBio(@Body req: OpenBioReq): Observable<DoctorBaseResponse<Any>>

    /**
     * 开启状态查询
     */
    @POST("https://platform-api.example/cloud/hosplatdoctor/usercenter/account/device/biology/get")
    fun queryBioStatus(@Body req: QueryBioStatusReq): Observable<DoctorBaseResponse<QueryBioStatusRes>>

    /**
     * 关闭接口
     */
    @POST("usercenter/account/device/biology/close")
    fun closeBio(@Body req: CloseBioReq): Observable<DoctorBaseResponse<Any>>

    /**
     * 变更手机号码
     */
    @POST("usercenter/account/updateaccountnoby")
    fun changePhone(@Body req: ChangePhoneReq): Observable<DoctorBaseResponse<RegRes>>

    /**
     * 查询服务通知状态
     */
    @POST("admission/infirmInformStatus")
    fun queryInformStatus(@Body req: QueryInformStatusReq): Observable<DoctorBaseResponse<QueryInformStatusRes>>

    /**
     * Absolute URL under doctorcenter/tip, so the netInquiry base plays no part. It posts a
     * PracticeNoticeReq and yields PracticeNoticeRes inside the usual DoctorBaseResponse wrapper,
     * like most endpoints in this interface.
     */
    @POST("https://platform-api.example/cloud/doctorcenter/tip/query/patient")
    fun getPracticeNotice(@Body req: PracticeNoticeReq): Observable<DoctorBaseResponse<PracticeNoticeRes>>

    /**
     * This method and checkVersion below both take a CheckUpdateReq, but they post to different
     * absolute URLs and decode different payloads: CheckUpdateRes here and NeedUpdateRes there.
     * The same request object can be sent to either endpoint, and callers must read the response
     * type that matches the method they subscribed to.
     */
    @POST("https://platform-api.example/cloud/doctorcenter/appVersion/checkAppVersion")
    fun checkUpdate(@Body req: CheckUpdateReq): Observable<DoctorBaseResponse<CheckUpdateRes>>

    /**
     * 版本更新检查
     */
    @POST("https://platform-api.example/cloud/hosplatdoctor/resource/version/check/old")
    fun checkVersion(@Body req: CheckUpdateReq): Observable<DoctorBaseResponse<NeedUpdateRes>>

    /**
     * 查询医院所有科室和职称
     */
    @POST("https://platform-api.example/cloud/doctorcenter/union/organization/queryDeptAndTitle")
    fun queryDeptAndTitle(@Body req: DeptAndTitleReq): Observable<DoctorBaseResponse<DeptAndTitleRes>>

    /**
     * 服务申请提交
     */
    @POST("https://platform-api.example/cloud/doctorcenter/apply/service/submit")
    fun practSubmit(@Body req: PractSubmitReq): Observable<DoctorBaseResponse<Any>>

    /**
     * 申请提交
     */
    @POST("https://platform-api.example/cloud/doctorcenter/apply/license/submit")
    fun matterSubmit(@Body req: MatterSubmitReq): Observable<DoctorBaseResponse<Any>>

    /**
     * 查询认证机构列表
     */
    @POST("https://platform-api.example/cloud/doctorcenter/organization/queryAuthenOrgans")
    fun queryAuthenOrgans(@Body req: AuthenOrgansReq): Observable<DoctorBaseResponse<List<AuthenOrgansRes>>>

    /**
     *  跳过认证
     */
    @POST("https://platform-api.example/cloud/doctorcenter/doctor/skipCertAuth")
    fun skipCertAuth(@Body req: SkipCertAuthReq): Observable<DoctorBaseResponse<Any>>

    /**
     * 问诊结束
     */
    @POST("admprocess/over")
    fun overAdm(@Body req: OverAdmReq): Observable<DoctorBaseResponse<Any>>

    /**
     * 问诊消耗
     */
    @POST("admprocess/consume")
    fun updateAdm(@Body req: UpdateAdmReq): Observable<DoctorBaseResponse<UpdateAdmRes>>

    /**
     * 申请延期
     */
    @POST("admission/timeDelay")
    fun admDelay(@Body req: AdmDelayReq): Observable<DoctorBaseResponse<Any>>

    /**
     * 查询延时信息
     */
    @POST("admission/timeDelayQuery")
    fun queryDelayInfo(@Body req: UpdateAdmReq): Observable<DoctorBaseResponse<DocDelayEntity>>

    /**
     * 医生问诊完成
     */
    @POST("admission/updateFinisheAdm")
    fun endAdm(@Body req: EndAdmReq): Observable<DoctorBaseResponse<String>>

    /**
     * 查询活跃业务
     */
    @POST("https://platform-api.example/cloud/doctorcenter/doctorWork/queryActiveBusiness")
    fun queryActiveBusiness(@Body req: ActiveBusinessReq): Observable<DoctorBaseResponse<ActiveBusinessRes>>

    /**
     * 查询医生信息
     */
    @POST("https://platform-api.example/cloud/doctorcenter/doctor/queryBaseInfo")
    fun queryBaseInfo(@Body req: QueryBaseInfoReq): Observable<DoctorBaseResponse<QueryBaseInfoRes>>

    /**
     * 出诊事项查询
     */
    @POST("https://platform-api.example/cloud/doctorcenter/doctorWork/doctorServiceInfo")
    fun queryDoctorServiceInfo(@Body req: DoctorServiceInfoReq): Observable<DoctorBaseResponse<DoctorServiceInfoRes>>

    /**
     * 出诊事项更新
     */
    @POST("https://platform-api.example/cloud/doctorcenter/doctorWork/updateDoctorServiceInfo")
    fun updateDoctorServiceInfo(@Body req: UpdateDoctorServiceInfoReq): Observable<DoctorBaseResponse<Any>>

    /**
     * 查询医生画像
     */
    @POST("https://platform-api.example/cloud/doctorcenter/doctor/queryDoctorPortrait")
    fun queryDoctorPortraitUsingPost(@Body req: QueryDoctorPortraitUsingReq): Observable<DoctorBaseResponse<QueryDoctorPortraitUsingRes>>

    /**
     * 医生名片
     */
    @POST("https://platform-api.example/cloud/doctorcenter/doctor/callingCards")
    fun callingCards(@Body req: CallingCardsReq): Observable<DoctorBaseResponse<CallingCardsRes>>

    /**
     * 医生名片选项
     */
    @POST("https://platform-api.example/cloud/doctorcenter/doctor/getCallingCardsSelects")
    fun getCallingCardsSelects(@Body req: CallingCardsSelectsReq): Observable<DoctorBaseResponse<List<CallingCardsSelectsRes>>>

    /**
     *获取工作台统计信息
     */
    @POST("count/doctorBench")
    fun queryBench(@Body req: BaseRequest): Observable<DoctorBaseResponse<QueryBenchRes>>

    /**
     * 保存操作人员信息
     */
    @POST("https://platform-api.example/cloud/doctorcenter/doctor/work/savePersonnelOrganization")
    fun savePersonnelOrganization(@Body req: SavePersonnelOrganizationReq): Observable<DoctorBaseResponse<SavePersonnelOrganizationRes>>

    /**
     * 初始化人员机构信息
     */
    @POST("https://platform-api.example/cloud/doctorcenter/doctor/work/initPersonnelOrganization")
    fun initPersonnelOrganization(@Body req: PersonnelOrganizationReq): Observable<DoctorBaseResponse<PersonnelOrganizationRes>>

    /**
     * 查询会诊意见详情
     */
    @POST("advisory/opinion/detail")
    fun queryConsultAdvice(@Body req: QueryConsultAdviceReq): Observable<DoctorBaseResponse<ConsultAdviceDetail>>

    /**
     * 保存会诊意见
     */
    @POST("advisory/opinion/save")
    fun saveConsultAdvice(@Body req: ConsultAdviceReq): Observable<DoctorBaseResponse<Any>>

    /**
     * 查询医生咨询记录
     */
    @POST("admission/queryDocAdvisoryRecord")
    fun queryAdvisoryRecord(@Body req: QueryAdvisoryRecordReq): Observable<DoctorBaseResponse<AdvisoryEntity>>

    /**
    查询团队排班
     */
    @POST("referral/team/scheduler")
    fun queryTeamsCheduler(@Body req: TeamsChedulerReq): Observable<DoctorBaseResponse<MutableList<TeamsChedulerRes>>>

    /**
     * 查询推荐团队列表
     */
    @POST("https://platform-api.example/cloud/doctorcenter/team/querTeamList")
    fun querTeamList(@Body req: RecommedTeamListReq): Observable<DoctorBaseResponse<RecommedTeamListRes>>

    /**
     * 待办工作台接口
     */
    @POST("mdt/queryWaitingAndGroupList")
    fun queryWaitingAndGroupList(@Body req: BaseRequest): Observable<DoctorBaseResponse<QueryWaitingAndGroupListRes>>

    /**
     * 查询医生账号状态
     */
    @POST("usercenter/getdoctorstatus")
    fun queryAccountStatus(@Body req: BaseRequest): Observable<DoctorBaseResponse<QueryAccountStatusRes>>

    /**
     * 查询医生资料
     */
    @POST("usercenter/getdoctorinfo")
    fun queryDocInfo(@Body req: QueryDocInfoReq): Observable<DoctorBaseResponse<DocInfoBean>>

    /**
     * 校验HIS信息
     */
    @POST("https://platform-api.example/cloud/doctorcenter/doctor/verifyHisInfo")
    fun verifyHisInfo(@Body req: VerifyHisInfoReq): Observable<DoctorBaseResponse<Any>>

    /**
     * 微信登录
     */
    @POST("https://platform-api.example/cloud/hosplatdoctor/usercenter/wechat/login")
    fun weChatLogin(@Body req: WeChatReq): Observable<DoctorBaseResponse<DocUserInfo>>

    /**
     * 微信绑定并登录
     */
    @POST("https://platform-api.example/cloud/hosplatdoctor/usercenter/wechat/bindandlogin/noncheck")
    fun weChatBindAndLogin(@Body req: WeChatBindAndLoginReq): Observable<DoctorBaseResponse<DocUserInfo>>

    /**
     * 查询CA信息
     */
    @POST("https://platform-api.example/cloud/ca/cert/getCaInfo")
    fun getCaInfo(@Body req: GetCaInfoReq): Observable<DoctorBaseResponse<GetCaInfoRes>>

    /**
     *问题反馈
     */
    @POST("appeal/add")
    fun complaint(@Body req: ComplaintReq): Observable<DoctorBaseResponse<String>>

    /**
     * 校验医生CA签章
     */
    @POST("https://platform-api.example/cloud/ca/cert/checkDocSigntamp")
    fun checkDocCaSign(@Body req: CheckDocSignReq): Observable<DoctorBaseResponse<Any>>

    /**mdt 病历
     * 会诊页面-团队列表
     */
    @POST("mdt/queryTemporaryTeamMember")
    fun mdtQueryTemporaryTeamMember(@Body req: MdtQueryTemporaryTeamMemberReq): Observable<DoctorBaseResponse<MdtQueryTemporaryTeamMemberRes>>

    /**
     * 会诊页面-角色变更
     */
    @POST("mdt/selDoctorRole")
    fun mdtSelDoctorRole(@Body req: MdtSelDoctorRoleReq): Observable<DoctorBaseResponse<MdtSelDoctorRoleRes>>

    /**
     * 会诊页面-结论更新
     */
    @POST("mdt/selConclusion")
    fun mdtSelConclusion(@Body req: MdtSelConclusionReq): Observable<DoctorBaseResponse<MdtSelConclusionRes>>

    /**
     * 会诊页面-会诊结论提交+pdf预览
     */
    @POST("mdt/previewConclutionPdf")
    fun mdtPreviewConclutionPdf(@Body req: MdtPreviewConclutionPdfReq): Observable<DoctorBaseResponse<MdtPreviewConclutionPdfRes>>

    /**
     * 会诊页面-pdf获取数据接口
     */
    @POST("mdt/genPdfData")
    fun mdtGenPdfData(@Body req: MdtGenPdfDataReq): Observable<DoctorBaseResponse<MdtGenPdfDataRes>>

    /**
     * 会诊页面-更新病历
     */
    @POST("mdt/updPatientMedical")
    fun mdtUpdPatientMedical(@Body req: MdtUpdPatientMedicalReq): Observable<DoctorBaseResponse<Any>>

    /**
     * 会诊页面-pdf发布
     */
    @POST("mdt/releasePdf")
    fun mdtReleasePdf(@Body req: MdtReleasePdfReq): Observable<DoctorBaseResponse<Any>>

    /**
     * 会诊页面-保存诊断建议
     */
    @POST("mdt/insertOrUpdDocAdvice")
    fun mdtInsertOrUpdDocAdvice(@Body req: MdtInsertOrUpdDocAdviceReq): Observable<DoctorBaseResponse<Any>>

    /**
     * 获取已开通服务列表
     */
    @POST("https://platform-api.example/cloud/doctorcenter/service/queryOpenedServiceList")
    fun queryOpenedServiceList(@Body req: QueryOpenedServiceListReq): Observable<DoctorBaseResponse<MutableList<QueryOpenedServiceListRes>>>

    /**
     * 查询患者信息
     */
    @POST("admission/queryPatientImInfo")
    fun queryPatientImInfo(@Body req: QueryImRoomReq): Observable<DoctorBaseResponse<QueryImRoomRes>>

    /**
     * 根据ID查询就诊卡号
     */
    @POST("patient/queryCardNoByIds")
    fun queryCard(@Body req: ArrayList<String>): Observable<DoctorBaseResponse<List<CardNoRes>>>

    /**
     * 获取禁忌症列表
     */
    @GET("https://doctor-api.example/cloud/medicalOrders/drug/item/getContraindicationList")
    fun getContraindicationList(): Observable<DoctorBaseResponse<List<ContraindicationListRes>>>

    /**
     * 禁忌症书推送接口
     */
    @POST("https://doctor-api.example/cloud/medicalOrders/drug/item/pushContraindications")
    fun pushContraindications(@Body req: ContraindicationsReq): Observable<DoctorBaseResponse<Any>>

    /**
     * pdf生成
     */
    @POST("https://doctor-api.example/cloud/medicalOrders/medical/genMDTPdf")
    fun medicalGenMDTPd(@Body req: MdtGenPdfDataRes): Observable<DoctorBaseResponse<MdtmedicalGenMDTPdRes>>

    /**
     * pdf发送邮箱
     */
    @POST("https://doctor-api.example/cloud/medicalOrders/medical/sendMDTEmail")
    fun sendMDTEmail(@Body req: MdtSendMDTEmailReq): Observable<DoctorBaseResponse<Any>>

    /**
     * 点餐校验是否能点餐
     */
    @POST("https://doctor-api.example/cloud/medicalOrders/nourishment/check")
    fun checkNourishment(@Body req: CheckNourishmentReq): Observable<DoctorBaseResponse<Boolean>>

    /**
     * 医生端设置，关键词语获取
     */
    @POST("quickReply/doctor/query")
    fun queryReply(): Observable<DoctorBaseResponse<List<ReplyEntity>>>

    /**
     * 医生端设置，新增语句
     */
    @POST("quickReply/doctor/create")
    fun addReply(@Body req: AddReplyReq): Observable<DoctorBaseResponse<ReplyEntity>>

    /**
     * 医生端设置，修改语句
     */
    @POST("quickReply/doctor/update")
    fun updateReply(@Body req: UpdateReplyReq): Observable<DoctorBaseResponse<Any>>

    /**
     * 医生端设置，删除
     */
    @POST("quickReply/doctor/delete")
    fun deleteReply(@Body req: DeleteReplyReq): Observable<DoctorBaseResponse<DeleteReplyRes>>

    /**
     * 顺序调整
     */
    @POST("quickReply/doctor/updateSort")
    fun updateSort(@Body req: UpdateSortReq): Observable<DoctorBaseResponse<String>>

    /**
     * 字典查询
     */
    @POST("https://platform-api.example/cloud/hosplatcustomer/resource/dictionary/list")
    fun dictionaryQuery(@Body queryReq: QueryReq): Observable<DoctorBaseResponse<List<QueryRes>>>

    /**
     * 查询病历详情
     */
    @POST("medicalRecord/findByIdDetails")
    fun getCase(@Body req: CaseReq): Observable<DoctorBaseResponse<CaseRes>>

    /**
     * A GET of a static JSON file on a separate asset host, decoded straight into List<BannerBean>
     * with no DoctorBaseResponse wrapper. Callers get no server status field, so an error shows up
     * only as an HTTP or parse failure in the Observable. An empty JSON array yields an empty
     * list, not an error.
     */
    @GET("https://static-assets.example/hytdoctor/banner/config.json")
    fun queryWorktableBanner(): Observable<List<BannerBean>>

    /**
     * 疾病分类
     */
    @POST("doctorTags/doctorQueryTags")
    fun doctorQueryTags(): Observable<DoctorBaseResponse<MutableList<ClassifyInfo>>>

    /**
     * 疾病分类查询
     */
    @POST("doctorTags/queryTags")
    fun queryCaseTags(@Body data: CaseTagReq): Observable<DoctorBaseResponse<MutableList<String>>>

    /**
     * 获取快捷回复列表
     */
    @POST("https://doctor-api.example/cloud/kg/quick/reply/list")
    fun quickReolyList(@Body req: QuickReolyListReq): Observable<DoctorBaseResponse<List<QuickReolyListRes>>>

    /**
     * 填写联系方式
     */
    @POST("imInform/kgFillContact")
    fun getKgFillContact(@Body req: KgFillContactReq): Observable<DoctorBaseResponse<Any>>

    /**
     * 推荐医生
     */
    @POST("imInform/recommendDoctor")
    fun recommendDoctor(@Body req: RecommendDoctorReq): Observable<DoctorBaseResponse<Any>>

    /**
     * Holds the shared service instances and two URL constants. Members of an interface's
     * companion are reached as ApiService.get(), ApiService.init(...) and
     * ApiService.nontokenInstance without any implementing object.
     */
    companion object {
        // Has no trailing slash, unlike the base URL in Creator. It is meant to be joined with a
        // suffix that supplies the leading and trailing slashes, as DOCTOR_SUFFIX does.
        const val HOST = "https://doctor-api.example/cloud"
        const val DOCTOR_SUFFIX = "/doctorService/"


        // Null until init runs and replaced on each later init call. get() hands out whatever
        // reference is current, so callers holding an instance from an earlier get() keep using
        // the object built with the old token.
        private var instance: ApiService? = null

        // The !! operator throws NullPointerException if init has not been called yet. Every
        // caller of get() therefore depends on init having run earlier in the process, typically
        // once a token is known. There is no fallback to nontokenInstance.
        fun get() = instance!!

        // Builds a new service from the token and two device identifiers read through
        // DeviceInfoUtils with the given context, and stores it in instance. The map keys are
        // "token", "Mac" and "UUID", paired with those values and passed to newApiService. Because
        // the values are captured when the map is built, a changed token only takes effect after
        // init is called again.
        fun init(context: Context, token: String) {
            // A fresh Creator is made on every init, so each call produces an independent
            // ApiService built from the current token and identifiers, with no state carried over
            // from the previous one.
            instance = Creator()
                .newApiService(
                    hashMapOf(
                        "token" to token,
                        "Mac" to DeviceInfoUtils.getMac(context),
                        "UUID" to DeviceInfoUtils.getUUID(context)
                    )
                )
        }

        // Kotlin's default lazy mode is synchronized, so the first access from any thread builds
        // the instance once, and every later read returns that same object. It is separate from
        // instance: init never changes it, and it can be used before init has run, for example for
        // calls made before any token exists.
        val nontokenInstance: ApiService by lazy {
            // Calls newApiService without the token and device map. Requests made through this
            // instance therefore carry none of the values that init supplies.
            Creator().newApiService()
        }
    }

    /*********   疾病列表接口 Start   ********/
    @POST("group/list")
    fun queryGroup(): Observable<DoctorBaseResponse<List<PatientGroup>>>

    /**
     * 查询某个疾病下的患者
     */
    @POST("group/details")
    fun queryGroupPatient(@Body data: QueryGroupPatReq): Observable<DoctorBaseResponse<PatientChildrenRes>>
    /*********   疾病列表接口 End   ********/
    /**
     * 订单池列表查询
     */
    @POST("orderPool/list")
    fun matchingList(@Body data: MatchingReq): Observable<DoctorBaseResponse<MatchingAutoRes>>

    /**
     * A relative path that resolves to ".../cloud/netInquiry/orderPool/detail". It posts a
     * MatchingDetailReq and returns MatchingDetailRes inside the usual wrapper. It shares the
     * orderPool prefix with matchingList and receiveOrder, so moving that prefix on the server
     * means changing all three annotations.
     */
    @POST("orderPool/detail")
    fun matchingDetail(@Body req: MatchingDetailReq): Observable<DoctorBaseResponse<MatchingDetailRes>>

    /**
     * 接单
     */
    @POST("orderPool/receiveOrder")
    fun receiveOrder(@Body req: MatchingOrderReq): Observable<DoctorBaseResponse<MatchingOrderRes>>
}
