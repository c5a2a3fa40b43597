/*
 * Shows who takes part in a team video appointment. The patient's portrait and name appear at the
 * top, and each doctor appears as a row in a RecyclerView with a role suffix. launch stores the
 * whole response as a Parcelable under "data", and bean reads it back from there. init copies the
 * response's doctor list into doctors, the same list instance the adapter wraps, and then attaches
 * that adapter to the RecyclerView.
 */
package info.cd120.app.doctor.online.videoappoint

import android.content.Context
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView

import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import info.cd120.app.doctor.R
import info.cd120.app.doctor.lib_module.base.BaseTitleActivity
import info.cd120.app.doctor.lib_module.data.TeamVideoMemberRes
import info.cd120.app.doctor.lib_module.glide.ImageLoader

import kotlinx.android.synthetic.main.activity_partcipant_layout.*

class ParticipantActivity : BaseTitleActivity() {
    override fun getLayoutId(): Int = R.layout.activity_partcipant_layout

    override fun getHeaderText(): String = "参与人员"
    // Read once, on first access, from the extra that launch stores under the same key.
    private val bean by lazy {
        intent.getParcelableExtra<TeamVideoMemberRes>("data")
    }
    private val doctors by lazy {
        mutableListOf<TeamVideoMemberRes.DocInfoBean>()
    }

    override fun init() {
        bean?.apply {

          // Filling the shared list is enough for the adapter to see the rows, because ListAdapter
          // was built around this very list rather than a copy of it.
          doctors.addAll(docInfoList)
            // This is the first access to mAdapter when bean is present, so the adapter is created
            // here, before it is attached at the end of init.
            mAdapter.notifyDataSetChanged()
        }
        val default = ContextCompat.getDrawable(mThis, R.drawable.person_default)
        default?.apply {
            ImageLoader.loadImage(mThis,bean.patientInfo.portrait,this,img)
        }
        name.text=bean.patientInfo.patientName
        list.myRecyclerView.layoutManager=LinearLayoutManager(this)
        val divider = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        divider.setDrawable(ContextCompat.getDrawable(this, R.drawable.item_divider)!!)
        list.myRecyclerView.addItemDecoration(divider)
        list.myRecyclerView.adapter=mAdapter
    }

    // Any code other than "dz" or "gl" gives an empty suffix, so the row shows the doctor's name
    // followed by a single trailing space.
    fun getRoleName(code:String)= when (code) {
        "dz"-> "(队长)"
        "gl"-> "(管理员)"
        else -> ""
    }
    inner class ListAdapter(datas:List<TeamVideoMemberRes.DocInfoBean>): CommonAdapter<TeamVideoMemberRes.DocInfoBean>(mThis,R.layout.participant_item,datas){
        override fun convert(holder: ViewHolder, t: TeamVideoMemberRes.DocInfoBean, position: Int) {
            ImageLoader.loadImage(mThis,t.portrait,ContextCompat.getDrawable(mThis,R.drawable.person_default)!!,holder.getView<View>(R.id.img) as ImageView)
            // For example, roleCode "gl" turns a doctor named A into the text "A (管理员)".
            holder.setText(R.id.name,t.doctorName+" "+getRoleName(t.roleCode))
        }

    }
    // Declared after init but created lazily, so it exists by the time init first reads it.
    private val mAdapter by lazy {
        ListAdapter(doctors)
    }
    companion object {
        /**
         * 启动 [ParticipantActivity]
         */
        fun launch(context: Context,bean:TeamVideoMemberRes){
            val intent = Intent(context, ParticipantActivity::class.java)
            intent.putExtra("data",bean)
            context.startActivity(intent)
        }
    }
}
