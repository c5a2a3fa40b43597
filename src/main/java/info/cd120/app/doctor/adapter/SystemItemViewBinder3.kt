/*
 * Binds a SystemProps3 system message whose content is rendered as HTML with a coloured suffix
 * meaning "click to view". Tapping the text opens a questionnaire answer web page for props.id,
 * authorised by the token stored in SPUtils.
 */
package info.cd120.app.doctor.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import info.cd120.app.doctor.R
import info.cd120.app.doctor.lib_module.data.SystemProps3
import info.cd120.app.doctor.lib_module.utils.DateUtils
import info.cd120.app.doctor.lib_module.utils.SPUtils
import info.cd120.app.doctor.web.GeneralWebActivity

import me.drakeet.multitype.ItemViewBinder

class SystemItemViewBinder3 : ItemViewBinder<SystemProps3, SystemItemViewBinder3.Holder>() {

    /**
     * Set in onCreateViewHolder and shared by all rows; the click handler reads the stored token
     * through it and launches the page with it.
     */
    private var mCtx: Context? = null

    protected override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        mCtx = inflater.context
        return Holder(inflater.inflate(R.layout.chatting_system_item3, parent, false))
    }

    protected override fun onBindViewHolder(holder: Holder, props: SystemProps3) {
        // The suffix is appended before parsing, so props.content is also parsed as HTML, and any
        // tags in it take effect.
        holder.content.text = Html.fromHtml(props.content + "<font color='#32b9aa'>点击查看>></font>")
        holder.time.text = DateUtils.getDefDateString(props.time).trim()
        holder.time.visibility = View.VISIBLE
        holder.content.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                // The token is read at click time from SPUtils under the key "token", with "" when
                // it is absent. The other query flags are fixed.
                val url = "https://web.hospital.example/mobile/questionnaire/answer?token=${SPUtils.getString(mCtx,  "token", "")}&patientId=${props.id}" +
                        "&checkResultStatus=1&isDetails=true&env=9"
                // If no context has been captured yet, the click returns without opening anything.
                GeneralWebActivity.launch(mCtx ?: return, url)
            }
        })
    }

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val content: TextView = itemView.findViewById(R.id.system_tip)
        val time: TextView = itemView.findViewById(R.id.time)
    }
}
