/*
 * Collects a doctor's identity credential, a professional or student certificate number, one
 * uploaded certificate photo and two free-text fields, then posts them as a MatterSubmitReq. The
 * two dictionary pickers load their option lists on first use: a click stores its kind in the
 * shared type field, requestTypeList posts the query, and the List subscriber set up in init()
 * files the reply into the matching cache before calling showPicker(). The photo comes back
 * through invoke() from PictureDialog, is compressed, previewed and uploaded off the main thread,
 * and only a non-empty returned path lets submit() pass. Replies to submit and skip are routed by
 * reqName in init(), which either finishes or restarts IndexActivity depending on the launch type.
 */
package info.cd120.app.doctor.login

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import info.cd120.app.doctor.AppHelper
import info.cd120.app.doctor.OssHelper
import info.cd120.app.doctor.OssHolder
import info.cd120.app.doctor.R
import info.cd120.app.doctor.base.BaseNoTitleActivity
import info.cd120.app.doctor.lib_module.data.DocUserInfo
import info.cd120.app.doctor.lib_module.data.DoctorBaseResponse
import info.cd120.app.doctor.lib_module.data.MatterSubmitReq
import info.cd120.app.doctor.lib_module.data.QueryReq
import info.cd120.app.doctor.lib_module.data.QueryRes
import info.cd120.app.doctor.lib_module.data.SkipCertAuthReq
import info.cd120.app.doctor.lib_module.glide.ImageLoader
import info.cd120.app.doctor.lib_module.http.ApiService
import info.cd120.app.doctor.main.IndexActivity
import info.cd120.app.doctor.utils.CardCheckUtils
import info.cd120.app.doctor.utils.StatusBarUtil
import info.cd120.app.doctor.utils.image.CompressUtils
import info.cd120.app.doctor.view.PickerDialog
import info.cd120.app.doctor.view.PickerViewUtil
import info.cd120.app.doctor.view.PictureDialog

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_personnel_matters_layout.*

import org.jaaksi.pickerview.picker.OptionPicker

@SuppressLint("Registered")
class PersonnelMattersActivity : BaseNoTitleActivity(), (String) -> Unit {
    private var credBean: QueryRes? = null
    private var profeBean: QueryRes? = null


    /**
     * Holds which picker was clicked last; the List subscriber in init() and both when blocks in
     * showPicker() read it when they run, so it decides both the cache and the labels.
     */
    private var type: String = ""

    /**
     * Read once from the "type" extra; only "HOME" and "LOGIN" change behaviour, and any other
     * value or null takes neither branch in the success handler or onBackPressed.
     */
    private val mType: String? by lazy {
        intent.getStringExtra("type")
    }
    private val HOMETYPE: String = "HOME"
    private val LOGINTYPE: String = "LOGIN"
    private var jumpType: String = ""
    private val PROFE_CERT_TYPE = "profe_cert_type"//职业资格证书
    private val CREDENTIALS_TYPE = "type_of_credentials" // 证件类型
    /**
     * An empty cache means the list has not been fetched yet, which is what makes a click request
     * it instead of showing the picker.
     */
    private val credTypeList: MutableList<QueryRes> by lazy { mutableListOf<QueryRes>() }
    private val profeTypeList: MutableList<QueryRes> by lazy { mutableListOf<QueryRes>() }
    private var pickerDialog: PickerDialog? = null
    /**
     * The doctor type code from this object switches labels, the student-only validation and the
     * certificate type sent on submit.
     */
    private val docBean: DocUserInfo by lazy {
        AppHelper.getUserInfo()
    }
    private val pictureDialog: PictureDialog by lazy {
        PictureDialog(mThis as FragmentActivity).setCallback(this@PersonnelMattersActivity)
    }
    /**
     * Remote path returned by the upload; it stays empty until an upload succeeds and is cleared
     * by the delete button, and submit() refuses to send while it is empty.
     */
    private var pathUrl = ""

    companion object {

        /**
         * The type argument is expected to be "HOME" or "LOGIN", matching the constants compared
         * against mType.
         */
        fun launchActivity(context: Context, type: String) {
            val intent = Intent(context, PersonnelMattersActivity::class.java)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

    override fun initView() {
        // In the login flow the API client is set up with the stored token here, before any
        // request on this screen is made.
        if (mType == LOGINTYPE) {
            ApiService.init(mThis, AppHelper.getToken())
        }
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.c32B9AA))
        StatusBarUtil.setLightStatusBar(this, true, false)
        tvTitle.text = "完善人事机构个人信息"
        if (mType == LOGINTYPE)
            right.visibility = View.VISIBLE
        else
            right.visibility = View.GONE
        try {
            pickerDialog = PickerViewUtil.initPerfectPersonType(mThis)
        } catch (e: Exception) {

        }
        flBack.setOnClickListener {
            onBackPressed()
        }
        cardTypeChose.setOnClickListener {
            type = CREDENTIALS_TYPE
            if (credTypeList.isEmpty()) {
                requestTypeList(type)
            } else {
                showPicker()
            }
        }
        certificateChose.setOnClickListener {
            type = PROFE_CERT_TYPE
            if (profeTypeList.isEmpty()) {
                requestTypeList(type)
            } else {
                showPicker()
            }
        }
        val doctorLoginInfo = docBean.getDoctorLoginInfo()
        // Students see no professional certificate picker, so cl_Id is hidden and the number field
        // is relabelled as a student card number.
        if (doctorLoginInfo.getDoctorTypeCode() == "student"){
            //学生隐藏 cl_Id 区域
            cl_Id.visibility = View.GONE
            certificateNumber.text = "学生证编号"
            update.text = "拍照并上传学生证书"
            certificate.text = ""

        }else{
            cl_Id.visibility = View.VISIBLE
            certificateNumber.text = "职业资格证书编号"
            update.text = "请拍摄并上传职业证第二页"

        }
        updateSrc.setOnClickListener {
            pictureDialog.show()
        }
        // Clearing pathUrl as well as the preview makes submit() reject the form until a new photo
        // is uploaded.
        delete.setOnClickListener {
            delete.visibility = View.GONE
            pathUrl = ""
            ImageLoader.loadImage(mThis,"",R.drawable.icon_update_pref_sample ,updateSrc)
        }
        findViewById<View>(R.id.submit).setOnClickListener {
            submit()
        }
        pecialtyEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Text beyond 300 characters is cut off; the delete edits the Editable and fires
                // this callback again, so pasting 305 characters deletes 5, and the second call
                // with length 300 shows "0/300".
                s!!.let {
                    if (it.length > 300) {
                        s.delete(300, it.length)
                    } else {
                        val number = 300 - it.length
                        runOnUiThread {
                            pecialtyNumber.text = "$number/300"
                        }
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        // Same limit-and-counter logic as the specialty field, with a 500 character cap.
        introduceEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                s!!.let {
                    if (it.length > 500) {
                        s.delete(500, it.length)
                    } else {
                        val number = 500 - it.length
                        runOnUiThread {
                            introduceNumber.text = "$number/500"
                        }
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        right.setOnClickListener {
            jump()
        }
        updateRight.setOnClickListener {
            // The doctor type code is passed on so the ID photo screen can tell students from
            // other doctors.
            UpdateIDCardPhotoActivity.startActivity(mThis,docBean.getDoctorLoginInfo().getDoctorTypeCode())
        }
        smaple.setOnClickListener {
            IntroduceInfoActivity.launch(mThis)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_personnel_matters_layout
    }

    override fun init() {
        // Each list reply is appended to the cache chosen by the current type, then the picker
        // opens at once with the new data.
        mHttp
                .of(List::class.java)
                .subscribe {
                    when (type) {
                        CREDENTIALS_TYPE -> {
                            credTypeList.addAll(it as List<QueryRes>)
                        }
                        PROFE_CERT_TYPE -> {
                            profeTypeList.addAll(it as List<QueryRes>)
                        }
                    }
                    showPicker()
                }

        mHttp
                .of(DoctorBaseResponse::class.java)
                .subscribe {
                    // A code of "1" is success and reqName tells which request it answers; an
                    // errCode of "401" sends the user to login; anything else shows message, then
                    // msg, then a generic text.
                    if (it.getCode() == "1") {
                        when (it.reqName) {
                            "skipCertAuth" -> {
                                val intent = Intent(this, IndexActivity::class.java);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                //启动
                                startActivity(intent);
                                finish()
                            }
                            "matterSubmit" -> {
                                if (mType == HOMETYPE){
                                    centerToast("操作成功")
                                    finish()
                                }else{
                                    // Outside the home flow, success opens IndexActivity as the
                                    // new root, clearing the task so back does not return here.
                                    val intent = Intent(this, IndexActivity::class.java);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                    //启动
                                    startActivity(intent);
                                    centerToast("操作成功")
                                    finish()
                                }

                            }
                        }

                    } else if (it.errCode == "401") {
                        AppHelper.goLogin()
                    } else {
                        centerToast(it.message ?: it.msg ?: "未知错误")
                    }
                }
    }

    /**
     * Only the type code is sent; the reply is handled by the List subscriber in init(), not here.
     */
    private fun requestTypeList(cType: String) {
        val req = QueryReq()
        req.setTypeCode(cType)

        mHttp
                .post(req)
    }

    private fun showPicker() {
        // A single-level picker; the listener takes the first selected option and stores it as the
        // credential or certificate choice according to type, also darkening the chooser text.
        val picker = OptionPicker.Builder(mThis, 1, OptionPicker.OnOptionSelectListener { _, _, options ->
            options!![0]?.let {
                when (type) {
                    CREDENTIALS_TYPE -> {
                        credBean = it as QueryRes
                        cardTypeChose.text = credBean!!.getDicName()
                        cardTypeChose.setTextColor(ContextCompat.getColor(mThis, R.color.c_03081A))

                    }
                    PROFE_CERT_TYPE -> {
                        profeBean = it as QueryRes
                        certificateChose.text = profeBean!!.getDicName()
                        certificateChose.setTextColor(ContextCompat.getColor(mThis, R.color.c_03081A))

                    }
                }

            }

        }).create()
        when (type) {
            CREDENTIALS_TYPE -> {
                picker.setData(credTypeList)
            }
            PROFE_CERT_TYPE -> {
                picker.setData(profeTypeList)
            }
        }
        // Starts the picker on the entry whose value is "0".
        picker.setSelectedWithValues("0")
        picker.show()
        (pickerDialog?.btnCancel as TextView).text = ""
        (pickerDialog?.btnConfirm as TextView).text = "确定"
        (pickerDialog?.btnConfirm as TextView).setTextColor(ContextCompat.getColor(mThis, R.color.c32B9AA))
    }

    /**
     * Checks run in a fixed order (credential type, credential number, ID card format, certificate
     * fields, photo) and the first failure shows a toast and returns without sending.
     */
    private fun submit() {
        if (credBean == null) {
            centerToast("请选择证件类型")
            return
        }

        val credNumber = idNumberEdit.text.toString()
        if (credNumber.isEmpty()) {
            centerToast("请输入证件号码")
            return
        }


        credBean?.let {
            // The ID card number format is checked only when the chosen credential has both this
            // name and dictionary code "01"; other credential types accept any non-empty number.
            if (it.getDicName() == "居民身份证") {
                if (it.getDicCode() == "01") {
                    if (!CardCheckUtils.isIdCardNum(credNumber)) {
                        centerToast("请输入有效证件号码")
                        return
                    }
                }
            }
        }
        val profNumber = certificateNumberEdit.text.toString()
        val doctorLoginInfo = docBean.getDoctorLoginInfo()
        // Non-students need both a picked certificate type and a number; students only need the
        // number.
        if(doctorLoginInfo.getDoctorTypeCode() != "student"){
            if (profeBean == null) {
                centerToast("请选择职业资格证书")
                return
            }
            if (profNumber.isEmpty()) {
                centerToast("请输入职业资格证书编号")
                return
            }

        }else{
            if (profNumber.isEmpty()) {
                centerToast("请输入学生证编号")
                return
            }
        }

        if (pathUrl.isEmpty()) {
            centerToast("请上传证件照图片")
            return
        }
        val submitReq = MatterSubmitReq()
        submitReq.setCredType(credBean!!.getDicCode())
        submitReq.setCredNo(credNumber)
        submitReq.setDataSource("DOCTOR_ANDROID")
        val doctorLoginInfo1 = docBean.getDoctorLoginInfo()
        // Students always send the fixed certificate type "STU"; others send the dictionary code
        // of the picked certificate.
        if(doctorLoginInfo1.getDoctorTypeCode() != "student"){
            submitReq.setCertificateType(profeBean!!.getDicCode())
        }else{
            submitReq.setCertificateType("STU")
        }

        submitReq.setCertificateNum(profNumber)
        submitReq.setCertificateImage(pathUrl)
        submitReq.setProfession(pecialtyEdit.text.toString())
        submitReq.setIntroduction(introduceEdit.text.toString())
        // The tag "matterSubmit" is what the DoctorBaseResponse subscriber in init() matches to
        // decide where to go next.
        mHttp.boringPost("matterSubmit", submitReq)
    }

    @SuppressLint("CheckResult")
    override fun invoke(path: String) {
        showLoading()
        val reducePath = CompressUtils.compress(mThis, path).absolutePath
        ImageLoader.loadImage(mThis, reducePath, updateSrc)
        Single.create<String> {
            val ossService = OssHolder.getHXOss()
            val result = ossService.syncPut(OssHelper.PutInfo(reducePath, "doctor-cert", "DoctorCer/image"))
            it.onSuccess(result)
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    hideLoading()
                    // An empty string back from syncPut counts as a failed upload, just like an
                    // error, so pathUrl keeps its earlier value in both cases.
                    if (it.isEmpty()) {
                        centerToast("文件上传失败")
                    } else {
                        pathUrl = it
                        delete.visibility = View.VISIBLE
                    }
                }, {
                    hideLoading()
                    centerToast("文件上传失败")
                })

    }

    /**
     * Asks the server to skip certification for the current doctor id; the reply is routed as
     * "skipCertAuth" in init() and opens IndexActivity as the new root.
     */
    private fun jump(){
        val doctorLoginInfo = docBean.getDoctorLoginInfo()
        val doctorId = doctorLoginInfo.getDoctorId()
        val req = SkipCertAuthReq(doctorId)

        mHttp.boringPost("skipCertAuth", req)
    }

    override fun onBackPressed() {
        // The default back handling runs first; afterwards the login flow also starts
        // IndexActivity as a fresh task, so leaving this screen lands on the main page instead of
        // the login screens.
        super.onBackPressed()
        when(mType){
            HOMETYPE -> {
               finish()
            }
            LOGINTYPE -> {
                val intent = Intent(this, IndexActivity::class.java);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                //启动
                startActivity(intent);
            }

        }
    }
}
