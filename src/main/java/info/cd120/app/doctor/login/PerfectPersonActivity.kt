/*
 * Collects a doctor's organization profile (name, doctor type, hospital, department, title and
 * whether they have worked three years) and submits it. init registers response handlers on mHttp,
 * keyed by response class, then posts PersonnelOrganizationReq to fill the doctor type and
 * hospital lists. Picking a hospital posts DeptAndTitleReq, and its response refills the
 * department and title lists. Each picker is built on click from the current list contents, and
 * confirmed choices go into nullable bean fields that save() checks before posting. The save
 * response is turned into login info, written into the cached user info, and then the screen opens
 * PersonnelMattersActivity with "LOGIN" and finishes.
 */
package info.cd120.app.doctor.login

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RadioGroup
import android.widget.TextView
import com.google.gson.Gson
import info.cd120.app.doctor.AppHelper
import info.cd120.app.doctor.R
import info.cd120.app.doctor.base.BaseNoTitleActivity
import info.cd120.app.doctor.lib_module.data.DeptAndTitleReq
import info.cd120.app.doctor.lib_module.data.DeptAndTitleRes
import info.cd120.app.doctor.lib_module.data.DocUserInfo
import info.cd120.app.doctor.lib_module.data.PersonnelOrganizationReq
import info.cd120.app.doctor.lib_module.data.PersonnelOrganizationRes
import info.cd120.app.doctor.lib_module.data.SavePersonnelOrganizationReq
import info.cd120.app.doctor.lib_module.data.SavePersonnelOrganizationRes
import info.cd120.app.doctor.lib_module.http.ApiService
import info.cd120.app.doctor.utils.StatusBarUtil
import info.cd120.app.doctor.view.PickerDialog
import info.cd120.app.doctor.view.PickerViewUtil
import io.reactivex.functions.Consumer
import org.jaaksi.pickerview.picker.OptionPicker

class PerfectPersonActivity : BaseNoTitleActivity() {
    companion object {
        /**
         * Starts the screen with no extras, because everything it shows is loaded in init.
         */
        fun startActivity(context: Context) {
            val intent = Intent(context, PerfectPersonActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Built once in initView. Each click handler shows a picker and then rewrites this dialog's
     * title, cancel and confirm texts. It stays null if building it threw.
     */
    var pickerDialog: PickerDialog? = null
    /**
     * Confirmed picker choices. Each is null until the user confirms a non-null selection, and
     * save() refuses to post while a required one is null.
     */
    private var docTypeBean: PersonnelOrganizationRes.DoctorTypeListBean? = null
    private var deptBean: DeptAndTitleRes.DeptListBean? = null
    private var organBean: PersonnelOrganizationRes.OrganListBean? = null
    private var titleBean: DeptAndTitleRes.TitleListBean? = null
    /**
     * Picker data sources, filled only by network responses. A picker opened before its response
     * arrives gets an empty list.
     */
    private val doctorTypeList: MutableList<PersonnelOrganizationRes.DoctorTypeListBean> by lazy { mutableListOf<PersonnelOrganizationRes.DoctorTypeListBean>() }
    private val deptList: MutableList<DeptAndTitleRes.DeptListBean> by lazy { mutableListOf<DeptAndTitleRes.DeptListBean>() }
    private val organList: MutableList<PersonnelOrganizationRes.OrganListBean> by lazy { mutableListOf<PersonnelOrganizationRes.OrganListBean>() }
    private val titleList: MutableList<DeptAndTitleRes.TitleListBean> by lazy { mutableListOf<DeptAndTitleRes.TitleListBean>() }

    private val docBean: DocUserInfo by lazy{ AppHelper.getUserInfo()}
    /**
     * Set to "" until a radio button in yearGroup is checked, then "1" for yes or "0" for no.
     * save() treats "" as unanswered for non-students.
     */
    private var isThree: String = ""

    override fun getLayoutId(): Int = R.layout.activity_perfect_person_layout

    override fun initView() {
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.c32B9AA))
        StatusBarUtil.setLightStatusBar(this, true, false)
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = "完善机构个人信息"
        // A failure while building the dialog is swallowed, leaving pickerDialog null.
        try {
            pickerDialog = PickerViewUtil.initPerfectPersonType(mThis)
        }catch (e:Exception) {

        }

        findViewById<FrameLayout>(R.id.flBack).setOnClickListener {
            onBackPressed()
        }
        findViewById<TextView>(R.id.docTypeChose).setOnClickListener {
            // A one-level OptionPicker; on confirm the callback's sets[0] holds the chosen item
            // from doctorTypeList.
            val picker = OptionPicker.Builder(mThis, 1
            ) { picker, positions, sets ->
                if (sets[0] != null) {
                    docTypeBean = sets[0] as PersonnelOrganizationRes.DoctorTypeListBean

                    findViewById<TextView>(R.id.docTypeChose).text = docTypeBean?.doctorTypeName
                    findViewById<TextView>(R.id.docTypeChose).setTextColor(ContextCompat.getColor(mThis, R.color.c_03081A))
                    // The "student" code hides the three-year and title sections, and any other
                    // code shows them. save() follows the same split and skips the title and
                    // three-year checks for "student".
                    when (docTypeBean!!.doctorTypeCode) {
                        "student" -> {//医学生

                            findViewById<ConstraintLayout>(R.id.isThreeCl).visibility = View.GONE
                            findViewById<ConstraintLayout>(R.id.levelCl).visibility = View.GONE
                        }
                        else -> {
                            findViewById<ConstraintLayout>(R.id.isThreeCl).visibility = View.VISIBLE
                            findViewById<ConstraintLayout>(R.id.levelCl).visibility = View.VISIBLE
                        }
                    }
                }
            }.create()
            picker.setData(doctorTypeList)
            picker.setSelectedWithValues("0")
            picker.show()
            // Texts are set after show() on the shared pickerDialog, and the cancel label is
            // blanked.
            pickerDialog?.titleView?.text = "选择医生类型"
            (pickerDialog?.btnCancel as TextView).text = ""
            (pickerDialog?.btnConfirm as TextView).text = "确定"
            (pickerDialog?.btnConfirm as TextView).setTextColor(ContextCompat.getColor(mThis,R.color.c32B9AA))
        }
        findViewById<TextView>(R.id.hisChose).setOnClickListener {
            val picker = OptionPicker.Builder(mThis, 1
            ) { picker, positions, sets ->
                if (sets[0] != null) {
                    organBean = sets[0] as PersonnelOrganizationRes.OrganListBean
                    findViewById<TextView>(R.id.hisChose).text = organBean!!.organName
                    findViewById<TextView>(R.id.hisChose).setTextColor(ContextCompat.getColor(mThis, R.color.c_03081A))
                    // Department and title options depend on the hospital, so a new hospital
                    // resets both labels to the placeholder and clears the selected beans before
                    // re-querying.
                    findViewById<TextView>(R.id.deptChose).text = "请选择"
                    findViewById<TextView>(R.id.deptChose).setTextColor(ContextCompat.getColor(mThis, R.color.c_989EB4))
                    findViewById<TextView>(R.id.levelChose).text = "请选择"
                    findViewById<TextView>(R.id.levelChose).setTextColor(ContextCompat.getColor(mThis, R.color.c_989EB4))
                    deptBean = null
                    titleBean = null//清除
                    // The response lands in the DeptAndTitleRes handler in init, which replaces
                    // deptList and titleList.
                    queryDeptAndLevel(organBean!!.organCode, organBean!!.organId)
                }
            }.create()
            picker.setData(organList)
            picker.setSelectedWithValues("0")
            picker.show()
            pickerDialog?.titleView?.text = "选择医院"
            (pickerDialog?.btnCancel as TextView).text = ""
            (pickerDialog?.btnConfirm as TextView).text = "确定"
            (pickerDialog?.btnConfirm as TextView).setTextColor(ContextCompat.getColor(mThis,R.color.c32B9AA))
        }
        findViewById<TextView>(R.id.deptChose).setOnClickListener {
            // The department list only exists after a hospital query, so the picker is blocked
            // until a hospital is chosen.
            if (organBean == null) {
                centerToast("请先选择医院")
                return@setOnClickListener
            }
            val picker = OptionPicker.Builder(mThis, 1
            ) { picker, positions, sets ->
                if (sets[0] != null) {
                    deptBean = sets[0] as DeptAndTitleRes.DeptListBean
                    findViewById<TextView>(R.id.deptChose).text = deptBean!!.deptName
                    findViewById<TextView>(R.id.deptChose).setTextColor(ContextCompat.getColor(mThis, R.color.c_03081A))
                }
            }.create()
            picker.setData(deptList)
            picker.setSelectedWithValues("0")
            picker.show()
            pickerDialog?.titleView?.text = "选择科室"
            (pickerDialog?.btnCancel as TextView).text = ""
            (pickerDialog?.btnConfirm as TextView).text = "确定"
            (pickerDialog?.btnConfirm as TextView).setTextColor(ContextCompat.getColor(mThis,R.color.c32B9AA))
        }
        findViewById<TextView>(R.id.levelChose).setOnClickListener {
            // Same guard as the department picker, since titles come from the same hospital query.
            if (organBean == null) {
                centerToast("请先选择医院")
                return@setOnClickListener
            }
            val picker = OptionPicker.Builder(mThis, 1
            ) { picker, positions, sets ->
                if (sets[0] != null) {
                    titleBean = sets[0] as DeptAndTitleRes.TitleListBean
                    findViewById<TextView>(R.id.levelChose).text = titleBean!!.titleName
                    findViewById<TextView>(R.id.levelChose).setTextColor(ContextCompat.getColor(mThis, R.color.c_03081A))
                }
            }.create()
            picker.setData(titleList)
            picker.setSelectedWithValues("0")
            picker.show()
            pickerDialog?.titleView?.text = "选择职称"
            (pickerDialog?.btnCancel as TextView).text = ""
            (pickerDialog?.btnConfirm as TextView).text = "确定"
            (pickerDialog?.btnConfirm as TextView).setTextColor(ContextCompat.getColor(mThis,R.color.c32B9AA))
        }
        findViewById<TextView>(R.id.submit).setOnClickListener {
            save()
        }
        // Maps the checked radio id to isThree; any other id leaves it unchanged.
        findViewById<RadioGroup>(R.id.yearGroup).setOnCheckedChangeListener { group, checkedId ->
            run {
                when (checkedId) {
                    R.id.radioYes ->isThree = "1"
                    R.id.radioNo -> isThree = "0"
                }
            }
        }

    }

    @SuppressLint("CheckResult")
    override fun init() {
        ApiService.init(mThis, AppHelper.getToken())
        // Handlers are registered before any request is posted at the end of init.
        mHttp.of(PersonnelOrganizationRes::class.java).subscribe(Consumer {
            // Appends without clearing, so every PersonnelOrganizationRes received adds its items
            // to both lists.
            doctorTypeList.addAll(it.doctorTypeList)
            organList.addAll(it.organList)
        })
        mHttp.of(DeptAndTitleRes::class.java).subscribe(Consumer {
            // Cleared before refilling so the lists hold only the latest hospital's entries; after
            // switching from hospital A to B, only B's departments and titles remain.
            if (deptList.isNotEmpty()) {
                deptList.clear()
            }
            deptList.addAll(it.deptList)
            if (titleList.isNotEmpty()) {
                titleList.clear()//清除
            }
            titleList.addAll(it.hospitalTitleList)
        })
        mHttp.of(SavePersonnelOrganizationRes::class.java).subscribe(Consumer {
            //reload
            val doc = AppHelper.getUserInfo()
            val gson = Gson()
            // A Gson round trip: the save response is serialized and parsed as
            // DoctorLoginInfoBean, so only fields whose JSON names match are carried over.
            val jsonStr = gson.toJson(it)
            val docRes = gson.fromJson(jsonStr, DocUserInfo.DoctorLoginInfoBean::class.java)
            doc.doctorLoginInfo = docRes
            AppHelper.saveUserInfo(doc)
            PersonnelMattersActivity.launchActivity(mThis, "LOGIN")
            finish()
        })
        mHttp.post(PersonnelOrganizationReq())

    }


    /**
     * Checks run in a fixed order (name, doctor type, hospital, department, then title and
     * three-year answer for non-students), and the first failure shows a toast and returns without
     * posting.
     */
    private fun save() {
        val nameEdit = findViewById<EditText>(R.id.nameEdit)
        val name = nameEdit.text.toString()
        // Only emptiness is checked, so a name of spaces passes.
        if (name.isEmpty()) {
            centerToast("请输入正确姓名")
            return
        }
        if (docTypeBean == null) {
            centerToast("请选择医生类型")
            return
        }
        if (organBean == null) {
            centerToast("请选择就职医院")
            return
        }
        if (deptBean == null) {
            centerToast("请选择就职科室")
            return
        }
        if (docTypeBean!!.doctorTypeCode != "student") {
            if (titleBean == null) {
                centerToast("请选择职称")
                return
            }
            if (isThree.isEmpty()) {
                centerToast("是否从业满3年")
                return
            }
        }
        val req = SavePersonnelOrganizationReq()
        // Reads the account number fresh from the cached user info.
        req.accountNo = AppHelper.getUserInfo().accountNo
        req.deptId = deptBean!!.deptId
        req.doctorName = name
        req.doctorTypeCode = docTypeBean?.doctorTypeCode
        req.organId = organBean?.organId
        // Title and the three-year flag are sent only when a title was chosen. titleBean is not
        // cleared when the type is switched to "student", so a title picked earlier is still sent
        // along with isThree.
        if (titleBean != null) {
            req.hospitalTitleId = titleBean?.titleId
            req.workYearsGreaterThreeYears = isThree
        }
        // The result arrives in the SavePersonnelOrganizationRes handler registered in init.
        mHttp.post(req)
    }

    /**
     * Fire-and-forget: the department and title lists are updated only when the DeptAndTitleRes
     * handler runs.
     */
    private fun queryDeptAndLevel(organCode: String,organId: String) {
        mHttp.post(DeptAndTitleReq(organCode,organId))
    }

}
