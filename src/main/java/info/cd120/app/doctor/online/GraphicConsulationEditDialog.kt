/*
 * Shows a dialog with a title, one text field and up to two buttons, all configured through a
 * Builder whose build() hands itself to a new dialog instance. When BaseDialogFragment calls
 * initEvent, the dialog reads the builder's values to set cancelability, the title, the field's
 * input kind, and which buttons and dividers appear. A watcher on the field caps input at 200
 * characters and shows the current length. The positive button passes the field's text to the
 * caller's listener.
 */
package info.cd120.app.doctor.online

import android.support.v4.app.DialogFragment
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.react.bridge.UiThreadUtil
import info.cd120.app.doctor.R
import info.cd120.app.doctor.dialog.BaseDialogFragment
import info.cd120.app.doctor.lib_module.utils.ToastUtils

class GraphicConsulationEditDialog : BaseDialogFragment() {
    /**
     * Holds a reference to the builder, not a copy, so setter calls made on that builder after
     * build() but before initEvent still take effect.
     */
    private lateinit var builder: Builder

    override fun getLayoutID(): Int {
        return R.layout.graphic_consulation_edit_dialog_layout
    }

    fun interface PositiveClickListener {
        fun callBack(text: String, dialog: DialogFragment?)
    }

    /**
     * Fields can be read inside the module but change only through the builder's own setters.
     * Unset values keep the defaults declared here, such as an empty title and cancelable true.
     */
    class Builder {
        internal var title: CharSequence = ""
            private set
        internal var message: CharSequence? = null
            private set
        internal var positiveText: CharSequence? = null
            private set
        internal var negativeText: CharSequence? = null
            private set
        internal var positiveClickListener: PositiveClickListener? = null
            private set
        internal var negativeClickListener: ((GraphicConsulationEditDialog) -> Unit)? = null
            private set
        internal var cancelable: Boolean = true
            private set

        /**
         * Colors are resolved with ContextCompat.getColor in initEvent, so these hold color
         * resource IDs, not ARGB values.
         */
        internal var negativeTextColor: Int = 0
            private set
        internal var positiveTextColor: Int = 0
            private set
        internal var keyBodType: Int = 0
            private set

        /**
         * @param keyBodType 0为多行文本输入 1为数字输入
         */
        fun setKeyBodType(keyBodType: Int): Builder {
            // Values other than 0 and 1 leave the field's input type as the layout defines it.
            this.keyBodType = keyBodType
            return this
        }

        fun setTitle(title: CharSequence): Builder {
            this.title = title
            return this
        }

        fun setMessage(message: CharSequence): Builder {
            this.message = message
            return this
        }

        fun setPositiveButton(
            positiveText: CharSequence,
            clickListener: PositiveClickListener?
        ): Builder {
            this.positiveText = positiveText
            this.positiveClickListener = clickListener
            return this
        }

        fun setPositiveTextColor(
            positiveTextColor: Int
        ): Builder {
            this.positiveTextColor = positiveTextColor
            return this
        }


        fun build(): GraphicConsulationEditDialog {
            // Each call creates a new dialog that shares this same builder.
            return GraphicConsulationEditDialog().apply {
                this.builder = this@Builder
            }
        }
    }

    override fun initEvent() {
        // A dialog the system recreates (rotation, process restore) has no builder and closes.
        if (!::builder.isInitialized) return dismiss()
        isCancelable = builder.cancelable
        view!!.findViewById<TextView>(R.id.title_tv).apply {
            this.text = builder.title
        }
        when (builder.keyBodType) {
            0 -> {
                view!!.findViewById<EditText>(R.id.text).apply {
                    this.inputType = InputType.TYPE_CLASS_TEXT
                }
                view!!.findViewById<EditText>(R.id.text).apply {
                    this.setSingleLine(false)//创建多行输入框
                }
            }
            1 -> {
                view!!.findViewById<EditText>(R.id.text).apply {
                    this.inputType = InputType.TYPE_CLASS_NUMBER//限制只能输入0到9数字
                }
            }
        }

        view!!.findViewById<EditText>(R.id.text).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Runs for every edit, including the setText of the message at the end of initEvent.
            // Past 200 characters the tail beyond 200 is deleted, which fires this method again
            // with length 200 and updates the counter. For example, pasting up to 230 characters
            // shows the toast, cuts 30 and leaves the counter at 200.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s == null) {
                    throw NullPointerException()
                }
                if (s.length > 200) {
                    ToastUtils.center(mThis, "超出字数限制")
                    view!!.findViewById<EditText>(R.id.text).editableText.delete(200, s.length)
                } else {
                    UiThreadUtil.runOnUiThread(Runnable {
                        view!!.findViewById<TextView>(R.id.changeNumber).text =
                            s.length.toString()
                    })
                }
            }
        })

        //判断按钮是否显示
        val showNegative = !builder.negativeText.isNullOrEmpty()//左值
        val showPositive = !builder.positiveText.isNullOrEmpty()//右值
        // Either button turns on the button row and its top divider; with neither, both stay as
        // the layout leaves them.
        val showBtn = showPositive or showNegative//如果true，则显示分割线。
        if (showBtn) {
            view!!.findViewById<LinearLayout>(R.id.btn_group).visibility = View.VISIBLE
            view!!.findViewById<View>(R.id.line).visibility = View.VISIBLE
        }
        // The vertical divider between the buttons is needed only when both are shown.
        view!!.findViewById<View>(R.id.ver_line).visibility = if (showNegative && showPositive) {
            View.VISIBLE
        } else {
            View.GONE
        }
        if (showNegative) {
            view!!.findViewById<TextView>(R.id.left_btn).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.left_btn).text = builder.negativeText
            view!!.findViewById<TextView>(R.id.left_btn).setTextColor(
                ContextCompat.getColor(
                    context!!,
                    builder.negativeTextColor
                )
            )
            // Without a listener the left button just dismisses; with one, dismissing is left to
            // the listener.
            view!!.findViewById<TextView>(R.id.left_btn).setOnClickListener {
                if (builder.negativeClickListener != null) {
                    builder.negativeClickListener?.invoke(this@GraphicConsulationEditDialog)
                } else {
                    this@GraphicConsulationEditDialog.dismiss()
                }
            }
        }
        if (showPositive) {
            view!!.findViewById<TextView>(R.id.right_btn).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.right_btn).text = builder.positiveText
            // Without a color set the button keeps the layout's text color.
            if (builder.positiveTextColor != 0) view!!.findViewById<TextView>(R.id.right_btn).setTextColor(
                ContextCompat.getColor(
                    context!!,
                    builder.positiveTextColor
                )
            )
            view!!.findViewById<TextView>(R.id.right_btn).setOnClickListener {
                // The listener gets the field's text as it is at click time and must dismiss the
                // dialog itself if needed; only without a listener does the click dismiss.
                if (builder.positiveClickListener != null) {
                    builder.positiveClickListener?.callBack(
                        view!!.findViewById<EditText>(R.id.text).text.toString(),
                        this
                    )
                } else {
                    this@GraphicConsulationEditDialog.dismiss()
                }

            }
        }
        // Set after the watcher is attached, so an initial message also updates the counter and is
        // cut to 200 characters if longer.
        view!!.findViewById<EditText>(R.id.text).setText(builder.message)

        // The cursor is placed after the text as it stands once any cut has been made.
        view!!.findViewById<EditText>(R.id.text).let { it.setSelection(it.text.length) }//将光标移至文字末尾

    }
}
