/*
 * Renders a RecodeProp chat item as title text, a trimmed default-format date and a button. The
 * button opens a React Native record list for the item's admId. The Context used for launching is
 * captured in onCreateViewHolder and held on the binder, so it is shared by every row.
 */
package info.cd120.app.doctor.adapter

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import info.cd120.app.doctor.R
import info.cd120.app.doctor.lib_module.data.RecodeProp
import info.cd120.app.doctor.lib_module.utils.DateUtils
import info.cd120.app.doctor.rn.ReactNativeActivity
import me.drakeet.multitype.ItemViewBinder

class RecodeBinder : ItemViewBinder<RecodeProp, RecodeBinder.Holder>() {


    /**
     * Set from the inflater each time a holder is created, so it holds the context of the most
     * recent onCreateViewHolder call.
     */
    private var mCtx: Context? = null

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById<View>(R.id.title) as TextView
        val btn: TextView = itemView.findViewById<View>(R.id.btn) as TextView
        val time: TextView = itemView.findViewById<View>(R.id.time) as TextView
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecodeBinder.Holder {
        mCtx = inflater.context
        return Holder(inflater.inflate(R.layout.chatting_system_item2, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, item: RecodeProp) {
        holder.title.text = item.content
        // trim drops any leading or trailing whitespace from the formatted date string before
        // display.
        holder.time.text = DateUtils.getDefDateString(item.time).trim()
        // Forced visible on every bind, so a recycled row always shows its time.
        holder.time.setVisibility(View.VISIBLE)
        holder.btn.setOnClickListener(View.OnClickListener {
            val path = "/im/eleMedicalrecordList"
            val p = Bundle()
            p.putString("admId", item.admId)
            // Launches with the binder-level mCtx rather than the holder's own context, so the
            // screen opens from whichever context last created a holder.
            ReactNativeActivity.launch(mCtx, path, p)
        })
    }
}
