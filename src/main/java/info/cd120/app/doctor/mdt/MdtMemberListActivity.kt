/*
 * Shows the member list of a temporary Mdt team chat for one admission, with ids passed in through
 * launchActivity's intent extras. init subscribes to MdtQueryTemporaryTeamMemberRes responses on
 * mHttp, sets up the RecyclerView, and posts the request with the admission id last. When a
 * response arrives, the patient (if any), then the "dz" doctor, then the other doctors are
 * appended to the shared members list, and the title, count and adapter are refreshed.
 * MemberAdapter styles each row by roleCode and opens a React Native patient page when the patient
 * row's hzdaTv view is tapped.
 */
package info.cd120.app.doctor.mdt

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import info.cd120.app.doctor.R
import info.cd120.app.doctor.lib_module.base.BaseTitleActivity
import info.cd120.app.doctor.lib_module.data.MdtMebmers
import info.cd120.app.doctor.lib_module.data.MdtQueryTemporaryTeamMemberReq
import info.cd120.app.doctor.lib_module.data.MdtQueryTemporaryTeamMemberRes
import info.cd120.app.doctor.lib_module.glide.ImageLoader
import info.cd120.app.doctor.rn.ReactNativeActivity

import io.reactivex.functions.Consumer

class MdtMemberListActivity : BaseTitleActivity() {
    companion object {
        /**
         * Puts the five arguments into extras that the lazy fields below read back; servType falls
         * back to 0 if the extra is absent.
         */
        fun launchActivity(context: Context, admId: String, organId: String, doctorId: String, teamName: String, servType: Int){
            var intent = Intent(context, MdtMemberListActivity::class.java)
            intent.putExtra("admId", admId)
            intent.putExtra("organId", organId)
            intent.putExtra("doctorId", doctorId)
            intent.putExtra("teamName", teamName)
            intent.putExtra("servType", servType)
            context.startActivity(intent)
        }
    }

    /**
     * Set only when the response carries patientInfo; the row click handler reads the patient's
     * xid from it, so it stays null for a doctor-only team.
     */
    private var mPaitInfo: MdtQueryTemporaryTeamMemberRes? = null
    private val mAdmId: String? by lazy { intent.getStringExtra("admId") }
    private val mOrganId: String? by lazy { intent.getStringExtra("organId") }
    private val mDoctorId: String? by lazy { intent.getStringExtra("doctorId") }
    private val servType: Int by lazy { intent.getIntExtra("servType", 0) }
    private val mTeamName: String? by lazy { intent.getStringExtra("teamName") }
    override fun getLayoutId(): Int = R.layout.activity_mdt_member_list_layout
    override fun getHeaderText(): String = "群聊信息"
    /**
     * The adapter is built over this same list, so appending here and then calling
     * notifyDataSetChanged is how rows appear.
     */
    private val members: ArrayList<MdtMebmers> by lazy { arrayListOf<MdtMebmers>() }
    private val mAdapter: MemberAdapter by lazy { MemberAdapter(members) }
    @SuppressLint("SetTextI18n")
    override fun init() {
        mHttp.of(MdtQueryTemporaryTeamMemberRes::class.java).subscribe(object : Consumer<MdtQueryTemporaryTeamMemberRes> {
            override fun accept(res: MdtQueryTemporaryTeamMemberRes) {
                // Whether patientInfo is present picks the team kind: with a patient the title
                // ends in "-患者群" and the patient row (type "2", roleCode "hz") goes first; without
                // one it ends in "-医生群".
                if (res.patientInfo != null) {
                    this@MdtMemberListActivity.findViewById<TextView>(R.id.teamName).text = "$mTeamName-患者群"
                    mPaitInfo = res
                    val member = MdtMebmers()
                    member.headImg = res.patientInfo.portrait
                    member.name = res.patientInfo.patientName
                    member.type = "2"
                    member.roleCode = "hz"
                    // Nothing clears members, so each delivered response appends its entries again
                    // after the existing ones.
                    members.add(member)
                } else {
                    this@MdtMemberListActivity.findViewById<TextView>(R.id.teamName).text = "$mTeamName-医生群"
                }
                // team leader first, then the other doctors
                res.docInfoList?.let {
                    // Only the first "dz" doctor becomes the leader row, and the filter below
                    // drops every "dz" entry: for [A dy, B dz, C dz] the rows are B then A, and C
                    // is not shown.
                    val dz = it.firstOrNull { it.roleCode == "dz" }
                    if (dz != null) {
                        val member = MdtMebmers()
                        member.headImg = dz.portrait
                        member.name = dz.doctorName
                        member.type = "1"
                        member.roleCode = "dz"
                        members.add(member)
                    }
                    val other = it.filter { it.roleCode != "dz" }
                    for (item in other) {
                        val member = MdtMebmers()
                        member.headImg = item.portrait
                        member.name = item.doctorName
                        member.type = "1"
                        // Every non-leader doctor is stored as "dy" whatever its original code, so
                        // the adapter styles it in its else branch.
                        member.roleCode = "dy"
                        members.add(member)
                    }
                }
                // The count includes the patient row: patient, leader and three doctors give
                // 群成员（5人）.
                this@MdtMemberListActivity.findViewById<TextView>(R.id.allNumTitle).text = "群成员（${members.size}人）"
                mAdapter.notifyDataSetChanged()
            }
        })
        this.findViewById<RecyclerView>(R.id.memberList).layoutManager= LinearLayoutManager(this)
        val dividerItemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        // The !! throws if the divider drawable cannot be loaded.
        val drawable = ContextCompat.getDrawable(this, R.drawable.item_divider)!!
        dividerItemDecoration.setDrawable(drawable)
        this.findViewById<RecyclerView>(R.id.memberList).addItemDecoration(dividerItemDecoration)
        this.findViewById<RecyclerView>(R.id.memberList).adapter = mAdapter
        mHttp.post(MdtQueryTemporaryTeamMemberReq(mAdmId))
    }
    inner class MemberAdapter(datas: List<MdtMebmers>): CommonAdapter<MdtMebmers>(mThis, R.layout.item_mdt_team_member, datas){
        override fun convert(holder: ViewHolder?, t: MdtMebmers?, position: Int) {
            // The doctor_default drawable is used as the fallback image for every row, the patient
            // included.
            ImageLoader.loadImage(mThis, t?.headImg, ContextCompat.getDrawable(mThis, R.drawable.doctor_default)!!, holder?.getView(R.id.headImg)!!)
            holder?.setText(R.id.doctorName, t?.name)
            // roleCode decides which views show: "hz" shows the label, hzdaTv and the arrow and
            // hides organName; "dz" shows the label and organName; any other code hides the label
            // and shows organName.
            when(t?.roleCode){
                "hz" ->{
                    holder?.setText(R.id.nameStatus, "患者")
                    holder?.setVisible(R.id.nameStatus, true)
                    holder?.setVisible(R.id.organName, false)
                    holder?.setVisible(R.id.hzdaTv, true)
                    holder?.setVisible(R.id.arrowRight, true)
                }
                "dz" -> {
                    holder?.setText(R.id.nameStatus, "队长")
                    holder?.setVisible(R.id.nameStatus, true)
                    holder?.setVisible(R.id.organName, true)
                    holder?.setVisible(R.id.hzdaTv, false)
                    holder?.setVisible(R.id.arrowRight, false)
                }
                else -> {
                    holder?.setVisible(R.id.nameStatus, false)
                    holder?.setVisible(R.id.organName, true)
                    holder?.setVisible(R.id.hzdaTv, false)
                    holder?.setVisible(R.id.arrowRight, false)
                }
            }
            // The listener is attached on every row but acts only for "hz"; on other rows hzdaTv
            // is hidden anyway.
            holder?.setOnClickListener(R.id.hzdaTv, object : View.OnClickListener{
                override fun onClick(v: View?) {
                    if (t?.roleCode == "hz") {
                        val bundle = Bundle()
                        // The patient id comes from the stored response, not from the row's
                        // MdtMebmers, which carries no id.
                        bundle.putString("patientId", mPaitInfo?.patientInfo?.xid)
                        bundle.putString("organId", mOrganId)
                        bundle.putString("doctorId", mDoctorId)
                        bundle.putInt("servType", servType)
                        ReactNativeActivity.launch(mThis, "/contact/patient", bundle)
                    }
                }
            })
        }
    }
}
