/*
 * Implements the pickerview IPickerDialog hooks. onCreate builds a bottom dialog with a bar of
 * cancel, title and confirm above picker.view, and showDialog shows it. The title and button views
 * are exposed read-only so callers can style them. They stay null until onCreate has run, and
 * showDialog does nothing before then.
 */
package info.cd120.app.doctor.view

import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import org.jaaksi.pickerview.dialog.IPickerDialog
import org.jaaksi.pickerview.picker.BasePicker

/**
 * The bottom dialog the app's option pickers show in: cancel, title and confirm over the wheels.
 */
class PickerDialog : IPickerDialog {
    private var dialog: Dialog? = null
    var titleView: TextView? = null
        private set
    var btnCancel: View? = null
        private set
    var btnConfirm: View? = null
        private set

    override fun onCreate(picker: BasePicker) {
        val context = picker.context
        val bar = LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL }
        val pad = (12 * context.resources.displayMetrics.density).toInt()
        fun button(text: String) = TextView(context).apply { this.text = text; setPadding(pad, pad, pad, pad) }
        btnCancel = button("取消").also { bar.addView(it) }
        // Width 0 with weight 1 gives the title all the room left between the two buttons.
        titleView = TextView(context).apply { gravity = Gravity.CENTER }
            .also { bar.addView(it, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)) }
        btnConfirm = button("确定").also { bar.addView(it) }
        val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        root.addView(bar)
        root.addView(picker.view)
        val d = Dialog(context)
        // Android requires window features to be requested before setContentView.
        d.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE)
        d.setContentView(root)
        d.window?.setGravity(Gravity.BOTTOM)
        d.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        btnCancel!!.setOnClickListener { d.dismiss() }
        // onConfirm runs before dismiss, so the picker's selection is delivered while the dialog
        // is still open; cancel only dismisses.
        btnConfirm!!.setOnClickListener {
            picker.onConfirm()
            d.dismiss()
        }
        dialog = d
    }

    override fun showDialog() {
        dialog?.show()
    }
}
