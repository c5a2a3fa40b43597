/*
 * Shows a slider-puzzle check inside a dialog. It requests a puzzle image pair for the phone
 * passed to newDialog and draws it in the slide view. When the user releases the slider, it posts
 * the offset together with the code, the phone and the latest bizSeq. A successful result closes
 * the dialog and hands the result to the listener from setListener. A failed result shows a tip
 * for two seconds, then either fetches a new puzzle or resets the slider. The HTTP dispatcher and
 * pending Handler callbacks are released in onDestroy.
 */
package info.cd120.app.doctor.view

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import info.cd120.app.doctor.R
import info.cd120.app.doctor.dialog.BaseDialogFragment
import info.cd120.app.doctor.lib_module.data.SlideReq
import info.cd120.app.doctor.lib_module.data.SliderData
import info.cd120.app.doctor.lib_module.data.ValidateReq
import info.cd120.app.doctor.lib_module.data.ValidateRes
import info.cd120.app.doctor.lib_module.http.DataObserver
import info.cd120.app.doctor.lib_module.http.HttpDispatcher
import info.cd120.app.doctor.utils.DipUtils
import kotlinx.android.synthetic.main.user_lib_validate_dialog.*

class ValidateDialog : BaseDialogFragment(), DataObserver {
    private val mHttp by lazy { HttpDispatcher(this) }
    private val mCode by lazy { arguments?.getString("code") }
    private val mPhone by lazy { arguments?.getString("phone") }
    // Holds the bizSeq of the most recent puzzle. It stays empty until the first SliderData
    // arrives and is sent with every ValidateReq.
    private var mGen = ""
    private var mListener: ((ValidateRes) -> Unit)? = null
    private val mHandler = Handler()

    fun setListener(listener: (ValidateRes) -> Unit) {
        this.mListener = listener
    }

    override fun onCreate() {
        setStyle(STYLE_NO_TITLE, R.style.Theme_Light_NoTitle_Dialog)
    }

    override fun getLayoutID(): Int {
        return R.layout.user_lib_validate_dialog
    }

    override fun onStart() {
        super.onStart()
        dialog?.setCanceledOnTouchOutside(false)
        val window = dialog!!.getWindow()
        // The dialog width is the screen width minus this padding on each side; if the padding
        // comes to 60 px on a 1080 px screen, the width is 960.
        val padding = DipUtils.dip2px(mThis, 20f)
        val screenWidth = resources.displayMetrics.widthPixels
        val layoutParams = window!!.attributes
        layoutParams.width = screenWidth - padding * 2
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = layoutParams
    }

    override fun initEvent() {
        // An empty click listener makes the loading overlay clickable, so taps on it do not reach
        // the views underneath.
        loading_root.setOnClickListener {}
        validate.setResultListener(object : SlideValidateView.ResultListener {
            override fun onSlideEnd(offset: Float) {
                // The fractional part of the slide offset is dropped before it is sent.
                mHttp.post(ValidateReq(mCode, mPhone, offset.toInt(), mGen))
            }
        })
        refresh.setOnClickListener { getImg() }
        close.setOnClickListener { dismiss() }
        mHttp.of(SliderData::class.java).subscribe {
            mGen = it.bizSeq
            val data = SlideValidateView.Data(it.bgImage, it.sliderImage, it.initX, it.initY)
            data.sliderHeight = it.sliderHeight
            data.sliderWidth = it.sliderWidth
            validate.setData(data)
        }
        mHttp.of(ValidateRes::class.java).subscribe {
            if (it.isSuccess) {
                dismiss()
                mListener?.invoke(it)
            } else if (it.isReFresh) {
                tip.text = "请控制拼图与缺口部分对齐"
                mHandler.postDelayed({
                    tip.text=""
                    getImg()
                }, 2000)
            } else {
                tip.text = "请控制拼图与缺口部分对齐"
                mHandler.postDelayed({
                    tip.text=""
                    validate.initial()
                }, 2000)
            }
        }
        getImg()
    }

    fun getImg() {
        // Requests a puzzle sized to the screen width minus 70dp; the response arrives through the
        // SliderData subscription.
        mHttp.post(SlideReq(mPhone, resources.displayMetrics.widthPixels - DipUtils.dip2px(mThis,70f)))
    }

    override fun tokenError() {

    }

    override fun showLoading() {
        loading_root.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        loading_root.visibility = View.GONE
    }

    override fun showError(error: String?) {
        tip.text=error
    }

    override fun onDestroy() {
        super.onDestroy()
        mHttp.dispose()
        // Drops any pending tip-reset callbacks so that they do not touch views after the dialog
        // is destroyed.
        mHandler.removeCallbacksAndMessages(null)
    }

    companion object {
        /**
         * The code and phone are stored in the arguments Bundle and read lazily on first use.
         */
        fun newDialog(code: String, phone: String): ValidateDialog {
            val dialog = ValidateDialog()
            val args = Bundle()
            args.putString("code", code)
            args.putString("phone", phone)
            dialog.arguments = args
            return dialog
        }
    }
}
