/*
 * Binds one entry of the active-business service list, turning its status string into a label and
 * colour and deciding where a tap leads. Statuses "0" and "1" show "去设置", "2" shows "去开通", "3"
 * shows "审核中" and "4" shows "审核不通过". A tap on "2" or "4" opens the practice notice for two service
 * codes. A tap on "0" or "1" copies the service's type and code into the shared AuthenOrgansRes
 * and opens the online consultation screen.
 */
package info.cd120.app.doctor.mine.adapter

import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.zhy.adapter.recyclerview.base.ViewHolder
import info.cd120.app.doctor.R
import info.cd120.app.doctor.lib_module.data.ActiveBusinessRes
import info.cd120.app.doctor.lib_module.data.AuthenOrgansRes
import info.cd120.app.doctor.online.OnlineZxwzActivity
import info.cd120.app.doctor.practice.PracticeNoticeActivity
import me.drakeet.multitype.ItemViewBinder

class SelfServiceBinder(val mRes: AuthenOrgansRes) :
    ItemViewBinder<ActiveBusinessRes.ServiceListBean, ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder.createViewHolder(
            inflater.context,
            parent,
            R.layout.self_service_binder_layout
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ActiveBusinessRes.ServiceListBean) {
        holder.setText(R.id.serviceName, item.serviceName)
        val textview = holder.getView<TextView>(R.id.serviceStatus)
        var str = ""
        // Any status outside "0" to "4" leaves the label empty and keeps whatever colour the view
        // already had.
        when (item.status) {
            "0" -> {
                str = "去设置"
                textview.setTextColor(
                    ContextCompat.getColor(
                        holder.convertView.context,
                        R.color.c_989EB4
                    )
                )
            }
            "1" -> {
                str = "去设置"
                textview.setTextColor(
                    ContextCompat.getColor(
                        holder.convertView.context,
                        R.color.c_989EB4
                    )
                )
            }
            "2" -> {
                str = "去开通"
                textview.setTextColor(
                    ContextCompat.getColor(
                        holder.convertView.context,
                        R.color.c_989EB4
                    )
                )
            }
            "3" -> {
                str = "审核中"
                textview.setTextColor(
                    ContextCompat.getColor(
                        holder.convertView.context,
                        R.color.c_FBBC44
                    )
                )
            }
            "4" -> {
                str = "审核不通过"
                textview.setTextColor(
                    ContextCompat.getColor(
                        holder.convertView.context,
                        R.color.c_FC4553
                    )
                )
            }
            else -> {
            }
        }
        textview.text = str
        holder.convertView.setOnClickListener {
            // Only statuses "2" and "4" with servCode "gdpb" or "zxmz" reach the notice screen.
            // With other codes the tap falls through, and because the next check needs "0" or "1",
            // nothing happens. A tap on status "3" likewise does nothing.
            if (item.status == "2" || item.status == "4") {
                when (item.servCode) {
                    "gdpb",
                    "zxmz" -> {
                        PracticeNoticeActivity.start(
                            it.context,
                            item.servCode,
                            item.serviceId,
                            mRes,
                            item.serviceName
                        )
                        return@setOnClickListener
                    }
                    else -> {

                    }
                }
            }
            if (item.status == "0" || item.status == "1") {
                // These writes change the AuthenOrgansRes shared by every item of this binder, so
                // it keeps the values of the last tapped service before being handed to
                // OnlineZxwzActivity.
                mRes.servType = item.servType
                mRes.servCode = item.servCode
                OnlineZxwzActivity.start(
                    item.serviceId,
                    it.context,
                    mRes,
                    item.serviceName
                )
            }
        }
    }
}
