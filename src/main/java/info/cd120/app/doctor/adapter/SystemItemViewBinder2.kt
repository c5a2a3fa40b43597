/*
 * Binds a SystemProps2 system message that has a title, a time and a button, and the button opens
 * a React Native screen. The button's route and Bundle depend on props.type. The Context used to
 * launch the screen is captured when a holder is created and shared by all rows.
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
import info.cd120.app.doctor.lib_module.data.SystemProps2
import info.cd120.app.doctor.lib_module.utils.DateUtils
import info.cd120.app.doctor.rn.ReactNativeActivity

import me.drakeet.multitype.ItemViewBinder

class SystemItemViewBinder2 : ItemViewBinder<SystemProps2, SystemItemViewBinder2.Holder>() {

    /**
     * Holds the inflater context from the latest onCreateViewHolder call, and every click listener
     * uses it to launch the screen.
     */
    private var mCtx: Context? = null

    protected override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        mCtx = inflater.context
        return Holder(inflater.inflate(R.layout.chatting_system_item2, parent, false))
    }

    protected override fun onBindViewHolder(holder: Holder, props: SystemProps2) {
        holder.title.text = props.content
        holder.time.text = DateUtils.getDefDateString(props.time).trim()
        holder.time.visibility = View.VISIBLE
        // A new listener is set on each bind so that it captures this row's props.
        holder.btn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                val bundle = Bundle()
                val path: String
                // Type 2 opens "/prescribing/detail" with admId and mosDrugId. Any other type
                // opens "/im/card" with admId and isFromIM set to true.
                if (props.type == 2) {
                    path = "/prescribing/detail"
                    bundle.putString("admId", props.admId)
                    bundle.putString("mosDrugId", props.mosDrugId)
                } else {
                    path = "/im/card"
                    bundle.putString("admId", props.admId)
                    bundle.putBoolean("isFromIM", true)
                    // tabIndex is 1 only for type 0, and every other non-2 type, such as 1 or 5,
                    // gets tabIndex 2.
                    if (props.type == 0) {
                        bundle.putInt("tabIndex", 1)
                    } else {
                        bundle.putInt("tabIndex", 2)
                    }
                }
                ReactNativeActivity.launch(mCtx, path, bundle)
            }
        })
    }

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title)
        val btn: TextView = itemView.findViewById(R.id.btn)
        val time: TextView = itemView.findViewById(R.id.time)
    }
}
