/*
 * Shows a dialog that asks the user for text and passes it back through the listener. showWithText
 * stores the starting text, then shows the dialog. initView later fills the field with that text
 * and keeps a character count in the title. The right button hands the text to listener and closes
 * the dialog. The left button only closes it.
 */
package info.cd120.app.doctor.lib_module.utils.dialog

import android.support.v7.app.AppCompatActivity
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import info.cd120.app.doctor.lib_module.R

/**
 * 输入弹窗
 */
class InputDialog : BaseDialogFragment() {
    var listener: InputDialogClickListener? = null

    /**
     * Starts empty, so calling show without showWithText opens the dialog with a blank field.
     */
    private var mText = ""

    override fun getLayoutID() = R.layout.dialog_input_view

    var input: EditText? = null
        private set
    private lateinit var left: TextView
    private lateinit var right: TextView
    private lateinit var title: TextView

    override fun initView(v: View) {
        title = v.findViewById<View>(R.id.title) as TextView
        left = v.findViewById<View>(R.id.left) as TextView
        right = v.findViewById<View>(R.id.right) as TextView
        input = v.findViewById<View>(R.id.content) as EditText
        input?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // The title shows the current length against 500. For example, 12 typed characters
                // give "请输入(12/500)".
                title.text = "请输入(${s.length}/500)"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        // Posted so the text is set after the view is laid out. The cursor then goes to the end,
        // after the last prefilled character.
        input?.post {
            input?.setText(mText)
            input?.setSelection(mText.length)
        }

        left.setOnClickListener {
            dismiss()
        }

        right.setOnClickListener {
            // If no listener is set, the text is discarded, but the dialog still closes.
            listener?.onPositive(input?.text.toString())
            dismiss()
        }
    }

    /**
     * Shows the dialog from [activity] with [text] prefilled in the input
     */
    fun showWithText(activity: AppCompatActivity, text: String) {
        // Must be set before show, because initView reads mText when the view is built.
        mText = text
        show(activity)
    }
}
