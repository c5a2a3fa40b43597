/*
 * Lets the signed-in doctor pick people from a team for a group video call, then sends the
 * invitation. init wires the header confirm button, the search box, the select-all box and two
 * lists, subscribes to both responses, and only then posts QueryTeamMemberReq. The query response
 * fills allMembers, and members is the filtered copy shown in the main list. selectedMember is
 * shared by both adapters and every check handler, and notifyChange redraws both lists after each
 * change. Confirm posts InviteVideoReq, and the InviteVideoRes handler builds CallData and opens
 * ChattingActivity2 with the selection.
 */
package info.cd120.app.doctor.online

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import info.cd120.app.doctor.AppHelper
import info.cd120.app.doctor.R
import info.cd120.app.doctor.lib_module.base.BaseTitleActivity
import info.cd120.app.doctor.lib_module.data.CallData
import info.cd120.app.doctor.lib_module.data.InviteVideoReq
import info.cd120.app.doctor.lib_module.data.InviteVideoRes
import info.cd120.app.doctor.lib_module.data.QueryTeamMemberReq
import info.cd120.app.doctor.lib_module.data.QueryTeamMemberRes
import info.cd120.app.doctor.lib_module.data.VideoMember
import info.cd120.app.doctor.lib_module.db.IMCallType
import info.cd120.app.doctor.lib_module.db.entity.HytData
import info.cd120.app.doctor.lib_module.glide.ImageLoader
import info.cd120.app.doctor.lib_module.im.IMLogin
import info.cd120.app.doctor.lib_module.utils.ToastUtils
import info.cd120.app.doctor.lib_module.utils.VideoManager
import info.cd120.app.doctor.lib_module.view.ChattingHeader

import org.json.JSONObject

class TeamMemberActivity: BaseTitleActivity() {
    /**
     * Null until the member query answers, so searching before then shows an empty list.
     */
    private var allMembers: ArrayList<VideoMember>? = null
    private var teamName: String? = null
    /**
     * Index 0 is the current user when the query found them, because they are added here first;
     * the invite handler reads index 0 for the name and avatar.
     */
    internal val selectedMember by lazy { ArrayList<VideoMember>() }
    /**
     * The adapter holds this same list instance, so it is refilled with clear and addAll followed
     * by a notify, never replaced.
     */
    private val members by lazy { mutableListOf<VideoMember>() }
    private val selectedAdapter by lazy { SelectedAdapter(selectedMember) }
    private val memberAdapter by lazy { MemberAdapter(members) }
    /**
     * Read lazily from the extras that start puts in; getStringExtra yields null if they are
     * absent.
     */
    private val admId by lazy { intent.getStringExtra("admId") }
    private val peer by lazy { intent.getStringExtra("peer") }

    companion object {
        fun start(context: Context, peer: String, admId: String) {
            val i = Intent(context, TeamMemberActivity::class.java)
            i.putExtra("peer", peer)
            i.putExtra("admId", admId)
            context.startActivity(i)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_team_member
    }

    override fun getHeaderText(): String {
        return "选择成员"
    }

    override fun init() {
        findViewById<ChattingHeader>(R.id.header).setRightText("确认")
        findViewById<ChattingHeader>(R.id.header).setRightTextClick(View.OnClickListener {
            // The current user is preselected at load, so fewer than two entries means nobody else
            // was picked.
            if (selectedMember.size < 2) {
                ToastUtils.center(mThis, "请选择视频人员")
            } else {
                // The current user is dropped by IM account before mapping. For example, a
                // selection of self, A and B sends two beans.
                mHttp.post(InviteVideoReq(admId, AppHelper.getUserInfo().doctorLoginInfo.doctorName, 0,
                        selectedMember.filter {
                            it.sdkAccount != IMLogin.getUserId()
                        }.map {
                            InviteVideoReq.Bean(it.id, it.userType)
                        }))
            }
        })
        findViewById<EditText>(R.id.input).addTextChangedListener(object :TextWatcher {

            override fun afterTextChanged(s: Editable) {
                members.clear()
                // An empty query restores the full list. Otherwise it keeps names containing the
                // text as a case-sensitive substring, and before the load finishes the result is
                // empty.
                if (s.isEmpty() && allMembers != null) {
                    members.addAll(allMembers!!)
                } else {
                    members.addAll(allMembers?.filter {
                        it.name.contains(s.toString())
                    } ?: listOf())
                }
                memberAdapter.notifyDataSetChanged()
                findViewById<TextView>(R.id.input_hint).visibility = if (s.isEmpty()) View.VISIBLE else View.GONE
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        // Checking adds the currently shown, possibly filtered, members in order until nine are
        // selected. With self plus three chosen and ten shown, it adds until the size reaches
        // nine. Unchecking removes everyone except the current user, including people picked
        // outside the filter.
        findViewById<CheckBox>(R.id.all).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                for (m in members) {
                    // a video call holds at most 9 people
                    if (selectedMember.size >= 9) {
                        break
                    }
                    if (!selectedMember.contains(m)) {
                        selectedMember.add(m)
                    }
                }
            } else {
                selectedMember.removeAll(selectedMember.filter { !VideoManager.isSelf(it.sdkAccount) })
            }
            notifyChange()
        }

        findViewById<RecyclerView>(R.id.selected).layoutManager = LinearLayoutManager(mThis, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.selected).adapter = selectedAdapter

        findViewById<RecyclerView>(R.id.list).layoutManager = LinearLayoutManager(mThis)
        findViewById<RecyclerView>(R.id.list).adapter = memberAdapter

        // roomNum is converted with toInt, which throws NumberFormatException on a non-numeric
        // string.
        mHttp.of(InviteVideoRes::class.java).subscribe {
            val roomId = it.roomNum.toInt()
            val callData = CallData()
            callData.groupId = peer
            callData.businessId = admId
            callData.businessCode = "zxmz"
            callData.roomId = roomId
            callData.type = IMCallType.GROUP_CALL

            val hytData = HytData().apply {
                busiId = admId
                busiCode = "zxmz"
            }

            // This JSON is stored in extFeilds and carries the group, room, team name and the
            // first selected person's name and avatar.
            val jsonObject = JSONObject()
            jsonObject.put("groupId", peer)
            jsonObject.put("roomId", roomId)
            jsonObject.put("teamName", teamName)
            jsonObject.put("name", selectedMember[0].name)
            jsonObject.put("avatar", selectedMember[0].url)
            hytData.extFeilds = jsonObject.toString()

            callData.data = hytData

            // The full selection is passed on, including the current user, unlike the invite
            // request.
            ChattingActivity2.launch(mThis, callData, selectedMember)
        }

        mHttp.of(QueryTeamMemberRes::class.java).subscribe {
            // Rebuilt from scratch on every response.
            allMembers = arrayListOf()

            // Turns the role code into a bracketed suffix shown after the name. Codes other than
            // the two listed give an empty suffix.
            fun roleText(code: String): String {
                return when (code) {
                    "gl" -> "(管理员)"
                    "dz" -> "(队长)"
                    else -> ""
                }
            }

            it.docInfoList?.let {
                // The current user's entry is built first and is the only one given the "医护" title
                // besides the patient's. It goes into both the selection and the full list, and
                // teamName is taken from it.
                it.firstOrNull { it.sdkAccount == IMLogin.getUserId() }?.let {
                    val self = VideoMember(
                            it.doctorId,
                            1,
                            it.sdkAccount,
                            it.doctorName,
                            it.portrait,
                            roleText(it.roleCode),
                            "医护"
                    )
                    teamName = it.teamName
                    selectedMember.add(self)
                    allMembers!!.add(self)
                }
                // Other doctors get user type 1 and no title, and a null sdkAccount becomes an
                // empty string.
                it.filter { it.sdkAccount != IMLogin.getUserId() }.forEach {
                    allMembers!!.add(VideoMember(
                            it.doctorId,
                            1,
                            it.sdkAccount ?: "",
                            it.doctorName,
                            it.portrait,
                            roleText(it.roleCode)
                    ))
                }
            }
            // The patient, if present, gets user type 0 and the "患者" title and is appended last.
            it.patientInfo?.let {
                allMembers!!.add(VideoMember(
                        it.userId,
                        0,
                        it.sdkAccount ?: "",
                        it.patientName,
                        it.portrait,
                        "",
                        "患者"
                ))
            }
            // Shows the full list regardless of any text already typed in the search box.
            members.clear()
            members.addAll(allMembers!!)
            notifyChange()
        }
        mHttp.post(QueryTeamMemberReq(admId))
    }

    /**
     * Both adapters read selectedMember, so every selection change redraws both.
     */
    internal fun notifyChange() {
        selectedAdapter.notifyDataSetChanged()
        memberAdapter.notifyDataSetChanged()
    }

    /**
     * A horizontal strip of the chosen people, where the current user is labelled "本人" instead of
     * by name.
     */
    private inner class SelectedAdapter(data : MutableList<VideoMember>) : CommonAdapter<VideoMember>(mThis, R.layout.team_member_selected, data) {
        override fun convert(holder: ViewHolder, t: VideoMember, position: Int) {
            ImageLoader.loadImage(mThis, t.url, R.drawable.person_default, holder.getView(R.id.img) as ImageView)
            holder.setText(R.id.name, if (VideoManager.isSelf(t.sdkAccount)) "本人" else t.name)
        }
    }

    internal inner class MemberAdapter(data : MutableList<VideoMember>) : CommonAdapter<VideoMember>(mThis, R.layout.team_member_item, data) {
        override fun convert(holder: ViewHolder, t: VideoMember, position: Int) {
            val self = VideoManager.isSelf(t.sdkAccount)
            ImageLoader.loadImage(mThis, t.url, R.drawable.person_default, holder.getView(R.id.img) as ImageView)
            // The label is the name, or "本人" for the current user, followed by the role suffix.
            // The title view is hidden when the title is null or empty.
            holder.setText(R.id.name, "${if (self) "本人" else t.name}${t.roleName}")
                    .setVisible(R.id.title, !t.title.isNullOrEmpty())
                    .setText(R.id.title, t.title)
            val cb = holder.getView(R.id.cb) as CheckBox
            // The current user's checkbox is disabled and the row click is cleared, so they cannot
            // deselect themselves.
            if (self) {
                cb.isEnabled = false
                cb.setButtonDrawable(R.drawable.icon_team_selected2)
                holder.convertView.setOnClickListener(null)
            } else {
                cb.isEnabled = true
                cb.setButtonDrawable(R.drawable.cb)
                // The listener is detached before the checked state is set. Otherwise a recycled
                // view's old listener would fire and add or remove the member it was bound to
                // earlier.
                cb.setOnCheckedChangeListener(null)
                holder.setChecked(R.id.cb, selectedMember.contains(t))
                cb.setOnCheckedChangeListener { _, b ->
                    if (b) {
                        selectedMember.add(t)
                    } else {
                        selectedMember.remove(t)
                    }
                    notifyChange()
                }
                // A row tap toggles the checkbox, and the toggle fires the listener above.
                holder.convertView.setOnClickListener {
                    // More than eight selected means nine are already chosen, so only checking is
                    // refused and unchecking is always allowed.
                    if (!cb.isChecked && selectedMember.size > 8) {
                        ToastUtils.center(mThis, "视频聊天最多仅支持9人")
                    } else {
                        cb.isChecked = !cb.isChecked
                    }
                }
            }
        }
    }
}
