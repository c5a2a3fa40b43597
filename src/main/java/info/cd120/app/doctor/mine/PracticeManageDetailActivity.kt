/*
 * Shows practice details for one organization handed over by the list screen: a CA row, followed
 * by optional self-service and team-role sections. Each onStart empties the list and starts a
 * two-step chain. requestCa sends getCaInfo, and its response adds the CA row and calls
 * requestActiveBusinessRes. The queryActiveBusiness response then appends the sections. The single
 * subscriber set up in init routes both responses by reqName into the shared Items list, which
 * multiTypeAdapter renders by choosing a binder from each item's class.
 */
package info.cd120.app.doctor.mine

import android.content.Context
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.SimpleItemAnimator

import info.cd120.app.doctor.AppHelper
import info.cd120.app.doctor.R
import info.cd120.app.doctor.base.BaseNoTitleActivity
import info.cd120.app.doctor.lib_module.data.ActiveBusinessReq
import info.cd120.app.doctor.lib_module.data.ActiveBusinessRes
import info.cd120.app.doctor.lib_module.data.AuthenOrgansRes
import info.cd120.app.doctor.lib_module.data.DoctorBaseResponse
import info.cd120.app.doctor.lib_module.data.GetCaInfoReq
import info.cd120.app.doctor.lib_module.data.GetCaInfoRes
import info.cd120.app.doctor.lib_module.data.SelfTitleBean
import info.cd120.app.doctor.lib_module.data.TeamTitleBean
import info.cd120.app.doctor.lib_module.http.HttpDispatcher
import info.cd120.app.doctor.mine.adapter.BaseContentBinder
import info.cd120.app.doctor.mine.adapter.SelfServiceBinder
import info.cd120.app.doctor.mine.adapter.SelfTitleBinder
import info.cd120.app.doctor.mine.adapter.TeamServiceBinder
import info.cd120.app.doctor.mine.adapter.TeamTitleBinder
import info.cd120.app.doctor.utils.StatusBarUtil

import kotlinx.android.synthetic.main.activity_practice_manage_detail_layout.*

import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter

class PracticeManageDetailActivity : BaseNoTitleActivity() {

    companion object {
        /**
         * The organization travels as a parcelable extra under the key that mRes reads back.
         */
        fun start(context: Context, res: AuthenOrgansRes) {
            val intent = Intent(context, PracticeManageDetailActivity::class.java)
            intent.putExtra("res", res)
            context.startActivity(intent)
        }
    }

    private val docBean by lazy {
        AppHelper.getUserInfo()
    }
    /**
     * Read from the launching intent on first use; the binders and both requests all depend on it.
     */
    private val mRes by lazy {
        intent.getParcelableExtra<AuthenOrgansRes>("res")
    }

    private val mIitems by lazy { Items() }
    private val multiTypeAdapter by lazy { MultiTypeAdapter() }

    override fun initView() {
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.c32B9AA))
        StatusBarUtil.setLightStatusBar(this, false, false)
        tvTitle.text = "执业管理详情"
        flBack.setOnClickListener { onBackPressed() }
        // Each item class maps to one binder, so the order in which items are added to mIitems
        // sets the screen order. The three content binders also receive the organization.
        multiTypeAdapter.register(GetCaInfoRes::class.java, BaseContentBinder(mRes))
        multiTypeAdapter.register(SelfTitleBean::class.java, SelfTitleBinder())
        multiTypeAdapter.register(ActiveBusinessRes.ServiceListBean::class.java
                , SelfServiceBinder(mRes))
        multiTypeAdapter.register(TeamTitleBean::class.java, TeamTitleBinder())
        multiTypeAdapter.register(ActiveBusinessRes.TeamRoleListBean::class.java
                , TeamServiceBinder(mRes))
        // Turning off change animations keeps rows from animating when the list is redrawn.
        val itemAnimator = recyclerView.itemAnimator as SimpleItemAnimator?
        itemAnimator!!.supportsChangeAnimations = false
        val manager = LinearLayoutManager(mThis)
        recyclerView.layoutManager = manager
        multiTypeAdapter.items = mIitems
        recyclerView.adapter = multiTypeAdapter
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_practice_manage_detail_layout
    }

    override fun init() {
        mHttp.of(DoctorBaseResponse::class.java).subscribe {
            when (it.reqName) {
                "getCaInfo" -> {
                    // A 401 sends the user to log in and stops here, so neither a CA row nor the
                    // second request follows.
                    if (it.errCode == "401") {
                        AppHelper.goLogin()
                        return@subscribe
                    }
                    // the CA row always goes first, then the active business list is loaded
                    if (it.code == "1") {
                        val res: GetCaInfoRes
                        // When the call succeeds but returns no data, an empty placeholder marked
                        // isShow false still takes the first row.
                        if (it.data == null) {
                            res = GetCaInfoRes()
                            res.isShow = false
                        } else {
                            res = it.data as GetCaInfoRes
                            res.isShow = true
                        }
                        mIitems.add(res)
                        multiTypeAdapter.notifyDataSetChanged()
                        requestActiveBusinessRes()
                    } else {
                        val res = GetCaInfoRes()
                        mIitems.add(res)
                        multiTypeAdapter.notifyDataSetChanged()
                        requestActiveBusinessRes()
                    }
                }
                "queryActiveBusiness" -> {
                    if (it.errCode == "401") {
                        AppHelper.goLogin()
                        return@subscribe
                    }
                    // Nothing is added on failure; on success the adapter is refreshed again
                    // here, after the CA row and both lists are in place.
                    if (it.code == "1") {
                        // Example: two services and no team roles give the CA row, the self title,
                        // then the two services, four rows in all. A title is added only for a
                        // non-empty list.
                        val res = it.data as ActiveBusinessRes
                        val selfList = res.serviceList
                        if (selfList.isNotEmpty()) {
                            mIitems.add(SelfTitleBean())
                        }
                        for (item in selfList) {
                            mIitems.add(item)
                        }
                        val teamList = res.teamRoleList
                        if (teamList.isNotEmpty()) {
                            mIitems.add(TeamTitleBean())
                        }
                        for (item in teamList) {
                            mIitems.add(item)
                        }
                        multiTypeAdapter.notifyDataSetChanged()
                        // Scrolls back to the CA row after the rebuild.
                        recyclerView.scrollToPosition(0)
                    }
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Clearing here means every return to the screen rebuilds the list from fresh responses
        // instead of appending to old rows.
        mIitems.clear()
        multiTypeAdapter.notifyDataSetChanged()
        requestCa()
    }

    private fun requestCa() {
        // The CA lookup is keyed by the organization code and the logged-in doctor's id.
        val req = GetCaInfoReq(mRes.organCode
                , docBean.doctorLoginInfo.doctorId)
        mHttp.req(HttpDispatcher.Request().setName("getCaInfo").origin().silence(), req)
    }

    private fun requestActiveBusinessRes() {
        val req = ActiveBusinessReq()
        req.doctorId = docBean.doctorLoginInfo.doctorId
        req.organId = mRes.organId
        // The name given here must match the queryActiveBusiness branch in init, which is how the
        // reply is routed.
        mHttp.boringPost("queryActiveBusiness", req)
    }

}
