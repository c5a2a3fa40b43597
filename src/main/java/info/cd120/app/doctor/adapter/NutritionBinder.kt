/*
 * Renders a NutritionRes chat item through MultiType: onCreateViewHolder inflates the row and
 * caches its text views, then onBindViewHolder fills each optional weight and diet line from the
 * item and hides any line whose field is empty. The button opens a web page in GeneralWebActivity,
 * built from the item's admId and the current token.
 */
package info.cd120.app.doctor.adapter

import android.annotation.SuppressLint
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import info.cd120.app.doctor.AppHelper
import info.cd120.app.doctor.R
import info.cd120.app.doctor.lib_module.data.NutritionRes
import info.cd120.app.doctor.web.GeneralWebActivity
import me.drakeet.multitype.ItemViewBinder

class NutritionBinder : ItemViewBinder<NutritionRes, NutritionBinder.ViewHolder>() {

    /**
     * Looks up the views once per inflated row, so each rebind only sets text and visibility.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleTv: TextView = itemView.findViewById(R.id.titleTv)
        val btn: TextView = itemView.findViewById(R.id.btn)
        val weightTabMonth: TextView = itemView.findViewById(R.id.weightTabMonth)
        val weightTabNum: TextView = itemView.findViewById(R.id.weightTabNum)
        val weightTabChangeNum: TextView = itemView.findViewById(R.id.weightTabChangeNum)
        val dietTabMonth: TextView = itemView.findViewById(R.id.dietTabMonth)
        val dietTabChangeNum: TextView = itemView.findViewById(R.id.dietTabChangeNum)
    }
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // Passing parent with attachToRoot false gives the row its layout params, while
        // RecyclerView attaches it itself.
        return ViewHolder(inflater.inflate(R.layout.chatting_nutrition_item, parent, false))
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, item: NutritionRes) {
        // Every branch sets visibility in both directions because holders are recycled; without
        // the GONE branch, a row that once held data would keep showing the old text.
        if (!item.weightChangesDesc.isNullOrEmpty()) {
            holder.weightTabMonth.visibility = View.VISIBLE
            holder.weightTabMonth.text = "近三个月体重情况：${item.weightChangesDesc}"
        } else {
            holder.weightTabMonth.visibility = View.GONE
        }

        // A value that is null or equal to 0 hides the line, so a value of 0 shows nothing and a
        // value of 3 shows "…3 kg".
        if (item.weightChangesValue != null && item.weightChangesValue != 0) {
            holder.weightTabNum.visibility = View.VISIBLE
            holder.weightTabNum.text = "体重变化量：${item.weightChangesValue} kg"
        } else {
            holder.weightTabNum.visibility = View.GONE
        }

        if (!item.weightChangesTimeDesc.isNullOrEmpty()) {
            holder.weightTabChangeNum.visibility = View.VISIBLE
            holder.weightTabChangeNum.text = "体重变化期：${item.weightChangesTimeDesc}"
        } else {
            holder.weightTabChangeNum.visibility = View.GONE
        }

        if (!item.dietChangesDesc.isNullOrEmpty()) {
            holder.dietTabMonth.visibility = View.VISIBLE
            holder.dietTabMonth.text = "近一周饮食变化摄入情况：${item.dietChangesDesc}"

        } else {
            holder.dietTabMonth.visibility = View.GONE
        }

        if (!item.dietChangesProportionDesc.isNullOrEmpty()) {
            holder.dietTabChangeNum.visibility = View.VISIBLE
            holder.dietTabChangeNum.text = "变化比例：${item.dietChangesProportionDesc}"

        }else {
            holder.dietTabChangeNum.visibility = View.GONE
        }
        holder.titleTv.text = "营养咨询基础信息"
        // The listener is replaced on every bind so it captures the item now shown, not one from
        // an earlier use of this holder.
        holder.btn.setOnClickListener {
            // The URL is built at click time, so the token is read when the button is tapped
            // rather than when the row was bound.
            val url = "https://web.hospital.example/mobile/online/nutritioncasedetail?admId=${item.admId}&organCode=HID0101&env=1&token=${AppHelper.getToken()}"
            GeneralWebActivity.launch(holder.itemView.context, url)
        }
    }

}
