/*
 * Shows the signed-in doctor's profile. init registers a handler for QueryBaseInfoRes on mHttp and
 * then posts a QueryBaseInfoReq. When a response arrives, the handler stores it in mData and fills
 * the portrait and the text rows. The row click set up in initView reads mData, so it opens the
 * occupation detail screen only after a response has been stored; until then it shows a toast.
 */
package info.cd120.app.doctor.mine

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.support.v4.content.ContextCompat
import info.cd120.app.doctor.AppHelper
import info.cd120.app.doctor.R
import info.cd120.app.doctor.base.BaseNoTitleActivity
import info.cd120.app.doctor.lib_module.data.QueryBaseInfoReq
import info.cd120.app.doctor.lib_module.data.QueryBaseInfoRes
import info.cd120.app.doctor.lib_module.glide.ImageLoader
import info.cd120.app.doctor.utils.StatusBarUtil
import kotlinx.android.synthetic.main.activity_mineinfo_layout.*

@SuppressLint("Registered")
class MineInfoActivity :BaseNoTitleActivity(){
    companion object {
        fun start(context: Context) {
            val intent = Intent(context, MineInfoActivity::class.java)
            context.startActivity(intent)
        }
    }

    private val docBean by lazy {
        AppHelper.getUserInfo()
    }

    override fun initView() {
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.c32B9AA))
        StatusBarUtil.setLightStatusBar(this, false, false)
        tvTitle.text = "我的资料"
        flBack.setOnClickListener {
            onBackPressed() }

        onLineCl.setOnClickListener {
            // mData stays null until the handler registered in init has received a response.
            if (mData != null)
                OccupationDetailActivity.start(mThis,mData!!)
            else
                centerToast("请完善相关数据填写")
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_mineinfo_layout

    private var mData: QueryBaseInfoRes? = null

    override fun init() {
        // The handler is registered before request() posts the query.
        mHttp.of(QueryBaseInfoRes::class.java).subscribe{
            mData = it
            ImageLoader.loadImage(mThis,it.portrait,R.drawable.icon_doc_default_new,mine_info_head_iv)
            mine_info_name_Right.text = it.doctorName
            // Only "1" maps to male; any other value, including null, shows female.
            mine_info_sex_Right.text = if(it.gender == "1") "男" else "女"
            // Numbers shorter than 11 characters, empty or null leave the phone row as the layout
            // set it.
            if (it.phoneNum?.isNotEmpty() == true&&
                    it.phoneNum!!.length>=11 ){
                // Group the phone number as 3-4-4 digits
                val strBuffer = StringBuffer(it.phoneNum!!)
                // Example: "12345678901" becomes "123 45678901" after this insert.
                strBuffer.insert(3," ")
                // Index 8 counts the space just inserted, so "123 45678901" becomes "123 4567
                // 8901".
                strBuffer.insert(8," ")
                mine_info_phone_Right.text = strBuffer
            }
            mine_info_card_Right.text = it.credentialsNo
            mine_info_his_Right.text = it.organName
            mine_info_dept_Right.text = it.deptName
            mine_info_level_Right.text = it.titleName

        }
        request()
    }

    private fun request() {
        mHttp.post(QueryBaseInfoReq())
    }
}
