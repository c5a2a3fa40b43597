/*
 * Shows a screen with two kinds of referral recommendation for one admission. Tapping the first
 * kind opens a React Native doctor-selection route and passes it a Bundle with a fixed service
 * code, the organ code and the admission id. Tapping the second kind opens
 * RecommendDoctorListActivity with only the admission id. The companion launch puts the two extras
 * that the lazy fields later read.
 */
package info.cd120.app.doctor.mdt

import android.content.Context
import android.content.Intent
import android.os.Bundle
import info.cd120.app.doctor.R
import info.cd120.app.doctor.lib_module.base.BaseTitleActivity
import info.cd120.app.doctor.rn.ReactNativeActivity
import kotlinx.android.synthetic.main.activity_recommended_typelist_activity_layout.*

/**
 * 转诊推荐类型
 */
class RecommendedTypeListActivity : BaseTitleActivity() {

    // Read from the launching Intent on first use, which is a click here. getStringExtra gives
    // null if launch was bypassed and the extra is missing.
    private val mAdmId by lazy {
        intent.getStringExtra("admId")
    }

    private val mOrganCode by lazy {
        intent.getStringExtra("organCode")
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_recommended_typelist_activity_layout
    }

    override fun init() {
        zxmzConstraintLayout.setOnClickListener {
            val bundle = Bundle()
            // A fixed service code that the React Native route receives together with the organ
            // code and admission id.
            bundle.putString("servCode", "zxmz")
            bundle.putString("organCode", mOrganCode)
            bundle.putString("admId", mAdmId)
            ReactNativeActivity.launch(
                mThis,
                "/im/referralRecommendation/selectDoctorList",
                bundle
            )
        }

        // This path forwards only the admission id, and organCode is not passed on.
        mdtConstraintLayout.setOnClickListener {
            RecommendDoctorListActivity.launch(
                mThis,
                mAdmId
            )
        }
    }

    companion object {
        /**
         * Both arguments are non-null Strings, so the lazy reads above get values when the screen
         * is started through here.
         */
        fun launch(context: Context, admId: String, organCode: String) {
            context.startActivity(
                Intent(context, RecommendedTypeListActivity::class.java).apply {
                    putExtra("admId", admId)
                    putExtra("organCode", organCode)
                }
            )
        }
    }

    override fun getHeaderText(): String {
        return "推荐分类"
    }
}
