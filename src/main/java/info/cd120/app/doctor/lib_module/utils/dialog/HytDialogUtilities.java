/*
 * Static helpers that build a HytDialog and show it at once. The shorter show overloads forward to
 * the eight-argument version with the title visible. gently shows a fixed title and one confirm
 * button that dismisses the dialog.
 */
package info.cd120.app.doctor.lib_module.utils.dialog;

import android.content.Context;
import android.content.DialogInterface;

public class HytDialogUtilities {

    public static void gently(Context context, String message) {
        // The empty negative label with a null listener leaves the negative button unwired.
        show(context, "温馨提示", true, message, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, "", null);
    }

    public static void show(Context context, String title, String message, String positive, DialogInterface.OnClickListener onPositive) {
        show(context, title, true, message, positive, onPositive, "", null);
    }

    public static void show(Context context, String title, String message, String positive, DialogInterface.OnClickListener onPositive, String negative, DialogInterface.OnClickListener onNegative) {
        show(context, title, true, message, positive, onPositive, negative, onNegative);
    }

    public static void show(Context context, String title, boolean isShowTitle, String message, String positive, DialogInterface.OnClickListener onPositive, String negative, DialogInterface.OnClickListener onNegative) {
        // Each chained setter changes one view, so their order does not matter, but show must come
        // last.
        new HytDialog(context).title(title).showTitle(isShowTitle).message(message).positive(positive, onPositive).negative(negative, onNegative).show();
    }
}
