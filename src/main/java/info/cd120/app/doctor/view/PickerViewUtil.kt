/*
 * Sets the process-wide defaults for the picker library by writing static fields on PickerView,
 * BasePicker and DefaultCenterDecoration. This affects every picker created afterwards, not just
 * the returned dialog. Item sizes, colours, padding and divider style are all fixed here, and the
 * global dialog creator is replaced so that pickers use the PickerDialog made at the start.
 */
package info.cd120.app.doctor.view

import android.content.Context
import android.graphics.Rect
import android.support.v4.content.ContextCompat

import info.cd120.app.doctor.R
import info.cd120.app.doctor.utils.DipUtils

import org.jaaksi.pickerview.dialog.IGlobalDialogCreator
import org.jaaksi.pickerview.picker.BasePicker
import org.jaaksi.pickerview.widget.DefaultCenterDecoration
import org.jaaksi.pickerview.widget.PickerView

class PickerViewUtil {

    companion object {
        fun initPerfectPersonType(context: Context): PickerDialog {
            val pickerView = PickerDialog()
            PickerView.sDefaultVisibleItemCount = 5
            PickerView.sDefaultItemSize = 50
            PickerView.sDefaultIsCirculation = false
            PickerView.sOutTextSize = 18
            PickerView.sCenterTextSize = 20
            PickerView.sCenterColor = ContextCompat.getColor(context, R.color.c_03081A)
            PickerView.sOutColor = ContextCompat.getColor(context, R.color.c_989EB4)
            // 自定义当前的弹窗样式
            BasePicker.sDefaultDialogCreator = object : IGlobalDialogCreator {
                // Every picker built after this call reuses this one dialog instance instead of
                // getting a new one.
                override fun create(it: Context): PickerDialog {
                    return pickerView
                }
            }
            // 20dp converted to pixels and used as padding on all four sides.
            val margin = DipUtils.dip2px(context, 20f)
            val rect = Rect(margin, margin, margin, margin)
            BasePicker.sDefaultPaddingRect = rect
            // 设置背景色
            BasePicker.sDefaultPickerBackgroundColor = -0x1
            // 设置 分割线的宽高
            DefaultCenterDecoration.sDefaultLineWidth = 1f
            // 设置分割线颜色
            DefaultCenterDecoration.sDefaultLineColor = ContextCompat.getColor(context, R.color.c_EBEDF5)
            // 设置分割线 margin，上下 margin < 0 线就向内侧缩
            val lineMargin = DipUtils.dip2px(context, 10f)
            // Negated below, so the top and bottom margins become -2dp and pull the divider lines
            // inward.
            val lineMarginTB = DipUtils.dip2px(context, 2f)
            DefaultCenterDecoration.sDefaultMarginRect = Rect(
                lineMargin,
                -lineMarginTB,
                lineMargin,
                -lineMarginTB
            )
            return pickerView
        }
    }
}
