/*
 * Renders a NutritionOrderRes chat item as a formatted time plus a details link. Tapping the link
 * opens a React Native screen with the item's admId and mainId.
 */
package info.cd120.app.doctor.adapter

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import info.cd120.app.doctor.R
import info.cd120.app.doctor.lib_module.data.NutritionOrderRes
import info.cd120.app.doctor.lib_module.utils.DateUtils
import info.cd120.app.doctor.rn.ReactNativeActivity
import me.drakeet.multitype.ItemViewBinder

class NutritionOrderBinder : ItemViewBinder<NutritionOrderRes, NutritionOrderBinder.ViewHolder>() {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val title: TextView = itemView.findViewById(R.id.title)
        val time: TextView = itemView.findViewById(R.id.time)
        val detailTv: TextView = itemView.findViewById(R.id.detailTv)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.chatting_nutritionorder_item, parent, false))
    }

    /**
     * Only time and the details link are set here; the title view keeps whatever the layout gives
     * it.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: NutritionOrderRes) {
        holder.time.text = DateUtils.getDateString(item.time)
        holder.detailTv.text = "查看详情"
        // The click handler is set on each bind so the Bundle carries the current item's admId and
        // mainId, passed under those keys to the React Native route.
        holder.detailTv.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("admId", item.admId)
            bundle.putString("mainId", item.mainId)
            ReactNativeActivity.launch(holder.itemView.context, "/im/nourishment/nourishmentDetail", bundle)
        }

    }

}
