/*
 * Refund request screen that fills mDatas with six identical entries and opens
 * RefundApplicationDialog when reasonTv is tapped. Whatever value the dialog reports through its
 * callback is only logged.
 */
package info.cd120.app.doctor.online

import android.util.Log
import android.widget.TextView

import info.cd120.app.doctor.R
import info.cd120.app.doctor.lib_module.base.BaseTitleActivity
import info.cd120.app.doctor.utils.RefundApplicationDialog

class RefundApplicationActivity : BaseTitleActivity() {
    private val mDatas by lazy { ArrayList<String>() }
    /**
     * A single dialog instance is created with the activity and shown again on every tap.
     */
    val log = RefundApplicationDialog.newInstance()
    override fun getLayoutId() = R.layout.activity_refund_application

    override fun getHeaderText() = "退款申请"

    override fun init() {
        mDatas.add("退款申请")
        mDatas.add("退款申请")
        mDatas.add("退款申请")
        mDatas.add("退款申请")
        mDatas.add("退款申请")
        mDatas.add("退款申请")
        findViewById<TextView>(R.id.reasonTv).setOnClickListener {
            log.show(supportFragmentManager, "")
        }
        log.setCallBackChangelistener(object : RefundApplicationDialog.CallBackChangelistener {
            override fun checkValue(msg: String) {
                Log.d("value", msg)
            }

        })
    }

    /**
     * Returns the same list instance that init filled, not a copy.
     */
    fun getMsg(): ArrayList<String>? {
        return mDatas
    }

    companion object
}
