/*
 * Gives a new, empty mutable list of advice entries each time it is invoked.
 */
package info.cd120.app.doctor.mdt

import info.cd120.app.doctor.lib_module.data.MdtSelConclusionRes

internal object AdviceListFactory : () -> ArrayList<MdtSelConclusionRes.DocAdviceListBean> {

    override operator fun invoke(): ArrayList<MdtSelConclusionRes.DocAdviceListBean> {
        return ArrayList()
    }

}
