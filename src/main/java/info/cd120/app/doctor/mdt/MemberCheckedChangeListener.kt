/*
 * Mirrors a row checkbox into the activity's selected-member collection, adding the row's advice
 * when checked and removing it when unchecked, then redraws all rows of the activity's adapter.
 */
package info.cd120.app.doctor.mdt

import android.widget.CompoundButton

import info.cd120.app.doctor.lib_module.data.MdtSelConclusionRes

internal class MemberCheckedChangeListener(
        private val adapter: MdtConclusionAddActivity.JlAdapter,
        private val advice: MdtSelConclusionRes.DocAdviceListBean?
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            adapter.activity.selectedMember.add(advice!!)
        } else {
            adapter.activity.selectedMember.remove(advice!!)
        }
        adapter.activity.mAdapter.notifyDataSetChanged()
    }

}
