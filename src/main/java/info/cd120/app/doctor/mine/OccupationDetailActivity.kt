/*
 * Shows the occupation details of a QueryBaseInfoRes handed over by start in the "data" intent
 * extra. mData reads that extra lazily, on the first field access in init. The certificate
 * section's labels and visibility depend on the logged-in doctor's type code from AppHelper. The
 * sample view opens IntroduceInfoActivity.
 */
package info.cd120.app.doctor.mine

import android.content.Context
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.view.View
import info.cd120.app.doctor.AppHelper
import info.cd120.app.doctor.R
import info.cd120.app.doctor.base.BaseNoTitleActivity
import info.cd120.app.doctor.lib_module.data.QueryBaseInfoRes
import info.cd120.app.doctor.lib_module.glide.ImageLoader
import info.cd120.app.doctor.login.IntroduceInfoActivity
import info.cd120.app.doctor.utils.StatusBarUtil
import kotlinx.android.synthetic.main.activity_occupation_detail_layout.*

class OccupationDetailActivity :BaseNoTitleActivity(){
    companion object {
        fun start(context: Context, data: QueryBaseInfoRes) {
            val intent = Intent(context, OccupationDetailActivity::class.java)
            // The key must match the one mData reads back; getParcelableExtra there requires the
            // object to travel as a Parcelable.
            intent.putExtra("data", data)
            context.startActivity(intent)
        }
    }

    // Precondition: the activity is launched through start, so the "data" extra is present when
    // init reads its fields.
    private val mData by lazy {
        intent.getParcelableExtra<QueryBaseInfoRes>("data")
    }

    private val docBean by lazy {
        AppHelper.getUserInfo()
    }

    override fun initView() {
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.c32B9AA))
        StatusBarUtil.setLightStatusBar(this, false, false)
        tvTitle.text = "职业资料详情"
        flBack.setOnClickListener {
            onBackPressed() }

        sample.setOnClickListener {
            IntroduceInfoActivity.launch(mThis)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_occupation_detail_layout

    override fun init() {
        occupation_card_type_Right.text = mData.credentialsTypeName
        occupation_card_num_Right.text = mData.credentialsNo
        // Only the exact code "student" takes the student branch; every other value, null
        // included, takes the else branch.
        when(docBean.getDoctorLoginInfo().doctorTypeCode){
            "student"->{
                // Student accounts hide the cl_type row and use student-card labels for the number
                // and the image.
                cl_type.visibility=View.GONE
                occupation_certificate_number.text="学生证编号"
                update.text="学生证"
            }
            else->{
                // All other doctor types show cl_type and label the number and image as the
                // practice certificate.
                cl_type.visibility=View.VISIBLE
                occupation_certificate_number.text="执业证书编号"
                update.text="执业证书第二页"
            }
        }
        occupation_certificate_type_right.text=mData.certificateTypeName
        occupation_certificate_number_right.text = mData.certificateNum
        ImageLoader.loadImage(mThis,mData.certificateImage,updateSrc)
        pecialtyEdit.text = mData.profession
        introduceEdit.text = mData.introduction
    }
}
