/*
 * Shows a list of contraindication notes for one admission, lets the doctor tick exactly one, and
 * pushes the choice to the server. `launch` passes the admission id in the intent. `init` sets up
 * the header button, the list and two response subscriptions on `mHttp`, and only then requests
 * the list. Tapping a row stores its `drugCode` and position in `selectIndex`, which both the
 * activity and the adapter read. Confirming posts the admission id with that drug code, and a
 * success reply closes the screen.
 */
package info.cd120.app.doctor.druginstructions

import android.content.Context
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatCheckBox
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import info.cd120.app.doctor.R
import info.cd120.app.doctor.lib_module.base.BaseTitleActivity
import info.cd120.app.doctor.lib_module.data.ContraindicationListRes
import info.cd120.app.doctor.lib_module.data.ContraindicationsReq
import info.cd120.app.doctor.lib_module.data.DoctorBaseResponse
import info.cd120.app.doctor.lib_module.utils.ToastUtils
import info.cd120.app.doctor.lib_module.utils.dialog.HytDialogUtilities

import kotlinx.android.synthetic.main.activity_instructions.*

class InstructionsActivity : BaseTitleActivity() {

    internal var selectIndex = -1 //当前选中的是第几条
    // Stays null until a row is tapped; the header button refuses to push while it is null or
    // empty.
    internal var drugCode: String? = null

    // Read lazily from the "admId" extra that `launch` puts in; it is null if the activity was
    // started without it.
    private val mAdmId: String? by lazy { intent.getStringExtra("admId") }
    // The adapter holds this same list instance, so `addAll` followed by `notifyDataSetChanged` is
    // enough to show new rows.
    private val datas by lazy { ArrayList<ContraindicationListRes>() }
    private val mAdapter by lazy { Adapter(datas) }

    override fun getLayoutId(): Int {
        return R.layout.activity_instructions
    }

    override fun getHeaderText(): String {
        return "须知列表"
    }

    override fun init() {
        header.setRightText("确定")
        header.setRightTextClick(View.OnClickListener {
            // A tapped row whose `drugCode` is null or empty also ends up in the toast branch.
            if (!drugCode.isNullOrEmpty()) {
                mHttp.originPost("pushContraindications", ContraindicationsReq(mAdmId, drugCode))
            } else {
                ToastUtils.center(mThis, "请选择禁忌须知.")
            }
        })

        pullList.myRecyclerView.layoutManager = LinearLayoutManager(this)
        val itemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        val drawable = ContextCompat.getDrawable(this, R.drawable.item_divider)
        itemDecoration.setDrawable(drawable!!)
        pullList.myRecyclerView.addItemDecoration(itemDecoration)
        pullList.myRecyclerView.adapter = mAdapter

        mHttp.of(List::class.java).subscribe {
            it as List<ContraindicationListRes>
            // Rows are appended, not replaced, so every list response adds to what is already
            // shown.
            datas.addAll(it)
            mAdapter.notifyDataSetChanged()
        }

        mHttp.of(DoctorBaseResponse::class.java).subscribe {
            // Only the code string "1" counts as success; any other code shows the server's
            // message in a dialog and keeps the screen open.
            if (it.code == "1") {
                ToastUtils.center(mThis, "推送成功.")
                finish()
            } else {
                HytDialogUtilities.gently(mThis, it.message)
            }
        }

        // Sent after both subscriptions are registered, so the screen is already listening when
        // replies arrive.
        mHttp.post("getContraindicationList")
    }

    // Rebinding every row clears the old checkbox and ticks the new one, which keeps the selection
    // to a single row.
    internal fun setIndex(index: Int) {
        this.selectIndex = index
        mAdapter.notifyDataSetChanged()
    }

    inner class Adapter(mDatas: List<ContraindicationListRes>) :
            CommonAdapter<ContraindicationListRes>(mThis, R.layout.item_instruction_layout, mDatas) {

        override fun convert(holder: ViewHolder?, t: ContraindicationListRes?, position: Int) {
            holder?.setText(info.cd120.app.doctor.lib_module.R.id.tvTitle, t?.title)
            val cb = holder?.getView<AppCompatCheckBox>(R.id.ckStatus)
            // The listener is detached before `isChecked` is set, so a listener left on a recycled
            // holder does not fire during binding.
            cb?.setOnCheckedChangeListener(null)
            // For example, with `selectIndex` 2 only the row at position 2 is ticked; with -1 no
            // row is ticked.
            cb?.isChecked = selectIndex == position

            holder?.itemView?.setOnClickListener {
                // Tapping the row that is already selected does nothing, so a choice cannot be
                // cleared, only moved.
                if (selectIndex != position) {
                    drugCode = t?.drugCode
                    setIndex(position)
                    cb?.isChecked = false
                }
            }
        }
    }

    companion object {

        fun launch(context: Context, admId: String) {
            val intent = Intent(context, InstructionsActivity::class.java)
            intent.putExtra("admId", admId)
            context.startActivity(intent)
        }
    }
}
