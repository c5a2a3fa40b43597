/*
 * Builds and shows standard AlertDialogs for confirmations, simple alerts and permission prompts,
 * so callers do not repeat builder code. Each call creates and shows a new dialog at once and
 * returns nothing, so callers cannot dismiss it later. Button clicks go to the listeners the
 * caller passes, except in the built-in negative buttons and the settings button of the permission
 * alert.
 */
package info.cd120.app.doctor.lib_module.utils

import android.content.Context
import android.content.DialogInterface
import android.support.v7.app.AlertDialog

object DialogUtils {

    /**
     * The cancelable default of true lets back and outside taps close the dialog. A null
     * cancelClick still shows the negative button, which just closes the dialog.
     */
    fun show(ctx: Context,
             title: String,
             content: String,
             positiveText: String,
             click: DialogInterface.OnClickListener,
             negativeText: String,
             cancelClick: DialogInterface.OnClickListener?,
             cancelable: Boolean = true) {
        AlertDialog.Builder(ctx)
            .setTitle(title)
            .setMessage(content)
            .setCancelable(cancelable)
            .setPositiveButton(positiveText, click)
            .setNegativeButton(negativeText, cancelClick)
            .show()
    }

    /**
     * Delegates to the four-argument overload with a fixed positive label, so both overloads share
     * one title and one negative button.
     */
    fun showAlert(context: Context, content: String, positiveOnClick: DialogInterface.OnClickListener) {
        showAlert(context, content, "确定", positiveOnClick)
    }

    fun showAlert(context: Context, content: String, positiveText: String, positiveOnClick: DialogInterface.OnClickListener) {
        AlertDialog.Builder(context)
            .setTitle("温馨提示")
            .setMessage(content)
            .setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }
            .setPositiveButton(positiveText, positiveOnClick)
            .show()
    }


    /**
     * Its positive button opens the system settings through SystemUtils.goSetting and then
     * dismisses the dialog. It takes no listener, so the caller is not told what the user chose.
     */
    fun showPermissionAlert(context: Context, content: String) {
        AlertDialog.Builder(context)
            .setTitle("温馨提示")
            .setMessage(content)
            .setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }
            .setPositiveButton("去打开") { dialog, _ ->
                SystemUtils.goSetting(context)
                dialog.dismiss()
            }
            .show()
    }
}
