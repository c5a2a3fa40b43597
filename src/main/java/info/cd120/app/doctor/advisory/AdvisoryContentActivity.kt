/*
 * Lets a doctor write, save or push to the patient a treatment opinion for one visit, chosen by
 * the launching intent's "type" extra. In init, "type" sets the title and button label, a text
 * watcher enables the button only when there is text and shows a count out of 500, and the edit
 * box is filled from earlier opinions or a content string. Typed response subscriptions are
 * registered before any request: an AdviceRes reply closes the screen, and a String reply opens
 * the opinion list and closes. On click, "edit" and "ADD" post an AdviceReq, while "submit" asks
 * for confirmation and then posts a PushAdviceReq.
 */
package info.cd120.app.doctor.advisory

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextWatcher
import info.cd120.app.doctor.AppHelper
import info.cd120.app.doctor.R
import info.cd120.app.doctor.base.HytBaseActivity
import info.cd120.app.doctor.lib_module.data.AdviceReq
import info.cd120.app.doctor.lib_module.data.AdviceRes
import info.cd120.app.doctor.lib_module.data.PushAdviceReq
import info.cd120.app.doctor.lib_module.data.QueryAdviceRes
import info.cd120.app.doctor.lib_module.utils.ToastUtils
import info.cd120.app.doctor.lib_module.utils.dialog.HytDialogUtilities
import kotlinx.android.synthetic.main.advisory_content_activity_layout.*

/**
 *    编辑意见
 **/
class AdvisoryContentActivity : HytBaseActivity() {

    override fun getLayoutId() = R.layout.advisory_content_activity_layout

    override fun getHeaderText() = ""

    @SuppressLint("CheckResult")
    override fun init() {

        // Any other type, including the empty default from start(), keeps the layout's own header
        // and button text, and the click handler below then does nothing.
        when (mType) {
            "edit" -> {
                mHeader.setTitle("编辑")
                submit.text = "保存"
            }
            "ADD" -> {
                mHeader.setTitle("新增诊疗意见")
                submit.text = "保存"
            }
            "submit" -> {
                submit.text = "确认并推送给患者"
                mHeader.setTitle("编辑")
            }
        }

        contentEdt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            @SuppressLint("SetTextI18n")
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Reads the whole box instead of the change counts, so the setText calls further
                // down also refresh the button state and the counter.
                val len = contentEdt.text.length
                // 有内容时才可提交
                if (len > 0) {
                    submit.isEnabled = true
                    submit.isFocusable = true
                    submit.background = ContextCompat.getDrawable(mThis, R.drawable.bg_advisory)
                    submit.setTextColor(ContextCompat.getColor(mThis, R.color.white))
                } else {
                    submit.isEnabled = false
                    submit.isFocusable = false
                    submit.background = ContextCompat.getDrawable(mThis, R.drawable.bg_advisory_btn)
                    submit.setTextColor(ContextCompat.getColor(mThis, R.color.c_8F8F8F))
                }
                // For example, 12 characters show "12/500".
                mThis.runOnUiThread { statusTv.text = "$len/500" }
                // Text past 500 is not cut and the button stays enabled; only a toast appears, on
                // every change while over the limit.
                if (len > 500) {
                    ToastUtils.center(mThis, "超出字数限制")
                }
            }
        })
        // Each earlier opinion becomes one line, so items "A" and "B" give "A\nB\n"; their
        // adviceIds are gathered into mAdviceIds, which pushEdit sends with the push.
        if (!mDatas.isNullOrEmpty()) {
            mDatas?.apply {
                if (isNotEmpty()) {
                    var content = ""
                    for (item in this) {
                        content += "${item.advice}\n"
                        mAdviceIds.add(item.adviceId)
                    }
                    contentEdt.setText(content)
                }
            }
        }
        // Replies are matched by response type, so a saved advice (AdviceRes) and a push result
        // (String) reach different handlers.
        mHttp.of(AdviceRes::class.java).subscribe {
            ToastUtils.center(mThis, "提交成功")

            finish()

        }
        mHttp.of(String::class.java).subscribe {
            ToastUtils.center(mThis, "推送成功")
            // Uses the logged-in doctor's name, not the doctorName extra.
            AdvisoryOpinionListActivity.start(mThis, mAdmId, mDoctorId, AppHelper.getUserInfo().doctorLoginInfo.doctorName, teamId)
            finish()
        }

        // 有传入内容时填入编辑框
        if (!mContent.isNullOrEmpty()) {
            // Runs after the list prefill, so when both are given the content string replaces the
            // joined opinions; the selection puts the cursor at the end.
            contentEdt.setText(mContent)
            contentEdt.setSelection(mContent.length)
        }

        // The "submit" path shows a confirmation dialog first; only its confirm button calls
        // pushEdit.
        submit.setOnClickListener { when (mType) {
            "edit", "ADD" -> submitEdit()
            "submit" -> HytDialogUtilities.show(mThis, "", false, "本次团队诊疗服务仅向患者推送一次诊疗意见，推送后无法更改，请确认是否推送该意见？", "确认推送", DialogInterface.OnClickListener { dialog, which ->
                dialog.dismiss()
                pushEdit()
            }, "取消，再看看", DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
        } }
    }

    /**
     * 编辑意见 保存
     */
    private fun submitEdit() {
        val contentStr = contentEdt.text.toString()
        // Empty text sends nothing, matching the disabled button.
        if (contentStr.isNotEmpty()) {
            mHttp.post(AdviceReq(mAdmId, contentStr, mDoctorId, mDoctorName, teamId))
        }
    }

    /**
     * 推送给患者
     */
    private fun pushEdit() {
        val content = contentEdt.text.toString()
        if (content.isEmpty()) {
            HytDialogUtilities.gently(mThis, "推送意见不能为null")
            return
        }
        // PushAdviceReq carries the collected adviceIds, which stay empty when the screen was
        // opened through start().
        if (content.isNotEmpty()) {
            // 推送给患者
            mHttp.post(
                    PushAdviceReq(
                    mAdmId,
                    content,
                            mDoctorId,
                    mAdviceIds,
                    AppHelper.getUserInfo().doctorLoginInfo.doctorName))
        }
    }

    /**
     * 内容
     */
    private val mContent by lazy { intent.getStringExtra("content") }

    /**
     * 就诊号
     */
    private val mAdmId by lazy { intent.getStringExtra("admId") }
    /**
     * 医生号
     */
    private val mDoctorId by lazy { intent.getStringExtra("doctorId") }
    /**
     * 医生姓名
     */
    private val mDoctorName by lazy { intent.getStringExtra("doctorName") }
    /**
     * 诊疗意见id集合
     */
    private val mAdviceIds by lazy { mutableListOf<String>() }

    // Sent with AdviceReq and passed on to the opinion list, but not part of PushAdviceReq.
    private val teamId by lazy { intent.getStringExtra("teamId") }

    /**
     * edit、ADD 保存, submit 推送给患者
     */
    private val mType by lazy { intent.getStringExtra("type") }

    /**
     * 原来的
     */
    private val mDatas by lazy { intent.getParcelableArrayListExtra<QueryAdviceRes.AdviceListBean>("data") }

    // Two entry points: start passes doctorName and content, while launch passes the earlier
    // opinion list instead, so getStringExtra returns null for doctorName and content in that
    // case.
    companion object {

        /**
         * 带内容启动
         */
        fun start(context: Context,
                  admId: String, doctorId: String, doctorName: String, teamId: String,
                  type: String = "", content: String = "") {

            val intent = Intent(context, AdvisoryContentActivity::class.java)
            intent.putExtra("admId", admId)
            intent.putExtra("doctorId", doctorId)
            intent.putExtra("doctorName", doctorName)
            intent.putExtra("teamId", teamId)
            // With the default empty type, none of the type branches in init match.
            intent.putExtra("type", type)
            intent.putExtra("content", content)
            context.startActivity(intent)

        }

        /**
         * 带原有意见列表启动
         */
        fun launch(context: Context, admId: String, doctorId: String, type: String, teamId: String,
                    datas: ArrayList<QueryAdviceRes.AdviceListBean>) {
            val intent = Intent(context, AdvisoryContentActivity::class.java)
            intent.putExtra("admId", admId)
            intent.putExtra("doctorId", doctorId)
            intent.putExtra("type", type)
            intent.putExtra("teamId", teamId)
            intent.putParcelableArrayListExtra("data", datas)
            context.startActivity(intent)

        }

    }

}
