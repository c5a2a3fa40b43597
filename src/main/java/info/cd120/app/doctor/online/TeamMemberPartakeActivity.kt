/*
 * Lets the user choose participants for a video session from a care team loaded for the admission
 * id passed in the intent, and returns the chosen members to the caller. `init` wires the confirm
 * button, a horizontal strip of selected members, a full member list, a search box and a
 * select-all box, then posts the team query. Three lists hold the state: `allMembers` keeps
 * everything loaded, `members` is the filtered view the list shows, and `selectedMember` backs the
 * strip and the returned result. The patient entry (type 0) is added to the selection on load and
 * its row cannot be toggled.
 */
package info.cd120.app.doctor.online

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView

import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import info.cd120.app.doctor.R
import info.cd120.app.doctor.lib_module.base.BaseTitleActivity
import info.cd120.app.doctor.lib_module.data.QueryTeamMemberReq
import info.cd120.app.doctor.lib_module.data.QueryTeamMemberRes
import info.cd120.app.doctor.lib_module.data.VideoMember
import info.cd120.app.doctor.lib_module.glide.ImageLoader
import info.cd120.app.doctor.lib_module.utils.ToastUtils
import info.cd120.app.doctor.lib_module.view.ChattingHeader

import kotlinx.android.synthetic.main.activity_teammember_partake_activity.*

class TeamMemberPartakeActivity : BaseTitleActivity() {
    // Shown by the strip adapter and sent back under "data"; entries are compared with
    // `contains`/`remove`, so equality of `VideoMember` decides duplicates.
    internal val selectedMember: ArrayList<VideoMember> by lazy { arrayListOf<VideoMember>() }
    private val mSelectedAdapter by lazy { SelectedAdapter(selectedMember) }
    // Holds every loaded member in display order and is the source each time the search filter is
    // rebuilt.
    private val allMembers: ArrayList<VideoMember> by lazy { arrayListOf<VideoMember>() }
    // The subset of `allMembers` that matches the search text; the member adapter reads this list
    // directly.
    private val members: ArrayList<VideoMember> by lazy { arrayListOf<VideoMember>() }
    private val memberAdapter by lazy { MemberAdapter(members) }

    override fun getLayoutId(): Int =
        R.layout.activity_teammember_partake_activity

    override fun getHeaderText(): String =
        "选择参与人"

    private val admId by lazy { intent.getStringExtra("admId") }

    override fun init() {
        header.setRightText("确认")
        header.setRightTextClick(View.OnClickListener {
            // The patient is pre-selected, so a count of 2 means the patient plus at least one
            // doctor; a single entry only shows a toast.
            if (selectedMember.size < 2) {
                ToastUtils.center(mThis, "请选择视频参与人员")
            } else {
                val intent = Intent()
                intent.putParcelableArrayListExtra("data", selectedMember)
                setResult(RESULT_OK, intent)
                finish()
            }
        })
        involved.layoutManager = LinearLayoutManager(mThis, LinearLayoutManager.HORIZONTAL, false)
        involved.adapter = mSelectedAdapter
        list.layoutManager = LinearLayoutManager(mThis)
        list.adapter = memberAdapter
        // Registered before the request is posted at the end of `init`, so the response is already
        // being listened for.
        mHttp.of(QueryTeamMemberRes::class.java).subscribe {
            it.patientInfo?.let {
                // The patient becomes type 0 with the fixed group label "患者"; a null `sdkAccount`
                // becomes an empty string.
                val member = VideoMember(it.userId, 0, it.sdkAccount
                        ?: "", it.patientName, it.portrait, "", "患者")
                selectedMember.add(member)
                allMembers.add(member)
            }
            it.docInfoList?.let {
                // the team leader is listed first, then the other doctors
                it.find { it.roleCode == "dz" }?.let {
                    val who = VideoMember(it.doctorId, 1, it.sdkAccount, it.doctorName, it.portrait, when (it.roleCode) {
                        "dz" -> "(队长)"
                        "gl" -> "(管理员)"
                        else -> ""
                    }, "医护")
                    allMembers.add(who)
                }
                // Every doctor except the leader is added here, so the leader is not listed twice;
                // only the leader's entry carries the group label "医护".
                it.forEach {
                    if (it.roleCode != "dz") {
                        val who = VideoMember(it.doctorId, 1, it.sdkAccount, it.doctorName, it.portrait, when (it.roleCode) {
                            "dz" -> "(队长)"
                            "gl" -> "(管理员)"
                            else -> ""
                        }, "")
                        allMembers.add(who)
                    }
                }
            }
            // Resets the visible list to the full team, discarding any filter typed before the
            // response arrived.
            members.clear()
            members.addAll(allMembers)
            notifyChange()
        }
        input.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                members.clear()
                if (s?.isEmpty()!!) {
                    members.addAll(allMembers)
                } else {
                    // Matching is a case-sensitive substring test on the name only, so typing "王"
                    // keeps every member whose name contains it.
                    members.addAll(allMembers.filter { it.name.contains(s.toString()) })
                }
                memberAdapter.notifyDataSetChanged()
                // The hint stays visible only while the box is empty.
                searchTv.visibility = if (s.isEmpty()) View.VISIBLE else View.GONE
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        // Checking adds each currently visible member that is not yet selected, so a filtered list
        // selects only the matching members.
        allCb.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                members.forEach {
                    if (!selectedMember.contains(it)) {
                        selectedMember.add(it)
                    }
                }
            } else {
                // Unchecking drops every doctor from the selection, including ones picked outside
                // the current filter, and keeps the patient.
                selectedMember.removeAll(selectedMember.filter { it.userType != 0 })
            }
            notifyChange()
        }
        mHttp.post(QueryTeamMemberReq(admId))
    }

    // Both adapters are refreshed together because a selection change affects the strip and the
    // checkbox states in the list.
    internal fun notifyChange() {
        mSelectedAdapter.notifyDataSetChanged()
        memberAdapter.notifyDataSetChanged()
    }

    private inner class SelectedAdapter(datas: List<VideoMember>) : CommonAdapter<VideoMember>(mThis, R.layout.item_involved_layout, datas) {

        override fun convert(holder: ViewHolder?, t: VideoMember?, i: Int) {
            holder?.setText(R.id.nameTv, t?.name)
            ImageLoader.loadImage(mThis, t?.url, R.drawable.icon_team_member_default, holder?.getView<ImageView>(R.id.headerIv)!!)
        }
    }

    inner class MemberAdapter(datas: List<VideoMember>) : CommonAdapter<VideoMember>(mThis, R.layout.item_alllist_layout, datas) {

        override fun convert(holder: ViewHolder, t: VideoMember, position: Int) {
            holder.setText(R.id.nameTv, t.name + t.roleName)
                    .setVisible(R.id.title, !t.title.isNullOrEmpty())
                    .setText(R.id.title, t.title)
            val cb = holder.getView<CheckBox>(R.id.checkbox)
            ImageLoader.loadImage(mThis, t.url, R.drawable.icon_team_member_default, holder.getView<ImageView>(R.id.headerIv)!!)
            // Patient rows get a fixed selected icon and no click handler, so the patient can
            // never be deselected from the list.
            if (t.userType == 0) {
                cb.isEnabled = false
                cb.setButtonDrawable(R.drawable.icon_team_selected2)
                holder.convertView.setOnClickListener(null)
            } else {
                cb.isEnabled = true
                cb.setButtonDrawable(R.drawable.cb)
                // The old listener is cleared before setting the checked state; otherwise a
                // recycled view would fire the previous row's listener and change the selection.
                cb.setOnCheckedChangeListener(null)
                holder.setChecked(R.id.checkbox, selectedMember.contains(t))
                cb.setOnCheckedChangeListener { buttonView, isChecked ->
                    if (isChecked) {
                        selectedMember.add(t)
                    } else {
                        selectedMember.remove(t)
                    }
                    notifyChange()
                }
                // Tapping anywhere on the row toggles the box, which runs the listener above.
                holder.convertView.setOnClickListener {
                    cb.isChecked=!cb.isChecked
                }
            }
        }
    }
}
