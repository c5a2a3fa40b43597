/*
 * Binds YxzxProps items to RecyclerView rows for a MultiType adapter, filling patient, date and
 * exam, disease and description text. Every row shares the binder's admId and servType. Tapping a
 * row with a non-empty admId opens the React Native "/my/notice/details" screen with both values
 * in a Bundle.
 */
package info.cd120.app.doctor.adapter

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import info.cd120.app.doctor.R
import info.cd120.app.doctor.lib_module.data.YxzxProps
import info.cd120.app.doctor.rn.ReactNativeActivity
import me.drakeet.multitype.ItemViewBinder

class YxzxBinder : ItemViewBinder<YxzxProps, YxzxBinder.ViewHolder>() {

    /**
     * Read when a row is tapped, not when it is bound, so later changes reach rows already on
     * screen. While it is null or empty, taps do nothing.
     */
    var admId: String? = null
    var servType: String? = null

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_yxzx_binder_layout, parent, false)
        return ViewHolder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, prop: YxzxProps) {
        // 患者信息
        val gender = if (prop.gender != null) if (prop.gender == "1") "男" else "女" else ""
        // Gender "1" shows 男, any other non-null value shows 女, and null shows nothing. For
        // example, name A, null gender and age 30 give "A  30" with a double space.
        holder.patInfoTv.text = "${prop.patientName} $gender ${prop.age}"
        // 描述
        holder.desc.text = "${prop.itemDate}   ${prop.examName}"
        holder.illnessTv.text = prop.diseasesName
        holder.questionTv.text = prop.description
        // 跳转详情
        holder.itemView.setOnClickListener {
            if (!admId.isNullOrEmpty()) {
                val bundle = Bundle()
                bundle.putString("admId", admId)
                bundle.putString("servType", servType)

                if (!admId.isNullOrEmpty()) {
                    ReactNativeActivity.launch(holder.itemView.context, "/my/notice/details", bundle)
                }
            }
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val patInfoTv: TextView = itemView.findViewById(R.id.patInfoTv)
        val illnessTv: TextView = itemView.findViewById(R.id.illnessTv)
        val questionTv: TextView = itemView.findViewById(R.id.questionTv)
        /**
         * This id comes from the lib_module R class, unlike the other three.
         */
        val desc: TextView = itemView.findViewById(info.cd120.app.doctor.lib_module.R.id.desc)
    }
}
