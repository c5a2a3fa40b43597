/*
 * Binds a GetCaInfoRes item into a card with two tappable rows and a certification label. The
 * rows' route arguments and the CA row's visibility come from the AuthenOrgansRes passed to the
 * constructor, so every item bound by one binder shares the same organ. The item itself only
 * decides the label.
 */
package info.cd120.app.doctor.mine.adapter

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zhy.adapter.recyclerview.base.ViewHolder
import info.cd120.app.doctor.R
import info.cd120.app.doctor.lib_module.data.AuthenOrgansRes
import info.cd120.app.doctor.lib_module.data.GetCaInfoRes
import info.cd120.app.doctor.rn.ReactNativeActivity
import me.drakeet.multitype.ItemViewBinder

class BaseContentBinder(val mRes: AuthenOrgansRes) :
    ItemViewBinder<GetCaInfoRes, ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder.createViewHolder(
            inflater.context,
            parent,
            R.layout.base_content_binder_layout
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, bean: GetCaInfoRes) {
        val practice_zyzl_cl = holder.getView<ConstraintLayout>(R.id.practice_zyzl_cl)
        practice_zyzl_cl.setOnClickListener {
            // Both rows pass organ values taken from mRes, not from the bound item, as React
            // Native route arguments.
            val bundle = Bundle()
            bundle.putString("organId", mRes.organId)
            ReactNativeActivity.launch(
                holder.convertView.context,
                "/my/station/infomation",
                bundle
            )
        }
        val practice_ca_cl = holder.getView<ConstraintLayout>(R.id.practice_ca_cl)
        // Only a needCa of exactly 0 hides the CA row; any other value, not just 1, shows it.
        // Visibility is set on every bind because RecyclerView reuses holders.
        if (0 == mRes.needCa) {//1需要，0-不需要
            practice_ca_cl.visibility = View.GONE
        } else {
            practice_ca_cl.visibility = View.VISIBLE
        }
        practice_ca_cl.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("organCode", mRes.organCode)
            ReactNativeActivity.launch(holder.convertView.context, "/my/cainfo", bundle)
        }
        val textview = holder.getView<TextView>(R.id.caStatus)
        // When isShow is true the label reads "已认证" with the status background and white text.
        // When it is false the background is removed and the label reads "去认证".
        if (bean.isShow) {
            textview.background = ContextCompat.getDrawable(
                holder.convertView.context,
                R.drawable.shape_mine_acc_status_wait_bg
            )
            textview.text = "已认证"
            textview.setTextColor(
                ContextCompat.getColor(
                    holder.convertView.context,
                    R.color.white
                )
            )
        } else {
            textview.background = null
            textview.text = "去认证"
        }
    }

}
