/*
 * Shows a dialog with a title, one input field and up to two bottom buttons, configured through
 * the nested `Builder`. The setters store values and return the builder for chaining. `build()`
 * hands the builder to a new dialog, and `initEvent` reads it to set cancelability, the title, the
 * keyboard type, and each button's visibility, text, color and click handler. The right button
 * passes the current input text and the dialog to a `PositiveClickListener`. A button with no
 * listener simply dismisses the dialog.
 */
package info.cd120.app.doctor.online

import android.support.annotation.ColorRes
import android.support.v4.app.DialogFragment
import android.support.v4.content.ContextCompat
import android.text.InputType
import android.view.View

import info.cd120.app.doctor.R
import info.cd120.app.doctor.dialog.BaseDialogFragment
import kotlinx.android.synthetic.main.graphic_consulation_dialog_layout.*

/**
 * @description：图文问诊输入框dialog
 */
class GraphicConsulationDialog : BaseDialogFragment() {

    // Set only by Builder.build(); a dialog the system recreates (rotation, process restore) has
    // none and closes.
    private lateinit var builder: Builder

    override fun getLayoutID(): Int = R.layout.graphic_consulation_dialog_layout

    override fun initEvent() {
        // `dismiss()` returns Unit, so this line closes the dialog and also skips the rest of the
        // setup. That setup would otherwise throw on reading the uninitialized builder.
        if (!::builder.isInitialized) return dismiss()
        isCancelable = builder.cancelable

        title_tv.text = builder.title
        // Any value other than 0 or 1 leaves the input type as the layout defines it.
        when (builder.keyBodType) {
            0 -> text.inputType = InputType.TYPE_CLASS_TEXT
            1 -> text.inputType = InputType.TYPE_CLASS_NUMBER
        }

        // A button counts as shown only when its text is non-null and non-empty. For example,
        // `setPositiveButton("", listener)` stores the listener but leaves the right button
        // hidden.
        val negativeShow = !builder.negativeText.isNullOrEmpty()
        val positiveShow = !builder.positiveText.isNullOrEmpty()
        val btnShow = positiveShow || negativeShow
        // 底部按键根据有无数据设置是否显示
        if (btnShow) {
            // These views are only ever made visible here. When neither button has text, they keep
            // whatever visibility the layout gives them.
            btn_group.visibility = View.VISIBLE
            line.visibility = View.VISIBLE
        }
        // The divider between the buttons appears only when both buttons are shown. Otherwise it
        // is hidden.
        ver_line.visibility = if (negativeShow && positiveShow) View.VISIBLE else View.GONE

        if (negativeShow) {
            left_btn.visibility = View.VISIBLE
            left_btn.text = builder.negativeText
            left_btn.setTextColor(ContextCompat.getColor(context!!, builder.negativeTextColor))
            left_btn.setOnClickListener {
                // Falls back to `dismiss()` only when no listener is set. A supplied listener gets
                // the dialog and must close it itself if needed.
                builder.negativeClickListener?.invoke(this) ?: dismiss()
            }
        }
        if (positiveShow) {
            right_btn.visibility = View.VISIBLE
            right_btn.text = builder.positiveText
            // Without a color set the button keeps the layout's text color.
            if (builder.positiveTextColor != 0) right_btn.setTextColor(ContextCompat.getColor(context!!, builder.positiveTextColor))
            right_btn.setOnClickListener {
                // The input text is read at click time, not when the dialog opens. As on the left,
                // a non-null listener replaces the default dismiss.
                builder.positiveClickListener?.callBack(text.text.toString(), this) ?: dismiss()
            }
        }
    }

    // Collects the dialog's settings through chained setters. The dialog reads the stored values
    // only in `initEvent`.
    class Builder {
        /**
         *  这里用private修饰变量，配合internal修饰get方法达到只读的效果，
         *  另外，如果不配合internal使用，那么外部就无法访问属性，会报错，此时可用@JvmField或@JvmName("xxx")无法访问属性的时候用jvm相关的属性暴露属性。
         *  等同于java中的private + get方法
         */
        internal var keyBodType = 0
            private set

        internal var positiveText: CharSequence? = null
            private set

        internal var negativeText: CharSequence? = null
            private set

        /**
         * 左边按钮点击事件回调接口，数据dialog可传递回来
         *
         */
        internal var negativeClickListener: ((dialog: GraphicConsulationDialog) -> Unit)? = null
            private set

        /**
         * 右边按钮点击事件回调接口，数据dialog可传递回来
         */
        internal var positiveClickListener: PositiveClickListener? = null
            private set

        internal var title: CharSequence = ""
            private set

        internal var cancelable: Boolean = true
            private set

        @ColorRes
        internal var positiveTextColor = 0
            private set

        @ColorRes
        internal var negativeTextColor = 0
            private set

        /**
         * 设置输入框键盘类型
         *
         * @param keyBodType 0为文字，1为数字
         * @return Builder<br></br>
         */
        fun setKeyBodType(keyBodType: Int): Builder {
            // Any Int is stored, but `initEvent` acts only on 0 (text) and 1 (number).
            this.keyBodType = keyBodType
            return this
        }


        /**
         * 设置标题
         *
         * @param title 标题
         * @return Builder<br></br>
         */
        fun setTitle(title: CharSequence): Builder {
            this.title = title
            return this
        }

        /**
         * 设置右边按钮信息
         *
         * @param positiveText  右边按钮文字
         * @param clickListener 右边按钮点击事件
         * @return Builder<br></br>
         */
        fun setPositiveButton(positiveText: CharSequence,
                              clickListener: PositiveClickListener?): Builder {
            // `clickListener` may be null. In that case the right button still shows and just
            // dismisses the dialog.
            this.positiveText = positiveText
            this.positiveClickListener = clickListener
            return this
        }


        /**
         * 设置右边按钮文字颜色
         *
         * @param positiveTextColor 颜色资源
         * @return Builder<br></br>
         */
        fun setPositiveTextColor(@ColorRes positiveTextColor: Int): Builder {
            this.positiveTextColor = positiveTextColor
            return this
        }

    /**
     * Each call creates a new dialog that holds this same `Builder`, not a copy. That dialog reads
     * the builder's current values when `initEvent` runs.
     */
    fun build(): GraphicConsulationDialog {
        val uxDialog = GraphicConsulationDialog()
        uxDialog.builder = this

        return uxDialog
    }
}



    /**
     * 右边按钮点击事件回调
     */
    fun interface PositiveClickListener {
        /**
         * 获取输入框内容
         */
        fun callBack(content: String, dialog: DialogFragment)
    }


}
