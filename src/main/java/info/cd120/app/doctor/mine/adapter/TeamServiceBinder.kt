/*
 * Binds a team role entry, showing the team name and the current role, and opens the React Native
 * team setting page when the row is tapped. The page receives the role, service type and team ids
 * from the item, plus the organ id from the AuthenOrgansRes given at construction.
 */
package info.cd120.app.doctor.mine.adapter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import com.zhy.adapter.recyclerview.base.ViewHolder
import info.cd120.app.doctor.AppHelper
import info.cd120.app.doctor.R
import info.cd120.app.doctor.lib_module.data.ActiveBusinessRes
import info.cd120.app.doctor.lib_module.data.AuthenOrgansRes
import info.cd120.app.doctor.rn.ReactNativeActivity
import me.drakeet.multitype.ItemViewBinder

class TeamServiceBinder constructor(val mRes: AuthenOrgansRes) :
    ItemViewBinder<ActiveBusinessRes.TeamRoleListBean, ViewHolder>() {

    private val mDocBean by lazy {
        AppHelper.getUserInfo()
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder.createViewHolder(
            inflater.context,
            parent,
            R.layout.team_service_binder_layout
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ActiveBusinessRes.TeamRoleListBean) {
        holder.setText(R.id.serviceName, item.teamName)
            .setText(R.id.roleName, "当前权限：${item.roleName}")
        // The listener covers the whole row and is replaced on each bind, so a reused holder sends
        // the ids of the item bound most recently.
        holder.convertView.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("roleId", item.roleId)
            bundle.putString("servType", item.servType)
            bundle.putString("teamId", item.teamId)
            bundle.putString("organId", mRes.organId)
            ReactNativeActivity.launch(
                holder.convertView.context,
                "/my/station/team/setting",
                bundle
            )
        }
    }
}
