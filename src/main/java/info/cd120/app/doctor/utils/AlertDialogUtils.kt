/*
 * Builds and immediately shows support-library alert dialogs with a fixed title. The gentle
 * overloads chain down to a one-button dialog whose default click only dismisses it. The show
 * overloads chain down to a two-button dialog with positive and negative actions. Both kinds are
 * cancelable unless told otherwise.
 */
package info.cd120.app.doctor.utils

import android.content.Context
import android.content.DialogInterface
import android.support.v7.app.AlertDialog

object AlertDialogUtils {
    fun gentle(ctx: Context, content: CharSequence) = gentle(ctx, content, DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
    /**
     * Each gentle overload fills in one default and delegates, so every gentle call ends in the
     * five-parameter builder with the fixed title.
     */
    fun gentle(ctx: Context, content: CharSequence, click: DialogInterface.OnClickListener) = gentle(ctx, content, "确定", click)
    fun gentle(ctx: Context, content: CharSequence, btnText: String, click: DialogInterface.OnClickListener, cancelable: Boolean = true) {
        AlertDialog.Builder(ctx)
                .setTitle("温馨提示")
                .setCancelable(cancelable)
                .setMessage(content)
                .setPositiveButton(btnText, click)
                .show()
    }

    /**
     * Supplies the same fixed title and button labels as the gentle path, leaving only the message
     * and click handlers to the caller; cancelClick defaults to null.
     */
    fun show(ctx: Context, content: CharSequence, click: DialogInterface.OnClickListener, cancelClick: DialogInterface.OnClickListener? = null, cancelable: Boolean = true) =
            show(ctx,
                    "温馨提示",
                    content,
                    "确定",
                    click,
                    "取消",
                    cancelClick,
                    cancelable)

    fun show(ctx: Context, title: String, content: CharSequence, positiveText: String, click: DialogInterface.OnClickListener,
             negativeText: String = "取消", cancelClick: DialogInterface.OnClickListener? = null, cancelable: Boolean = true) {
        AlertDialog.Builder(ctx)
                .setTitle(title)
                .setMessage(content)
                .setCancelable(cancelable)
                .setPositiveButton(positiveText, click)
                .setNegativeButton(negativeText, cancelClick)
                .show()
    }
}
