/*
 * Function object whose each call returns a new, empty ArrayList of DocAdviceListBean entries.
 */
package info.cd120.app.doctor.mdt

import info.cd120.app.doctor.lib_module.data.MdtSelConclusionRes

internal object MdtConclusionAddActivitySelectedMember : () -> java.util.ArrayList<MdtSelConclusionRes.DocAdviceListBean> {
    override fun invoke() = arrayListOf<MdtSelConclusionRes.DocAdviceListBean>()

}
