/*
 * Binds a video appointment entry showing two time texts, and opens VideoAppointActivity for that
 * appointment when the row is tapped.
 */
package info.cd120.app.doctor.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import info.cd120.app.doctor.R
import info.cd120.app.doctor.lib_module.data.VideoAppointProps
import info.cd120.app.doctor.lib_module.utils.DateUtils
import info.cd120.app.doctor.online.videoappoint.VideoAppointActivity

import me.drakeet.multitype.ItemViewBinder

class VideoAppointBinder : ItemViewBinder<VideoAppointProps,VideoAppointBinder.ViewHolder>(){
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val date = itemView.findViewById<TextView>(R.id.date)
        val time = itemView.findViewById<TextView>(R.id.time)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_video_appointbinder,parent,false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: VideoAppointProps) {

        // time is formatted from item.time by DateUtils, while date shows appointTime as given,
        // without formatting.
        holder.time.text = DateUtils.getDateString(item.time)
        holder.date.text = item.appointTime

        // The lambda captures this bind's item, so a recycled row launches with the admId of the
        // item bound last; the context comes from the row view itself.
        holder.itemView.setOnClickListener {
            VideoAppointActivity.launchActivity(holder.itemView.context,item.admId)
        }

    }
}
