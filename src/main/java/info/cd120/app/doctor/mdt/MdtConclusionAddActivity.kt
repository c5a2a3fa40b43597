/*
 * Shows and edits the consultation conclusion for one MDT admission, identified by the admId
 * extra. init() subscribes a handler for each response type on mHttp and then posts the role
 * request. The role response sets which controls are usable and calls request(), and
 * ConclusionConsumer handles the conclusion that comes back. DoctorBaseResponse results are routed
 * by reqName, and a "1" code on the medical-record or advice requests reloads the conclusion.
 * JlAdapter reads the activity's role, conclusion and isShowCheckBox on every bind, so those must
 * be updated before notifyDataSetChanged(), and the page switches between the native scroll view
 * and a WebView that loads generated HTML.
 */
package info.cd120.app.doctor.mdt

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.CheckBox

import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import info.cd120.app.doctor.AppHelper
import info.cd120.app.doctor.R
import info.cd120.app.doctor.lib_module.base.BaseTitleActivity
import info.cd120.app.doctor.lib_module.data.DoctorBaseResponse
import info.cd120.app.doctor.lib_module.data.MdtGenPdfDataReq
import info.cd120.app.doctor.lib_module.data.MdtGenPdfDataRes
import info.cd120.app.doctor.lib_module.data.MdtInsertOrUpdDocAdviceReq
import info.cd120.app.doctor.lib_module.data.MdtPreviewConclutionPdfRes
import info.cd120.app.doctor.lib_module.data.MdtSelConclusionReq
import info.cd120.app.doctor.lib_module.data.MdtSelConclusionRes
import info.cd120.app.doctor.lib_module.data.MdtSelDoctorRoleReq
import info.cd120.app.doctor.lib_module.data.MdtSelDoctorRoleRes
import info.cd120.app.doctor.lib_module.data.MdtUpdPatientMedicalReq
import info.cd120.app.doctor.lib_module.data.MdtmedicalGenMDTPdRes
import info.cd120.app.doctor.lib_module.glide.ImageLoader
import info.cd120.app.doctor.lib_module.utils.ToastUtils
import info.cd120.app.doctor.lib_module.utils.dialog.HytDialogUtilities

import kotlinx.android.synthetic.main.activity_mdt_conclusion_add_layout.*

import org.json.JSONException
import org.json.JSONObject

class MdtConclusionAddActivity : BaseTitleActivity() {
    companion object {
        /**
         * Starts this screen with admId as its only extra; mAdmId reads that extra, so it must be
         * present.
         */
        fun lunach(context: Context, admId: String) {
            val intent = Intent(context, MdtConclusionAddActivity::class.java)
            intent.putExtra("admId", admId)
            context.startActivity(intent)
        }
    }

    var hasSelf: Boolean = false//是否存在结论
    var isExpand: Boolean = false//是否展开
    /**
     * Set to true when an advice insert or update returns "1", just before the conclusion is
     * reloaded.
     */
    var isGlhzjl: Boolean = false//管理汇总结论操作标识
    /**
     * Checkbox mode: while true, JlAdapter shows checkboxes (for role "gl") and hides the edit
     * control. glHuiZongBtn sets it and glCancel clears it.
     */
    private var isShowCheckBox: Boolean = false
    private var isShowEdit: Boolean = false
    var mMdtSelConclusionRes: MdtSelConclusionRes? = null//会诊结论Beam
    /**
     * Stored from the role response; JlAdapter checks its roleCode for "gl" on every bind.
     */
    var mMdtSelDoctorRoleRes: MdtSelDoctorRoleRes? = null//管理员Beam、电子会诊员Beam、权利人Beam

    var mMdtmedicalGenMDTPdRes: MdtmedicalGenMDTPdRes? = null
    /**
     * Holds the last preview response; only its conclutionPdf is used, as the WebView URL.
     */
    private var mMdtPreviewConclutionPdfRes: MdtPreviewConclutionPdfRes? = null
    /**
     * Created once in init(); outside code can read it but cannot replace it.
     */
    var mdtDialog: MdtInputDialogFragment? = null
        private set

    /**
     * Number of lines shown while the description is collapsed, and the limit above which btnLl
     * appears.
     */
    val maxLine = 5
    var finalStr: String = ""
    //mdt编号
    val mAdmId: String by lazy {
        // Resolved on first access; the property is a non-null String, so the admId extra has to
        // be set when the screen is launched.
        intent.getStringExtra("admId")
    }
    //登录者
    val doctorId: String by lazy {
        // Computed once on first use, then reused in every request and for matching advice rows to
        // the logged-in doctor.
        DoctorIdProvider()
    }
    /**
     * 会诊小结列表
     */
    val adviceList: ArrayList<MdtSelConclusionRes.DocAdviceListBean> by lazy {
        // The same list instance is handed to JlAdapter, so after changing it, call
        // notifyDataSetChanged() to refresh the rows.
        ArrayList<MdtSelConclusionRes.DocAdviceListBean>()
    }
    //Adapter
    val mAdapter: JlAdapter by lazy {
        JlAdapter(adviceList)
    }

    /**
     * 插入或者更改意见请求bean类
     */
    val mMdtInsertOrUpdDocAdviceReq: MdtInsertOrUpdDocAdviceReq = MdtInsertOrUpdDocAdviceReq()
    /**
     * Attached to btnLl, which appears only when the description exceeds maxLine lines.
     */
    internal val mExpandClickListener = ExpandClickListener(this)
    /**
     * 管理员直接修改病人信息bean类
     */
    val mMdtUpdPatientMedicalReq: MdtUpdPatientMedicalReq = MdtUpdPatientMedicalReq()

    /**
     * Advice rows picked in checkbox mode; glCancel empties it.
     */
    val selectedMember: ArrayList<MdtSelConclusionRes.DocAdviceListBean> by lazy {
        ArrayList<MdtSelConclusionRes.DocAdviceListBean>()
    }

    override fun getLayoutId(): Int = R.layout.activity_mdt_conclusion_add_layout

    override fun getHeaderText(): String = "会诊结论表"

    override fun init() {
        // One subscriber handles every DoctorBaseResponse. An errCode of "401" is checked before
        // reqName, and unlisted request names are ignored.
        mHttp.of(DoctorBaseResponse::class.java)
                .subscribe({
                    when {
                        it.errCode == "401" -> {
                            AppHelper.loginExpired()
                        }
                        it.reqName == "mdtInsertOrUpdDocAdvice" -> {
                            // Code "1" is success; "0" and any other code show the server message.
                            when (it.code) {
                                "0" -> {
                                    HytDialogUtilities.gently(mThis, it.message)
                                }
                                "1" -> {
                                    // Set before request() so the flag is already true when the
                                    // reloaded conclusion arrives.
                                    isGlhzjl = true
                                    request()
                                }
                                else -> {
                                    HytDialogUtilities.gently(mThis, it.message)
                                }
                            }
                        }
                        it.reqName == "mdtUpdPatientMedical" -> {
                            when (it.code) {
                                "0" -> HytDialogUtilities.gently(mThis, it.message)
                                "1" -> request()
                                else -> HytDialogUtilities.gently(mThis, it.message)
                            }
                        }
                        it.reqName == "mdtReleasePdf" -> {
                            // On a successful release the submit controls are hidden, and then
                            // finish() closes the screen.
                            if (it.code == "1") {
                                status_submit.visibility = View.GONE
                                tvFinalEdit.visibility = View.GONE
                                subMitBtn.visibility = View.GONE
                                ToastUtils.center(mThis, it.message)
                                finish()
                            } else {
                                HytDialogUtilities.gently(mThis, it.message)
                            }
                        }
                        it.reqName == "sendMDTEmail" -> {
                            if (it.code == "1") {
                                ToastUtils.center(mThis, "发送成功")
                            } else {
                                ToastUtils.center(mThis, "发送失败")
                            }
                        }
                    }
                })
        mHttp.of(MdtPreviewConclutionPdfRes::class.java)
                .subscribe({
                    mMdtPreviewConclutionPdfRes = it
                    // Loaded with tag "other", so this preview never reveals mailBtn.
                    initWebView("other", mMdtPreviewConclutionPdfRes?.conclutionPdf!!)
                })
        mHttp.of(MdtGenPdfDataRes::class.java)
                .subscribe({
                    // Highlights the submit status, hides final editing, and posts the received
                    // object back through mHttp as the next request.
                    status_submit.setTextColor(ContextCompat.getColor(mThis, R.color.colorPrimary))
                    tvFinalEdit.visibility = View.GONE
                    mHttp.post(it)
                })

        mHttp.of(MdtmedicalGenMDTPdRes::class.java)
                .subscribe({
                    // Kept in a field. The native form is swapped for the WebView showing
                    // htmlPath, and dzScBtn is replaced by subMitBtn.
                    mMdtmedicalGenMDTPdRes = it
                    nestedScrollView.visibility = View.GONE
                    webView.visibility = View.VISIBLE
                    dzScBtn.visibility = View.GONE
                    subMitBtn.visibility = View.VISIBLE
                    initWebView("other", it.htmlPath)
                })
        mHttp.of(MdtSelConclusionRes::class.java)
                .subscribe(ConclusionConsumer<MdtSelConclusionRes>(this@MdtConclusionAddActivity))
        mHttp.of(MdtSelDoctorRoleRes::class.java)
                .subscribe({
                    // Stored before the UI changes because JlAdapter reads roleCode when rows are
                    // bound.
                    mMdtSelDoctorRoleRes = it
                    // A role code that matches none of these branches leaves the laid-out controls
                    // unchanged; every role still reaches request().
                    when (it.roleCode) {
                        "gl" -> {
                            addBtnLl.isFocusable = true
                            addBtnLl.isEnabled = true
                            patientMedicaTv.visibility = View.VISIBLE
                            ImageLoader.loadImage(mThis, "", ContextCompat.getDrawable(mThis, R.drawable.icon_mdt_add_primary)!!, addPatientMedicalIv)
                        }
                        "dz" -> {
                            patientMedicaTv.visibility = View.GONE
                            tvFinalEdit.visibility = View.VISIBLE
                            conslutionStatusTv.text = "等待管理员添加病人资料"
                            addBtnLl.isFocusable = false
                            addBtnLl.isEnabled = false
                        }
                        "dy" -> {
                            patientMedicaTv.visibility = View.GONE
                            ImageLoader.loadImage(mThis, "", ContextCompat.getDrawable(mThis, R.drawable.icon_mdt_add_gray)!!, addPatientMedicalIv)
                            conslutionStatusTv.text = "等待管理员添加病人资料"
                            addBtnLl.isFocusable = false
                            tvFinalEdit.visibility = View.GONE
                            addBtnLl.isEnabled = false
                        }
                    }

                    // The conclusion is requested only after the role is known, so rows are first
                    // bound with the correct role.
                    request()
                })
        status_add.setTextColor(ContextCompat.getColor(mThis, R.color.colorPrimary))
        mdtDialog = MdtInputDialogFragment()
        mdtDialog!!.setOnDialogListener(object : MdtInputDialogFragment.OnDialogListener {
            override fun onDialogClick(person: String?, tag: String?) {
                // Only the "addPatientMedical" tag is handled. The entered text becomes
                // patientMedical and is sent under the name that the "mdtUpdPatientMedical" branch
                // matches.
                when (tag) {
                    "addPatientMedical" -> {
                        mMdtUpdPatientMedicalReq.patientMedical = person
                        mHttp.originPost("mdtUpdPatientMedical", mMdtUpdPatientMedicalReq)
                    }
                }
            }
        })

        // Fixes the collapsed height at maxLine line heights; for example, 5 × 40 px = 200 px.
        descriptionView.height = maxLine * descriptionView.lineHeight
        // lineCount is only meaningful after layout, so the check is posted to run later. Seven
        // lines shows btnLl; five or fewer hides it.
        descriptionView.post(object : Runnable {
            override fun run() {
                btnLl.visibility = if (descriptionView.lineCount > maxLine)
                    View.VISIBLE
                else
                    View.GONE
            }

        })

        btnLl.setOnClickListener(mExpandClickListener)

        addBtnLl.setOnClickListener({
            //病人资料
            mMdtUpdPatientMedicalReq.admId = mAdmId
            mMdtUpdPatientMedicalReq.doctorId = doctorId
            // conclusionId is copied only when non-empty, so an earlier value stays in the reused
            // request object.
            if (!mMdtSelConclusionRes?.conclusionId.isNullOrEmpty()) {
                mMdtUpdPatientMedicalReq.conclusionId = mMdtSelConclusionRes?.conclusionId
            }
            // The "tag" argument tells the dialog listener which branch to take when the dialog
            // returns.
            val bundle = Bundle()
            bundle.putString("tag", "addPatientMedical")
            mdtDialog?.arguments = bundle
            mdtDialog!!.show(supportFragmentManager, "mdt")
        })
        addDdviceLl.setOnClickListener(AddAdviceButtonListener(this))

        // Scrolling is left to the enclosing nestedScrollView.
        list.setNestedScrollingEnabled(false)
        val itemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        val drawable = ContextCompat.getDrawable(this, R.drawable.item_mdt_driver)!!
        itemDecoration.setDrawable(drawable)
        list.layoutManager = LinearLayoutManager(mThis)
        list.addItemDecoration(itemDecoration)
        list.adapter = mAdapter

        // Posted after every subscriber above is registered; its response starts the chain that
        // loads the conclusion.
        requestRole()
        patientMedicaTv.setOnClickListener(EditPatientMedicalListener(this))
        tvFinalEdit.setOnClickListener(EditFinalResultListener(this))
        subMitBtn.setOnClickListener(ConfirmConclusionListener(this))
        // Enters checkbox mode. The flags change before notifyDataSetChanged() so rebinding shows
        // checkboxes and hides edit controls.
        glHuiZongBtn.setOnClickListener({
            isShowCheckBox = true
            isShowEdit = true
            addDdviceLl.visibility = View.GONE
            mAdapter.notifyDataSetChanged()
            glLl.visibility = View.VISIBLE
            glHuiZongBtn.visibility = View.GONE
        })

        glConfirmBtn.setOnClickListener(MdtConclusionAddActivityConfirmClick(this))
        // Leaves checkbox mode, drops all selections and rebinds the rows.
        glCancel.setOnClickListener({
            isShowCheckBox = false
            isShowEdit = false
            selectedMember.clear()
            mAdapter.notifyDataSetChanged()
            var isShowBtn = false
            // Becomes true if any advice row belongs to the logged-in doctor, stopping at the
            // first match. For example, rows by doctors A and B with user B gives true, which
            // hides the add-advice button; an empty list leaves the button visible.
            for (item in adviceList) {
                isShowBtn = item.doctorId == doctorId
                if (isShowBtn) {
                    break
                }
            }
            if (isShowBtn) {
                addDdviceLl.visibility = View.GONE
            } else {
                addDdviceLl.visibility = View.VISIBLE
            }
            glLl.visibility = View.GONE
            glHuiZongBtn.visibility = View.VISIBLE
        })

        dzScBtn.setOnClickListener({
            // Requests PDF data; the MdtGenPdfDataRes subscriber handles the reply.
            mHttp.post(MdtGenPdfDataReq(mAdmId))
        })
        selTvBtn.setOnClickListener({
            // pdfUrl holds JSON whose htmlPath is loaded with tag "email", so mailBtn appears when
            // the page finishes. If the JSON cannot be parsed, the exception is caught before any
            // view changes, so the screen stays as it was.
            if (mMdtSelConclusionRes?.pdfUrl != null) {
                try {
                    val json = JSONObject(mMdtSelConclusionRes?.pdfUrl)
                    selTvBtn.visibility = View.GONE
                    nestedScrollView.visibility = View.GONE
                    initWebView("email", json.optString("htmlPath"))
                } catch (e: JSONException) {
                }
            }
        })
        mailBtn.setOnClickListener(MdtConclusionAddActivityMailClick(this))
    }

    private fun request() {
        mHttp.post(MdtSelConclusionReq().apply {
            admId = mAdmId
        })
    }

    private fun requestRole() {
        mHttp.post(MdtSelDoctorRoleReq(mAdmId, doctorId))
    }

    /**
     * Shows webView with JavaScript and overview scaling, then loads url. The client is replaced
     * on each call, so only the latest tag decides whether mailBtn appears when loading finishes.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView(tag: String, url: String) {
        webView.visibility = View.VISIBLE
        webView.settings.javaScriptEnabled = true
        webView.settings.useWideViewPort = true
        webView.settings.loadWithOverviewMode = true
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                if (tag == "email") {
                    mailBtn.visibility = View.VISIBLE
                }
            }
        }
        webView.loadUrl(url)
    }

    inner class JlAdapter(datas: List<MdtSelConclusionRes.DocAdviceListBean>)
        : CommonAdapter<MdtSelConclusionRes.DocAdviceListBean>(mThis, R.layout.item_mdt_conclusion, datas) {
        val activity = this@MdtConclusionAddActivity
        /**
         * Runs for each bound row. Every visibility and listener is set here because row views are
         * reused.
         */
        override fun convert(holder: ViewHolder?, t: MdtSelConclusionRes.DocAdviceListBean?, position: Int) {
            val cb = holder?.getView<CheckBox>(R.id.checkbox)
            holder?.setText(R.id.doctorName, t?.doctorName)
                    ?.setText(R.id.time, t?.xCreateTime)
                    ?.setText(R.id.content, t?.conclusion)
            // The edit control shows only on the logged-in doctor's own row, when there is no last
            // conclusion and checkbox mode is off.
            if (t?.doctorId == doctorId) {
                if (mMdtSelConclusionRes?.getLastConclusion() != null) {
                    holder?.setVisible(R.id.itemEdit, false)
                } else {
                    if (isShowCheckBox) {
                        holder?.setVisible(R.id.itemEdit, false)
                    } else {
                        holder?.setVisible(R.id.itemEdit, true)
                    }
                }
            } else {
                holder?.setVisible(R.id.itemEdit, false)
            }

            // Checkboxes show only for role "gl", with no last conclusion, and in checkbox mode.
            if (mMdtSelDoctorRoleRes?.roleCode == "gl") {
                if (mMdtSelConclusionRes?.lastConclusion != null) {
                    holder?.setVisible(R.id.checkbox, false)
                } else {
                    if (isShowCheckBox) {
                        holder?.setVisible(R.id.checkbox, true)
                    } else {
                        holder?.setVisible(R.id.checkbox, false)
                        // Outside checkbox mode, clearing the box is posted to a later pass of the
                        // main loop rather than done during binding.
                        Handler().post(ClearCheckboxRunnable(holder))
                    }
                }
            } else {
                holder?.setVisible(R.id.checkbox, false)
            }
            // Listeners are rebuilt on every bind so each one captures this row's item t.
            holder?.setOnClickListener(R.id.itemEdit, JlAdviceAddClickListener(this, t))

            // Tapping anywhere on the row is routed to this row's checkbox.
            holder?.itemView?.setOnClickListener(CheckBoxToggleListener(cb))

            // Attached after the row's text and visibility are set, with this row's item t.
            cb?.setOnCheckedChangeListener(MemberCheckedChangeListener(this, t))
        }
    }
}
