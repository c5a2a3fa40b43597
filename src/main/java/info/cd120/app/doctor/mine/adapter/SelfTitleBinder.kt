/*
 * Inflates a fixed header row for the self-service list. Nothing from the SelfTitleBean is bound,
 * so the header shows only what the layout holds.
 */
package info.cd120.app.doctor.mine.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.zhy.adapter.recyclerview.base.ViewHolder
import info.cd120.app.doctor.R
import info.cd120.app.doctor.lib_module.data.SelfTitleBean
import me.drakeet.multitype.ItemViewBinder

class SelfTitleBinder : ItemViewBinder<SelfTitleBean, ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder.createViewHolder(
            inflater.context,
            parent,
            R.layout.self_title_binder_layout
        )
    }

    /**
     * Left empty, so every title item looks the same.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: SelfTitleBean) {

    }
}
