/*
 * Lists the organizations returned for an AuthenOrgansReq and opens a detail screen for the one
 * that is tapped. initView attaches the adapter. init then subscribes to list responses from mHttp
 * and posts the request. Each response is appended to the list that the adapter already wraps, and
 * the whole list is redrawn.
 */
package info.cd120.app.doctor.mine

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.support.v4.content.ContextCompat

import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import info.cd120.app.doctor.R
import info.cd120.app.doctor.base.BaseNoTitleActivity
import info.cd120.app.doctor.lib_module.data.AuthenOrgansReq
import info.cd120.app.doctor.lib_module.data.AuthenOrgansRes
import info.cd120.app.doctor.utils.StatusBarUtil

import kotlinx.android.synthetic.main.activity_practice_manage_layout.*

@SuppressLint("Registered")
class PracticeManageActivity : BaseNoTitleActivity() {

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, PracticeManageActivity::class.java)
            context.startActivity(intent)
        }
    }

    // This list is shared with pAdapter, so rows added here appear after the next
    // notifyDataSetChanged.
    private val dataList: MutableList<AuthenOrgansRes> by lazy {
        mutableListOf<AuthenOrgansRes>()
    }
    private val pAdapter by lazy {
        PracticeAdapter(dataList)
    }

    override fun initView() {
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.c32B9AA))
        StatusBarUtil.setLightStatusBar(this, false, false)
        tvTitle.text = "执业管理"
        flBack.setOnClickListener { onBackPressed() }
        list.adapter = pAdapter
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_practice_manage_layout
    }

    override fun init() {
        // Items are appended, not replaced, so each response delivered here adds rows after the
        // ones already shown.
        mHttp.of(List::class.java).subscribe {
            dataList.addAll(it as List<AuthenOrgansRes>)
            pAdapter.notifyDataSetChanged()
        }
        // The request is posted only after the subscription above has been set up.
        requestPractice()
    }

    private fun requestPractice() {
        mHttp.post(AuthenOrgansReq())
    }

    inner class PracticeAdapter(datas: List<AuthenOrgansRes>)
        : CommonAdapter<AuthenOrgansRes>(mThis, R.layout.item_practice_adapter_layout, datas) {
        override fun convert(holder: ViewHolder?, t: AuthenOrgansRes?, position: Int) {
            // Each row shows the organization name, and tapping that text passes the row's
            // AuthenOrgansRes to the detail screen.
            holder?.setText(info.cd120.app.doctor.lib_module.R.id.hisName, t?.organName)
            holder?.setOnClickListener(info.cd120.app.doctor.lib_module.R.id.hisName) { PracticeManageDetailActivity.start(mThis, t!!) }
        }

    }

}
