/*
 * Shows each TeamTitleBean in a MultiType list by inflating team_title_binder_layout into a
 * ViewHolder.
 */
package info.cd120.app.doctor.mine.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import com.zhy.adapter.recyclerview.base.ViewHolder

import info.cd120.app.doctor.R
import info.cd120.app.doctor.lib_module.data.TeamTitleBean

import me.drakeet.multitype.ItemViewBinder

class TeamTitleBinder : ItemViewBinder<TeamTitleBean, ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder.createViewHolder(inflater.context, parent, R.layout.team_title_binder_layout)
    }

    /**
     * Binding is empty, so no field of the item reaches the row and every title looks as inflated.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: TeamTitleBean) {
    }

}
