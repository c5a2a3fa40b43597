/*
 * Dialog that collects an email address and passes it to a registered listener. Cancel only
 * dismisses. Confirm runs three checks in order: the text must not be empty, must have at most 255
 * characters, and must match REGEX_EMAIL. Each failure shows a toast and keeps the dialog open.
 * onStart sizes the window to three quarters of the screen width. The address reaches a caller
 * only if setOnDialogListener was called first.
 */
package info.cd120.app.doctor.mdt

import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import info.cd120.app.doctor.R
import info.cd120.app.doctor.lib_module.utils.dialog.BaseDialogFragment

import java.util.regex.Pattern

class EmaillDialogFragment : BaseDialogFragment(){
    fun setOnDialogListener(dialogListener:OnDialogListener){
        mListener = dialogListener
    }


    private val REGEX_EMAIL = "^[a-z0-9A-Z._%+-]+(\\|[a-z0-9A-Z._%+-]+)*\\|?[a-z0-9A-Z_]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$"



    private var mListener:OnDialogListener? = null

    override fun getLayoutID(): Int {
        return R.layout.mdt_emaill_dialogfragment_layout
    }

    override fun initView(v: View?) {
        v?.findViewById<TextView>(R.id.cancelTv)?.setOnClickListener {
            dismiss()
        }
        val confirmTv = v?.findViewById<TextView>(R.id.confirmTv)
        val emaillAddressEdit = v?.findViewById<EditText>(R.id.emaillAddressEdit)
        confirmTv?.setOnClickListener {
            if (emaillAddressEdit?.text.toString().isEmpty()){
                Toast.makeText(dialog?.context, "您未输入内容.", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (emaillAddressEdit?.text.toString().length>255){
                Toast.makeText(dialog?.context, "您输入的内容超过255个字符.", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if(!isEmail(emaillAddressEdit?.text.toString()))
            {
                Toast.makeText(dialog?.context, "您输入的邮箱格式不正确，请重新输入.", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // The dialog is dismissed before the listener runs, and the callback reads the address
            // from the view again.
            dismiss()
            mListener?.let {
                it.onDialogClick(
                    emaillAddressEdit?.text.toString()
                )
            }
        }
    }

    override fun onStart() {
        super.onStart()
        val dm = resources.displayMetrics
        //设置宽度
        val width = (dm.widthPixels * 0.75).toInt()
        dialog!!.window!!.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
    }


    interface OnDialogListener {
        fun onDialogClick(msg: String)
    }


    /**
     * 验证邮箱地址是否正确
     */
    fun isEmail(email: String): Boolean {
        // Pattern.matches compiles the regex on each call and needs the whole string to match.
        return Pattern.matches(REGEX_EMAIL, email)
    }

}
