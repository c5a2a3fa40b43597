/*
 * Lists the doctors who can take a follow-up appointment for the visit named by the "admId" extra,
 * and lets the user pick one who has open slots. init wires the list view to an adapter over the
 * shared members list, subscribes to the List response, then posts queryTeamsCheduler with that
 * admId. Each response is appended to members and the adapter refreshed. TeamAdapter binds each
 * doctor's name, slot badge and portrait, and on tap either shows a toast or opens the React
 * Native follow-up page.
 */
package info.cd120.app.doctor.online

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView

import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import info.cd120.app.doctor.R
import info.cd120.app.doctor.lib_module.base.BaseTitleActivity
import info.cd120.app.doctor.lib_module.data.TeamsChedulerReq
import info.cd120.app.doctor.lib_module.data.TeamsChedulerRes
import info.cd120.app.doctor.lib_module.glide.ImageLoader
import info.cd120.app.doctor.lib_module.utils.ToastUtils
import info.cd120.app.doctor.lib_module.view.ShapeImageView
import info.cd120.app.doctor.rn.ReactNativeActivity

class ReViewDoctorChoiceActivity : BaseTitleActivity() {
    /**
     * Read once from the launching intent and used both in the request and in the bundle passed on
     * a row tap.
     */
    private val mAdmId by lazy { intent.getStringExtra("admId") }

    /**
     * The adapter holds this same list object, so rows appear only through addAll on it followed
     * by notifyDataSetChanged.
     */
    private val members by lazy { ArrayList<TeamsChedulerRes>() }
    private val teamAdapter by lazy { TeamAdapter(members) }
    override fun getLayoutId() = R.layout.activity_review_doctor_choice_layout

    override fun getHeaderText() = "选择预约医生"

    override fun init() {
        findViewById<RecyclerView>(R.id.pullList).layoutManager = LinearLayoutManager(mThis)
        val divider=DividerItemDecoration(this,DividerItemDecoration.VERTICAL)
        // The !! throws if the divider drawable cannot be loaded.
        val mDivider=ContextCompat.getDrawable(this, R.drawable.item_divider)!!
        divider.setDrawable(mDivider)
        findViewById<RecyclerView>(R.id.pullList).addItemDecoration(divider)
        findViewById<RecyclerView>(R.id.pullList).adapter = teamAdapter

        // The subscriber is set up before the post below. The cast is unchecked, so elements are
        // taken as TeamsChedulerRes without checking.
        mHttp.of(List::class.java).subscribe {
            members.addAll(it as List<TeamsChedulerRes>)
            teamAdapter.notifyDataSetChanged()
        }
        mHttp.post("queryTeamsCheduler", TeamsChedulerReq(mAdmId))
    }

    inner class TeamAdapter(datas: List<TeamsChedulerRes>) : CommonAdapter<TeamsChedulerRes>(mThis, R.layout.item_team_doctor_scheduler, datas) {
        override fun convert(holder: ViewHolder?, t: TeamsChedulerRes?, position: Int) {
            holder?.setText(R.id.docNameTv, "${t?.doctName}")

            val appointStatusTv = holder?.getView<TextView>(R.id.appointStatusTv)
            // Only status 0 counts as no slots. Any other value, including a null item whose
            // status reads as null, gets the "有号" badge.
            if (t?.status == 0) {
                appointStatusTv?.background = ContextCompat.getDrawable(mThis, R.drawable.shape_radius2dp_gray)
                appointStatusTv?.text = "无号"
            } else {
                appointStatusTv?.background = ContextCompat.getDrawable(mThis, R.drawable.shape_radius2dp_pramery)
                appointStatusTv?.text = "有号"
            }
            holder?.getView<ShapeImageView>(R.id.image)?.let { image ->
                val placeholder = ContextCompat.getDrawable(mThis, R.drawable.doctor_default)
                // If the placeholder drawable is null, the portrait is not loaded at all.
                placeholder?: return@let
                ImageLoader.loadImage(mThis, t?.portrait, placeholder, image)
            }

            holder?.itemView?.setOnClickListener {
                // Repeats the badge's status test, so tap behaviour always matches the label
                // shown.
                if(t?.status==0){
                    ToastUtils.center(mContext, "该医生暂无可预约号源")
                }else{
                    val bundle= Bundle()
                    bundle.putString("admId",mAdmId)
                    bundle.putString("doctorId",t?.doctorId)
                    ReactNativeActivity.launch(mThis,"/im/secondAppointment",bundle)
                }

            }
        }
    }

    companion object
}
