/*
 * Shows a MatchingDepeatProps as a row of item_matching_depeat, with its formatted time, its
 * title, and its content placed in the tags view. The holder resolves its three text views once
 * when it is created, and onBindViewHolder only sets text, so these rows respond to no clicks.
 */
package info.cd120.app.doctor.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import info.cd120.app.doctor.R
import info.cd120.app.doctor.lib_module.data.MatchingDepeatProps
import info.cd120.app.doctor.lib_module.utils.DateUtils
import me.drakeet.multitype.ItemViewBinder

class MatchingDepeatBinder :
    ItemViewBinder<MatchingDepeatProps, MatchingDepeatBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_matching_depeat, parent, false)
        return ViewHolder(view)
    }

    /**
     * Every field is set again on each bind, so a recycled holder never keeps the previous item's
     * text.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: MatchingDepeatProps) {
        holder.time.text = DateUtils.getDateString(item.time)
        holder.title.text = item.title
        holder.tags.text = item.content
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The time and title ids come from com.rnfs.R.id_2, and tags comes from the app's
         * R.id. The layout must define each id under those.
         */
        val time: TextView = itemView.findViewById(com.rnfs.R.id.time)
        val title: TextView = itemView.findViewById(com.rnfs.R.id.title)
        val tags: TextView = itemView.findViewById(R.id.tags)
    }
}
