/*
 * Shows an MdtConclusionProps as a row whose detail button opens the item's htmlPath in
 * GeneralWebMdtActivity; nothing else from the item is displayed.
 */
package info.cd120.app.doctor.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import info.cd120.app.doctor.R
import info.cd120.app.doctor.lib_module.data.MdtConclusionProps
import info.cd120.app.doctor.mdt.GeneralWebMdtActivity
import me.drakeet.multitype.ItemViewBinder

class MdtConclusionBinder: ItemViewBinder<MdtConclusionProps, MdtConclusionBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val itemView = inflater.inflate(R.layout.mdt_conclustion_binder_layout, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: MdtConclusionProps) {
        holder.detailTv.setOnClickListener {
            // The path is checked when tapped, not when bound. A null or empty htmlPath makes the
            // tap do nothing, so the button stays clickable but inert.
            if(!item.htmlPath.isNullOrEmpty()){
                GeneralWebMdtActivity.launch(holder.itemView.context, item.htmlPath!!)
            }
        }
    }

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val detailTv: TextView = itemView.findViewById(R.id.detailTv)
    }

}
