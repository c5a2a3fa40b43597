/*
 * Handles the confirm button on the conclusion screen. If no advice is loaded it shows a toast.
 * Otherwise it joins the selected conclusions into the activity's finalStr and opens an input
 * dialog tagged "final", prefilled with that text. The dialog's result goes to
 * MdtConclusionAddActivityConfirmListener, which reaches back to the activity through this
 * object's activity field.
 */
package info.cd120.app.doctor.mdt

import android.os.Bundle
import android.view.View
import android.widget.Toast

import info.cd120.app.doctor.lib_module.data.MdtSelConclusionRes
import info.cd120.app.doctor.lib_module.utils.ToastUtils

class MdtConclusionAddActivityConfirmClick(
    val activity: MdtConclusionAddActivity
): View.OnClickListener {
    override fun onClick(it: View) {
        // A null or empty adviceList means there is nothing to choose from. That case differs from
        // having items but selecting none, which is handled further down.
        if (activity.adviceList.isNullOrEmpty()) {
            // 点击无会诊结论提示
            Toast.makeText(activity.mThis, "暂无会诊结论，请添加会诊结论", Toast.LENGTH_SHORT).show()
        } else {
            // 拼接结论字段
            activity.finalStr = ""
            for (adviceItem: MdtSelConclusionRes.DocAdviceListBean in activity.selectedMember) {
                // finalStr is cleared above, so each click joins the current selection, one per line.
                activity.finalStr += (adviceItem.conclusion + "\n")
            }
            // Empty only when nothing was selected, since every selected item adds at least a
            // newline.
            if (activity.finalStr.isNotEmpty()) {
                // A new dialog is created on each click. Its content is the joined text; for
                // example, selected items A and B open the dialog with "A\nB\n".
                val mDialogNoInput = MdtInputDialogFragment()
                val bundle = Bundle()
                // The "final" tag is what the listener matches on; any other tag is ignored there.
                bundle.putString("tag", "final")
                bundle.putString("content", activity.finalStr)
                mDialogNoInput.arguments = bundle
                mDialogNoInput.show(activity.supportFragmentManager, "mdt")
                // The listener is set after show(), so the dialog must not fire its callback
                // before this line runs.
                mDialogNoInput.setOnDialogListener(MdtConclusionAddActivityConfirmListener(this))
            } else {
                ToastUtils.makeShort("请选择会诊结论!")
            }
        }
    }
}
