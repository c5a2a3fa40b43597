/*
 * Shows a dialog with a title, an icon, a message and up to two buttons, all set through the
 * nested Builder. The Builder's setters store values in its fields. build() creates the fragment
 * and gives it the builder, and initEvent() later reads those fields to fill the inflated layout.
 * A message containing font tags is rendered as HTML. The button row appears only when at least
 * one button label is non-empty.
 */
package info.cd120.commoncomponent.dialog

import android.annotation.SuppressLint
import android.os.Build
import android.support.annotation.ColorRes
import android.support.v4.content.ContextCompat
import android.text.Html
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import info.cd120.app.doctor.R
import info.cd120.app.doctor.dialog.BaseDialogFragment

class UxUpdateDialog : BaseDialogFragment() {

    private lateinit var builder: Builder

    /**
     * Runs with the view already inflated; builder is assigned through Builder.build(), and a
     * dialog the system recreates (rotation, process restore) has none and closes.
     */
    @SuppressLint("RtlHardcoded")
    override fun initEvent() {
        // dismiss() returns Unit, so this both closes the dialog and ends setup early.
        if (!::builder.isInitialized) return dismiss()
        isCancelable = builder.cancelable
        view!!.findViewById<TextView>(R.id.title_tv).text = builder.title
        // setMessage must be called before the dialog is shown, or the !! throws. HTML rendering
        // needs both an opening and a closing font tag, so "Update <font color='red'>now</font>"
        // is parsed, while "<b>now</b>" is shown as literal text.
        if (builder.message!!.contains("<font") && builder.message!!.contains("</font>")) {
            view!!.findViewById<TextView>(R.id.text).apply {
                // The two-argument fromHtml overload exists only from API 24, so older devices use
                // the deprecated one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    text = Html.fromHtml(builder.message.toString(), Html.FROM_HTML_MODE_COMPACT)
                } else {
                    @Suppress("DEPRECATION")
                    text = Html.fromHtml(builder.message.toString())
                }
            }
        } else {
            view!!.findViewById<TextView>(R.id.text).text = builder.message
        }
        // Only the default 0 gives CENTER, and any other value gives LEFT, so
        // setTextGravity(Gravity.CENTER) (17) also aligns the text left.
        view!!.findViewById<TextView>(R.id.text).gravity = if (builder.textGravity == 0) Gravity.CENTER else Gravity.LEFT
        // The icon goes in the left drawable slot of the title, and a resId of 0 shows no icon.
        view!!.findViewById<TextView>(R.id.title_tv).setCompoundDrawablesWithIntrinsicBounds(builder.titleIconResId, 0, 0, 0)

        // An empty string counts as no button, the same as never calling the setter.
        val showNegative = !builder.negativeText.isNullOrEmpty()
        val showPositive = !builder.positiveText.isNullOrEmpty()
        val showBtn = showPositive || showNegative

        // This only turns the group and line on, so with no buttons they keep whatever visibility
        // the layout gives them.
        if (showBtn) {
            view!!.findViewById<LinearLayout>(R.id.btn_group).visibility = View.VISIBLE
            view!!.findViewById<View>(R.id.line).visibility = View.VISIBLE
        }
        // The vertical divider separates the two buttons, so it shows only when both are present.
        view!!.findViewById<View>(R.id.ver_line).visibility = if (showNegative && showPositive) View.VISIBLE else View.GONE

        if (showNegative) {
            view!!.findViewById<TextView>(R.id.left_btn).apply {
                visibility = View.VISIBLE
                text = builder.negativeText
                // Color defaults to 0, no resource: the button then keeps the layout's text color.
                if (builder.negativeTextColor != 0) setTextColor(ContextCompat.getColor(this@UxUpdateDialog.context!!, builder.negativeTextColor))
                setOnClickListener {
                    // A listener's invoke yields Unit, which is non-null, so dismiss() runs only
                    // when no listener was given. A listener has to dismiss the dialog itself if
                    // it should close.
                    builder.negativeClickListener?.invoke(this@UxUpdateDialog) ?: dismiss()
                }
            }

        }
        if (showPositive) {
            view!!.findViewById<TextView>(R.id.right_btn).apply {
                visibility = View.VISIBLE
                text = builder.positiveText
                if (builder.positiveTextColor != 0) setTextColor(ContextCompat.getColor(this@UxUpdateDialog.context!!, builder.positiveTextColor))
                setOnClickListener {
                    builder.positiveClickListener?.invoke(this@UxUpdateDialog) ?: dismiss()
                }
            }
        }
    }


    override fun getLayoutID(): Int = R.layout.ux_dialog_update

    class Builder {

        /**
         * 0 means centered text, and any other value means left-aligned.
         */
        internal var textGravity: Int = 0
            private set
        internal var titleIconResId: Int = R.drawable.ic_dialog_title_warn
            private set
        internal var title: CharSequence = "温馨提示"
            private set

        internal var message: CharSequence? = null
            private set
        internal var positiveText: CharSequence? = null
            private set
        internal var negativeText: CharSequence? = null
            private set
        /**
         * Listeners receive the dialog so they can dismiss it or use it.
         */
        internal var positiveClickListener: ((UxUpdateDialog) -> Unit)? = null
            private set
        internal var negativeClickListener: ((UxUpdateDialog) -> Unit)? = null
            private set

        /**
         * 0 is no resource and leaves the layout's text color unchanged.
         */
        @ColorRes
        internal var positiveTextColor: Int = 0
            private set

        @ColorRes
        internal var negativeTextColor: Int = 0
            private set

        /**
         * Copied to isCancelable, where false stops back-press and outside-touch dismissal.
         */
        internal var cancelable = true
            private set

        fun setTextGravity(gravity: Int): Builder {
            this.textGravity = gravity
            return this
        }

        fun setTitleIconRes(resId: Int): Builder {
            this.titleIconResId = resId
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

        /**
         * If clickListener is omitted, a click simply dismisses the dialog.
         */
        fun setPositiveButton(positiveText: CharSequence, clickListener: ((UxUpdateDialog) -> Unit)? = null): Builder {
            this.positiveText = positiveText
            this.positiveClickListener = clickListener
            return this
        }

        fun setNegativeButton(negativeText: CharSequence, clickListener: ((UxUpdateDialog) -> Unit)? = null): Builder {
            this.negativeText = negativeText
            this.negativeClickListener = clickListener
            return this
        }

        fun setPositiveTextColor(@ColorRes positiveTextColor: Int): Builder {
            this.positiveTextColor = positiveTextColor
            return this
        }

        fun setNegativeTextColor(@ColorRes negativeTextColor: Int): Builder {
            this.negativeTextColor = negativeTextColor
            return this
        }

        /**
         * The fragment holds this Builder by reference, not a copy. Setter calls made after
         * build() but before the dialog's view is set up still take effect.
         */
        fun build(): UxUpdateDialog {
            return UxUpdateDialog().apply { builder = this@Builder }
        }
    }

    companion object {

    }
}
