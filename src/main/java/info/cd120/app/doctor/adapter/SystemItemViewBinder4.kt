/*
 * Binds a questionnaire chat item in a multitype RecyclerView list: it shows a fixed title and the
 * item's formatted time, and its button opens a web page for the item's patient. The context saved
 * when holders are created is shared by every holder. It is read later, at click time, both to get
 * the stored token and to start the web activity.
 */
package info.cd120.app.doctor.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import info.cd120.app.doctor.R
import info.cd120.app.doctor.lib_module.data.SystemProps4
import info.cd120.app.doctor.lib_module.utils.DateUtils
import info.cd120.app.doctor.lib_module.utils.SPUtils
import info.cd120.app.doctor.web.GeneralWebActivity

import me.drakeet.multitype.ItemViewBinder

class SystemItemViewBinder4 : ItemViewBinder<SystemProps4, SystemItemViewBinder4.Holder>() {

    /**
     * Set in onCreateViewHolder, which runs before any holder is bound, so click listeners
     * attached during binding find it set.
     */
    private var mCtx: Context? = null

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title = itemView.findViewById<View>(R.id.title) as TextView
        val btn = itemView.findViewById<View>(R.id.btn) as TextView
        val time = itemView.findViewById<View>(R.id.time) as TextView

    }


    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {

        mCtx = inflater.context
        val view = inflater.inflate(R.layout.chatting_system_item2, parent, false)
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, props: SystemProps4) {

        holder.title.text = "患者问卷调查"
        holder.time.text = DateUtils.getDefDateString(props.time).trim()
        holder.time.visibility = View.VISIBLE

        // The listener captures this bind's props, so when a recycled holder is bound again its
        // listener is replaced by one for the new item.
        holder.btn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {

                // The token is read from preferences on each click and is empty when none is
                // stored; props.id fills patientId.
                val url = "https://web.hospital.example/mobile/questionnaire/record?token=" +
                        SPUtils.getString(mCtx, "token", "") + "&patientId=" +
                        props.id + "&env=9"

                mCtx?.let {
                    GeneralWebActivity.launch(it,url)
                }
            }
        })

    }
}
