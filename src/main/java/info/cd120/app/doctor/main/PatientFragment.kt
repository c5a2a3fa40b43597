/*
 * Shows patients as an expandable list of groups, each opening to its patients, and launches
 * ReactNativeActivity routes for managing, searching and opening a patient. initEvent wires the
 * views and subscribes to two mHttp response streams: a List response replaces mDatas and builds a
 * fresh adapter, and a PatientChildrenRes response fills the children of mClickGroup. A group
 * click records mClickGroup and then posts a request for that group's patients, so that field
 * links each click to the reply that answers it. Pull-to-refresh, the first call and
 * onActivityRestarted each post "queryGroup".
 */
package info.cd120.app.doctor.main

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView

import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup
import com.thoughtbot.expandablerecyclerview.models.ExpandableListPosition
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder

import info.cd120.app.doctor.R
import info.cd120.app.doctor.api.DataObserverHook
import info.cd120.app.doctor.base.BaseFragment
import info.cd120.app.doctor.lib_module.data.PatientChildrenRes
import info.cd120.app.doctor.lib_module.data.PatientGroup
import info.cd120.app.doctor.lib_module.data.QueryGroupPatReq
import info.cd120.app.doctor.lib_module.utils.Portrait
import info.cd120.app.doctor.rn.ReactNativeActivity
import info.cd120.app.doctor.utils.UiUtil
import info.cd120.app.doctor.view.PullRecyclerView

import java.util.ArrayList

class PatientFragment : BaseFragment() {

    /**
     * Created once and reused: each group response clears and refills it, and it is then handed to
     * the new adapter.
     */
    private val mDatas: MutableList<PatientGroup> by lazy { ArrayList<PatientGroup>() }

    private lateinit var mAdapter: ListAdapter

    /**
     * The group whose patients were last requested; it is reset to null on every group reload
     * because the old groups are replaced.
     */
    private var mClickGroup: PatientGroup? = null

    override fun getLayoutId() = R.layout.patient_fragment

    override fun initEvent() {

        view!!.findViewById<TextView>(R.id.manage).setOnClickListener {
            ReactNativeActivity.launch(mThis, "/contact/group", null)
        }

        view!!.findViewById<PullRecyclerView>(R.id.list)
                .addItemDecoration(Divider())
        view!!.findViewById<PullRecyclerView>(R.id.list)
                .setEmptyView(view!!.findViewById<TextView>(R.id.empty))
        view!!.findViewById<PullRecyclerView>(R.id.list).setRefreshListener(object : PullRecyclerView.RefreshListener {
            override fun onRefresh() {
                queryGroup()
            }
        })

        view!!.findViewById<ImageView>(R.id.search).setOnClickListener {
            ReactNativeActivity.launch(mThis, "/contact/search", null)
        }

        // When loading is hidden, the pull-refresh indicator is completed; both hooks return
        // false.
        mObserver?.mHook = (object : DataObserverHook {
            override fun hideLoading() = run {
                view!!.findViewById<PullRecyclerView>(R.id.list).refreshComplete()
                false
            }

            override fun showLoading() = run {
                false
            }
        })

        // Each group list builds a new adapter, so any expanded groups close after a refresh. The
        // unchecked cast assumes every element is a PatientGroup.
        mHttp?.of(List::class.java)?.subscribe { li ->
            mDatas?.clear()
            li?.apply { mDatas.addAll(li as MutableList<PatientGroup>) }
            mAdapter = ListAdapter(mDatas)
            mClickGroup = null
            mAdapter.setOnGroupClickListener {
                // The listener receives a flat adapter position, which getGroupPosition turns into
                // an index into mDatas.
                val group = mDatas[mAdapter.getGroupPosition(it)]
                // Returns early when the same group is clicked again and the adapter already
                // reports it expanded, so no request is posted for it.
                if (mClickGroup != null && group == mClickGroup && mAdapter.isGroupExpanded(mClickGroup!!)) {
                    return@setOnGroupClickListener
                }
                mClickGroup = group
                // A group with null or empty children is queried with post, while one that already
                // has patients uses silencePost; either reply replaces its children.
                if (mClickGroup!!.children == null || mClickGroup!!.children.isEmpty()) {
                    mHttp?.post(QueryGroupPatReq(mClickGroup?.groupId))
                } else {
                    mHttp?.silencePost(QueryGroupPatReq(mClickGroup?.groupId))
                }
            }
            view!!.findViewById<PullRecyclerView>(R.id.list).setAdapter(mAdapter)
        }

        // Writes into whichever group was clicked last, and does nothing if none was. mAdapter is
        // lateinit, so a group response must have assigned it before this reply arrives.
        mHttp?.of(PatientChildrenRes::class.java)?.subscribe {
            mClickGroup?.children = it.list
            mAdapter.notifyDataSetChanged()
        }
        queryGroup()
    }

    fun onActivityRestarted() {
        // Skips the reload while the fragment is not attached to its activity.
        if (!isAdded) return
        queryGroup()
    }

    private fun queryGroup() {
        // Answered by the List subscription in initEvent, which rebuilds the adapter.
        mHttp?.post("queryGroup")
    }

    inner class ListAdapter(datas: List<PatientGroup>)
        : ExpandableRecyclerViewAdapter<PatGroupViewHolder,
            PatientViewHolder>(datas) {

        override fun onCreateGroupViewHolder(parent: ViewGroup, viewType: Int)
                : PatGroupViewHolder {
            val view = layoutInflater.inflate(R.layout.patient_group, parent, false)
            return PatGroupViewHolder(view)
        }

        override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int)
                : PatientViewHolder {
            val view = layoutInflater.inflate(R.layout.patient_item, parent, false)
            return PatientViewHolder(view)
        }

        override fun onBindChildViewHolder(holder: PatientViewHolder, flatPosition: Int, group: ExpandableGroup<*>, childIndex: Int) {
            val patient = group.children[childIndex] as PatientChildrenRes.Patient
            // Gender 1 selects Male or Boy and any other value selects Female or Girl, with ages
            // over 14 counted as adult. For example, gender 1 at age 14 gives Boy, and gender 2 at
            // age 15 gives Female.
            val portrait: Portrait = if (patient.gender == 1) if (patient.age > 14) Portrait.Male else Portrait.Boy
            else if (patient.age > 14) Portrait.Female else Portrait.Girl
            holder.iv.setImageResource(portrait.resId)
            holder.name.text = patient.patientName
            holder.organ.text = patient.organName
            holder.serv.text = patient.servName
            holder.itemView.setOnClickListener {
                // groupType and servType are converted with toInt before they are stored, and
                // "patient" is always true here.
                val bundle = Bundle().apply {
                    putString("patientId", patient.patientId)
                    putString("organId", patient.organId)
                    putInt("groupType", patient.groupType.toInt())
                    putString("doctorId", patient.doctorId)
                    putInt("servType", patient.servType.toInt())
                    putBoolean("patient", true)
                }
                ReactNativeActivity.launch(mThis, "/contact/patient", bundle)
            }
        }

        override fun onBindGroupViewHolder(holder: PatGroupViewHolder, flatPosition: Int, group: ExpandableGroup<*>) {
            val g = group as PatientGroup
            holder.groupName.text = g.groupName
            holder.number.text = g.total.toString()
        }

        /**
         * For example, if group 0 is expanded with 3 children, flat position 4 is the row for
         * group 1.
         */
        fun getGroupPosition(adapterPosition: Int) = expandableList.getUnflattenedPosition(adapterPosition).groupPos

        fun getListPosition(adapterPosition: Int): ExpandableListPosition = expandableList.getUnflattenedPosition(adapterPosition)
    }

    inner class Divider : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val adapterPosition = parent.getChildAdapterPosition(view)
            // Uses the same flat-to-list mapping as the adapter, so it also depends on mAdapter
            // being set.
            val listPosition = mAdapter.getListPosition(adapterPosition)
            // type 1 marks a child row: no gap before children or the first row
            if (adapterPosition == 0 || listPosition.type == 1) super.getItemOffsets(outRect, view, parent, state)
            else outRect.set(0, UiUtil.dpToPx(5f), 0, 0)
        }
    }

    class PatientViewHolder constructor(view: View) : ChildViewHolder(view) {
        val iv: ImageView = view.findViewById(R.id.iv)
        val name: TextView = view.findViewById(R.id.name)
        val organ: TextView = view.findViewById(R.id.organ)
        val serv: TextView = view.findViewById(R.id.serv)
    }

    class PatGroupViewHolder constructor(view: View) : GroupViewHolder(view) {
        val groupName: TextView = view.findViewById(R.id.group_name)
        private val indicator: ImageView = view.findViewById(R.id.indicator)
        val number: TextView = view.findViewById(R.id.number)
        override fun expand() {
            // Turns the indicator 90 degrees about its centre over 300 ms; fillAfter keeps the
            // final angle after the animation ends, and collapse runs the same turn back.
            val rotate = RotateAnimation(0f, 90f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
            rotate.duration = 300
            rotate.fillAfter = true
            indicator.startAnimation(rotate)
        }

        override fun collapse() {
            val rotate = RotateAnimation(90f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
            rotate.duration = 300
            rotate.fillAfter = true
            indicator.startAnimation(rotate)
        }

    }
}
