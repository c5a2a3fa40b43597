/*
 * Binds a SystemProps5 chat system item into the chatting_system_lung layout, filling only its
 * timestamp and its message text.
 */
package info.cd120.app.doctor.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import info.cd120.app.doctor.R
import info.cd120.app.doctor.lib_module.data.SystemProps5
import info.cd120.app.doctor.lib_module.utils.DateUtils

import me.drakeet.multitype.ItemViewBinder

class SystemItemViewBinder5 : ItemViewBinder<SystemProps5, SystemItemViewBinder5.Holder>() {

    /**
     * Saved from the inflater whenever a holder is created; onBindViewHolder does not read it.
     */
    private var mCtx: Context? = null

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val title = itemView.findViewById<View>(R.id.title) as TextView
        private val btn = itemView.findViewById<View>(R.id.btnTv) as TextView
        /**
         * Only time and docMsg are public, and they are the only views onBindViewHolder writes.
         */
        val time = itemView.findViewById<View>(R.id.time) as TextView
        private val doctorName = itemView.findViewById<TextView>(R.id.doctorName)
        val docMsg = itemView.findViewById<TextView>(R.id.system_tip)
    }


    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {

        mCtx = inflater.context
        val view = inflater.inflate(R.layout.chatting_system_lung, parent, false)
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, item: SystemProps5) {


        holder.time.text = DateUtils.getDefDateString(item.time).trim()
        // Visibility is set on every bind, so a recycled holder shows the time whatever state it
        // was left in.
        holder.time.visibility = View.VISIBLE
        holder.docMsg.text = item.docMsg

    }
}
