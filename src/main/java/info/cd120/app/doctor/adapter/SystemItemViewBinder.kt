/*
 * Binds a SystemProps system tip into the chatting_system_item row, filling in the tip text and a
 * formatted timestamp.
 */
package info.cd120.app.doctor.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import info.cd120.app.doctor.R
import info.cd120.app.doctor.lib_module.data.SystemProps
import info.cd120.app.doctor.lib_module.utils.DateUtils

import me.drakeet.multitype.ItemViewBinder

class SystemItemViewBinder : ItemViewBinder<SystemProps, SystemItemViewBinder.Holder>() {

    protected override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        return Holder(inflater.inflate(R.layout.chatting_system_item, parent, false))
    }

    protected override fun onBindViewHolder(holder: Holder, props: SystemProps) {
        holder.content.text = props.content
        // The time is formatted by DateUtils.getDefDateString and trimmed of surrounding
        // whitespace. It is set visible on every bind, so a recycled row always shows it.
        holder.time.text = DateUtils.getDefDateString(props.time).trim()
        holder.time.visibility = View.VISIBLE
    }

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val content: TextView = itemView.findViewById(R.id.system_tip)
        val time: TextView = itemView.findViewById(R.id.time)
    }
}
