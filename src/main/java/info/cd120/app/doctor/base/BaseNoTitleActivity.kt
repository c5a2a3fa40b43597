/*
 * Activity base without a title bar. onCreate sets the subclass layout, prepares a reusable custom
 * toast, then calls initView and init in that order. centerToast reuses one Toast and one inflated
 * view, only swapping the text.
 */
package info.cd120.app.doctor.base

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import info.cd120.app.doctor.R
import info.cd120.app.doctor.lib_module.base.BaseActivity

abstract class BaseNoTitleActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initToast()
        // initToast runs before initView and init so subclasses can call centerToast from either.
        initView()
        init()
    }

    ///////////////////////////////////////
    // Toast
    ///////////////////////////////////////

    private var toast: Toast? = null
    private var tostView: View? = null
    private var text: TextView? = null

    private fun initToast() {

        toast = Toast(mThis as Context)
        tostView = LayoutInflater.from(this).inflate(R.layout.view_toast_custom, null)
        text = tostView!!.findViewById(R.id.toastTv) as TextView
    }

    fun centerToast(str: String) {
        text?.text = str
        // The toast sits at the center, shifted 20 pixels down.
        toast!!.setGravity(Gravity.CENTER, 0, 20)//设置在屏幕正中央显示
        toast!!.duration = Toast.LENGTH_SHORT//显示时间
        toast!!.view = tostView
        toast!!.show()
    }


    abstract fun getLayoutId(): Int

    abstract fun initView()

    abstract fun init()

}
