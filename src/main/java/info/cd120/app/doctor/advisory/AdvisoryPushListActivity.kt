/*
 * Shows the advice entries handed over through the launch intent as a checkable list, and forwards
 * the checked ones to AdvisoryContentActivity in "submit" mode. launch writes the intent extras,
 * and init and the lazy id fields read them back. The adapter's checkboxes and push share
 * commitList, which is the only selection state on this screen. Tapping rlJumpContent sends
 * commitList on, or shows a gentle dialog when nothing is checked.
 */
package info.cd120.app.doctor.advisory

import android.content.Context
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder
import info.cd120.app.doctor.R
import info.cd120.app.doctor.base.HytBaseActivity
import info.cd120.app.doctor.lib_module.data.QueryAdviceRes.AdviceListBean
import info.cd120.app.doctor.lib_module.utils.dialog.HytDialogUtilities

//新建推送推送诊疗意见
class AdvisoryPushListActivity : HytBaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.advisory_pushlist_activity_layout
    }

    override fun getHeaderText(): String {
        return "选择诊疗意见"
    }

    /**
     * These are read from the intent on first use, so they hold whatever launch stored;
     * getStringExtra gives null if a key is absent.
     */
    private val mAdmId by lazy { intent.getStringExtra("admId") }
    private val mDoctorId by lazy { intent.getStringExtra("doctorId") }
    private val mTeamId by lazy { intent.getStringExtra("teamId") }

    companion object {
        /**
         * It writes the keys that init and the lazy fields read back, and sends datas as a
         * parcelable list under "datas".
         */
        fun launch(
            context: Context,
            admId: String,
            doctorId: String,
            teamId: String,
            datas: ArrayList<AdviceListBean>
        ) {
            val intent = Intent(context, AdvisoryPushListActivity::class.java)
            intent.putExtra("admId", admId)
            intent.putExtra("doctorId", doctorId)
            intent.putExtra("teamId", teamId)
            intent.putParcelableArrayListExtra("datas", datas)
            context.startActivity(intent)
        }
    }

    override fun init() {
        val bundle = intent.getParcelableArrayListExtra<AdviceListBean>("datas")
        // The entries are copied into mDatas, the same list the adapter wraps, so they are present
        // before the adapter is attached below.
        mDatas.addAll(bundle)

        // Indices 0 to 10 cover the ten prompt characters and get c63; indices 10 to the end (15)
        // cover the bracketed part and get hx_cce0000.
        val ssb = SpannableStringBuilder("请选择已新增诊疗意见(待审核)")
        ssb.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    mThis,
                    R.color.c63
                )
            ), 0, 10, Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        ssb.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    mThis,
                    R.color.hx_cce0000
                )
            ), 10, "请选择已新增诊疗意见(待审核)".length, Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        findViewById<TextView>(R.id.titleTv).setText(ssb)

        val layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        val divider = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        val dividerDrawable = ContextCompat.getDrawable(this, R.drawable.item_divider_advice)
        divider.setDrawable(dividerDrawable!!)
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(divider)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter

        findViewById<RelativeLayout>(R.id.rlJumpContent).setOnClickListener {
            push()
        }
    }

    private val mDatas by lazy { ArrayList<AdviceListBean>() }
    /**
     * The adapter keeps a reference to mDatas rather than a copy, so rows come from whatever
     * mDatas holds when the list lays out.
     */
    private val mAdapter by lazy { Adapter(mDatas) }

    private fun push() {
        // An empty selection stops here with a dialog, so AdvisoryContentActivity is only opened
        // with at least one entry.
        if (commitList.isEmpty()) {
            HytDialogUtilities.gently(mThis, "请选择推送消息")
            return
        }
        AdvisoryContentActivity.launch(mThis, mAdmId, mDoctorId, "submit", mTeamId, commitList)
    }

    /**
     * Checkbox listeners add and remove entries here, and push hands the whole list to
     * AdvisoryContentActivity.
     */
    internal val commitList by lazy { ArrayList<AdviceListBean>() }

    inner class Adapter(datas: ArrayList<AdviceListBean>) :
        CommonAdapter<AdviceListBean>(
            mThis,
            R.layout.item_advisory_submit_layout,
            datas
        ) {
        override fun convert(holder: ViewHolder?, bean: AdviceListBean?, position: Int) {
            holder?.setText(info.cd120.app.doctor.lib_module.R.id.doctorName, bean?.doctorName)
                ?.setText(R.id.timetv, bean?.updateDate)
                ?.setText(R.id.editTv, bean?.advice)

            val checkbox = holder?.getView<CheckBox>(R.id.checkbox)
            // The listener is cleared before isChecked is set, so a recycled holder's old listener
            // can't fire and change commitList for a previous row.
            checkbox?.setOnCheckedChangeListener(null)
            // The check state is rebuilt from commitList on every bind, so scrolling keeps
            // selections.
            checkbox?.isChecked = bean != null && commitList.contains(bean)
            checkbox?.setOnCheckedChangeListener { compoundButton, check ->
                if (check) {
                    bean?.let { commitList.add(it) }
                } else {
                    // Every element equal to bean is removed, not just the first, so repeated adds
                    // are cleared too.
                    val iterator = commitList.iterator()
                    while (iterator.hasNext()) {
                        val next = iterator.next()
                        if (bean == next) {
                            iterator.remove()
                        }
                    }
                }
            }
        }
    }

}
