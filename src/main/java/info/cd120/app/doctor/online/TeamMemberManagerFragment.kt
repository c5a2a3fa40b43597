/*
 * Shows one page of video-call team members in a list, built from the page index, operation flag
 * and member list that newInstance stores in the fragment's arguments. userChange keeps the
 * fragment's own copy of that list in step as members enter or leave, then redraws the adapter
 * over it. Each row's button passes its member to the hosting TeamMemberManagerActivity through
 * notifyUser, with a confirmation dialog first when hanging up on page 0.
 */
package info.cd120.app.doctor.online

import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView

import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import info.cd120.app.doctor.R
import info.cd120.app.doctor.base.BaseFragmentV2
import info.cd120.app.doctor.lib_module.data.VideoMember
import info.cd120.app.doctor.lib_module.glide.ImageLoader
import info.cd120.app.doctor.lib_module.utils.ToastUtils
import info.cd120.app.doctor.lib_module.utils.VideoManager
import info.cd120.app.doctor.utils.AlertDialogUtils

class TeamMemberManagerFragment : BaseFragmentV2() {

    private val position by lazy { arguments!!.getInt("position") }
    private val canOperation by lazy { arguments!!.getBoolean("canOperation") }
    /**
     * Copying the passed list lets adds and removes here leave the caller's list alone; the
     * adapter is built on this same instance, so edits show after notifyDataSetChanged.
     */
    private val mDatas by lazy { ArrayList(arguments!!.getParcelableArrayList<VideoMember>("data")) }
    private val mAdapter by lazy { Adapter() }

    override fun getLayoutId() = R.layout.fragment_team_member_manager

    override fun initEvent() {
        view!!.findViewById<RecyclerView>(R.id.team_recycler).layoutManager = LinearLayoutManager(mThis)
        view!!.findViewById<RecyclerView>(R.id.team_recycler).adapter = mAdapter
    }

    // Page 0 lists the members in the call, the other page those outside it
    fun userChange(enter: Boolean, member: VideoMember) {
        // Members are matched by sdkAccount alone, so an incoming object with other fields changed
        // still counts as the same person. Example: on page 1 an entering account already listed
        // is removed, while on page 0 it would be left as is.
        val exist = mDatas.find { it.sdkAccount == member.sdkAccount }
        if (position == 0) {
            if (enter) {
                if (exist == null) {
                    mDatas.add(member)
                }
            } else if (exist != null) {
                mDatas.remove(exist)
            }
        } else {
            if (enter) {
                if (exist != null) {
                    mDatas.remove(exist)
                }
            } else if (exist == null) {
                mDatas.add(member)
            }
        }
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Reflects the list after every userChange call.
     */
    val size get() = mDatas.size

    inner class Adapter : CommonAdapter<VideoMember>(mThis, R.layout.item_team_member_layout, mDatas) {
        override fun convert(holder: ViewHolder, t: VideoMember, p: Int) {
            ImageLoader.loadImage(mThis, t.url, R.drawable.icon_team_member_default, holder.getView<ImageView>(R.id.iv_doc_head))
            // Name and roleName are joined with no separator. The later setVisible decides
            // visibility, hiding the button for the user's own account or when canOperation is
            // false.
            holder.setText(R.id.tv_doc_name, t.name + t.roleName)
                    .setVisible(R.id.btn_doc_operation, !VideoManager.isSelf(t.sdkAccount))
                    .setImageResource(R.id.btn_doc_operation, if (position == 0) R.drawable.icon_team_member_hangup else R.drawable.icon_team_member_call)
                    .setVisible(R.id.btn_doc_operation, !VideoManager.isSelf(t.sdkAccount) && canOperation)
                    .setOnClickListener(R.id.btn_doc_operation) {
                        if (position == 0) {
                            if (canOperation) {
                                // notifyUser(false, t) runs only if the dialog is confirmed; the
                                // cast throws if the host is not a TeamMemberManagerActivity.
                                AlertDialogUtils.show(mThis, "您确定要挂断${t.name}的视频吗？", DialogInterface.OnClickListener { _, _ -> (mThis as TeamMemberManagerActivity).notifyUser(false, t) })
                            } else ToastUtils.center(mThis, "仅本次视频发起人可做此操作")
                        } else {
                            (mThis as TeamMemberManagerActivity).notifyUser(true, t)
                        }
                    }
        }
    }

    companion object {
        /**
         * The lazy fields read these keys through arguments!!, so a fragment created without this
         * method throws on first access.
         */
        fun newInstance(position: Int, canOperation: Boolean, datas: ArrayList<VideoMember>) = TeamMemberManagerFragment().apply {
            arguments = Bundle().apply {
                putInt("position", position)
                putBoolean("canOperation", canOperation)
                putParcelableArrayList("data", datas)
            }
        }
    }
}
