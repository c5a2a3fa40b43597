/*
 * Displays a static introduction screen with its status bar tinted R.color.c32B9AA and a back
 * control. launch starts it from any context, and init has nothing to load.
 */
package info.cd120.app.doctor.login

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.widget.FrameLayout
import info.cd120.app.doctor.R
import info.cd120.app.doctor.base.BaseNoTitleActivity
import info.cd120.app.doctor.utils.StatusBarUtil

@SuppressLint("Registered")
class IntroduceInfoActivity : BaseNoTitleActivity() {
    override fun initView() {
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.c32B9AA))
        StatusBarUtil.setLightStatusBar(this, false, false)

        // The back control delegates to onBackPressed, so it acts the same as the system back key.
        findViewById<FrameLayout>(R.id.flBack)
            .setOnClickListener {
                onBackPressed()
            }
    }

    override fun getLayoutId(): Int = R.layout.activity_introduce_info_layout

    override fun init() {

    }

    companion object {
        fun launch(context: Context){
            val intent = Intent(context,IntroduceInfoActivity::class.java)
            context.startActivity(intent)
        }
    }
}
