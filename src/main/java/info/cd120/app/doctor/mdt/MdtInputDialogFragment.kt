/*
 * Dialog fragment that collects free text; its "tag" and "content" arguments set the title, a 500-
 * or 1000-character limit and any starting text. onCreateView reads the arguments, pre-fills the
 * text and attaches a watcher that updates the character counter after each edit. Submitting
 * non-empty text passes the text and the tag to the registered OnDialogListener and closes the
 * dialog. For tag "final", a confirmation alert appears first, and the listener is called only if
 * the user confirms. onStart stretches the window to the full screen width on a transparent
 * background.
 */
package info.cd120.app.doctor.mdt

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.DialogFragment
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import info.cd120.app.doctor.R
import info.cd120.app.doctor.lib_module.utils.ToastUtils
import info.cd120.app.doctor.lib_module.utils.dialog.HytDialogUtilities

class MdtInputDialogFragment : DialogFragment() {
    private var mContent: String? = null
    private var mSubmit: TextView? = null
    private var cancel: TextView? = null
    private var title: TextView? = null

    /**
     * Filled from the "tag" argument in onCreateView; a null or unknown tag falls into the else
     * branches, which use the 1000-character limit.
     */
    var vTag: String? = null
        private set
    var current: TextView? = null
        private set
    var input: EditText? = null
        private set

    /**
     * May remain null; submit and cancel still close the dialog without it.
     */
    internal var mListener: OnDialogListener? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dialog.requestWindowFeature(STYLE_NO_TITLE)
        val view = inflater.inflate(R.layout.mdt_input_dialog_layout, container, false)
        vTag = arguments?.getString("tag")
        mContent = arguments?.getString("content")
        input = view.findViewById(R.id.input)
        cancel = view.findViewById(R.id.cancel)
        mSubmit = view.findViewById(R.id.submit)
        current = view.findViewById(R.id.current)
        title = view.findViewById(R.id.title)
        input?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            @SuppressLint("SetTextI18n")
            override fun afterTextChanged(editable: Editable?) {
                // Length of the whole text; for example, typing the 37th character in an
                // "editFinalResult" dialog shows 37/1000.
                val count = editable?.length
                when (vTag) {
                    "editPatientMedical" -> {
                        if (count!! <= 500) {
                            // Posted rather than applied at once, so the counter update runs after
                            // the current edit callback returns.
                            Handler().post { current?.setText("$count/500") }
                        } else {
                            ToastUtils.makeShort("字数超限!")
                        }
                    }
                    "editFinalResult" -> {
                        if (count!! <= 1000) {
                            Handler().post { current?.setText("$count/1000") }
                        } else {
                            ToastUtils.makeShort("字数超限!")
                        }
                    }
                    "addPatientMedical" -> {
                        if (count!! <= 500) {
                            Handler().post { current?.setText("$count/500") }
                        } else {
                            ToastUtils.makeShort("字数超限!")
                        }
                    }
                    else -> {
                        if (count!! <= 1000) {
                            Handler().post { current?.setText("$count/1000") }
                        } else {
                            ToastUtils.makeShort("字数超限!")
                        }
                    }
                }

            }
        })
        // The watcher is already attached, so this setText posts a counter update; that update
        // runs after the synchronous "0/..." set below, and a 120-character pre-fill ends up
        // showing 120/500.
        if (mContent != null && mContent!!.isNotEmpty()) {
            input!!.setText(mContent)
            // Puts the cursor after the pre-filled text.
            input!!.setSelection(mContent!!.length)
        }
        // Each tag sets the LengthFilter maximum and the starting counter; the else branch leaves
        // the layout's own title.
        when (vTag) {
            "editPatientMedical" -> {
                title?.setText("病人资料")
                input?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(500))// 限制输入的长度
                current?.setText("0/500")
            }
            "editFinalResult" -> {
                title?.setText("会诊结论")
                input?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(1000))// 限制输入的长度
                current?.setText("0/1000")
            }
            "addPatientMedical" -> {
                title?.setText("病人资料")
                input?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(500))// 限制输入的长度
                current?.setText("0/500")
            }
            else -> {
                input?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(1000))// 限制输入的长度
                current?.setText("0/1000")
            }

        }
        mSubmit!!.setOnClickListener {
            // Empty text is ignored: the dialog stays open and the listener is not called.
            if (input!!.text.toString().isNotEmpty()) {
                if (vTag == "final") {
                    // Keeps the input dialog from being cancelled while the confirmation alert is
                    // shown.
                    dialog.setCancelable(false)
                    HytDialogUtilities.show(inflater.context, "", false, "本次会诊结论确认提交后不可修改，是否继续？", "确定",
                            DialogInterface.OnClickListener { alertDialog, which ->
                                dialog.dismiss()
                                alertDialog.dismiss()
                                // Reached only after confirmation; both dialogs are dismissed
                                // before the listener receives the text.
                                mListener?.onDialogClick(input!!.text.toString(), vTag)
                            },
                            "取消", DialogInterface.OnClickListener { alertDialog, which ->
                        alertDialog.dismiss()
                    })
                } else {
                    // Tags other than "final" report at once, then close.
                    mListener?.onDialogClick(input!!.text.toString(), vTag)
                    dialog.dismiss()
                }

            }
        }
        // Closes without calling the listener.
        cancel!!.setOnClickListener { dialog.dismiss() }
        return view
    }

    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            // Transparent window background, so only the inflated layout's own drawing shows.
            dialog.window.setBackgroundDrawable(ColorDrawable(0x00000000))
            val dm = DisplayMetrics()
            activity!!.windowManager.defaultDisplay.getMetrics(dm)
            // Full display width from the host activity; the height stays at the window's current
            // setting.
            dialog.window.setLayout(dm.widthPixels, dialog.window.attributes.height)
        }
    }

    fun setOnDialogListener(dialogListener: OnDialogListener) {
        mListener = dialogListener
    }

    /**
     * A fun interface, so callers can pass a lambda; the vTag argument lets one listener tell
     * which kind of dialog submitted.
     */
    fun interface OnDialogListener {
        fun onDialogClick(content: String?, vTag: String?)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
