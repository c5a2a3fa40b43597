/*
 * Stand-in for jaaksi pickerview's BasePicker (not served): the picker's columns in a row, shown in
 * the dialog the global creator makes.
 */
package org.jaaksi.pickerview.picker;

import android.content.Context;
import android.graphics.Rect;
import android.widget.LinearLayout;

import org.jaaksi.pickerview.dialog.IGlobalDialogCreator;
import org.jaaksi.pickerview.dialog.IPickerDialog;

public abstract class BasePicker {
    public static IGlobalDialogCreator sDefaultDialogCreator;
    public static Rect sDefaultPaddingRect = new Rect();
    public static int sDefaultPickerBackgroundColor = 0xFFFFFFFF;

    private final Context context;
    protected final LinearLayout view;
    private IPickerDialog dialog;

    BasePicker(Context context) {
        this.context = context;
        view = new LinearLayout(context);
        view.setPadding(sDefaultPaddingRect.left, sDefaultPaddingRect.top, sDefaultPaddingRect.right, sDefaultPaddingRect.bottom);
        view.setBackgroundColor(sDefaultPickerBackgroundColor);
    }

    public Context getContext() {
        return context;
    }

    public LinearLayout getView() {
        return view;
    }

    public void show() {
        if (dialog == null) {
            dialog = sDefaultDialogCreator.create(context);
            dialog.onCreate(this);
        }
        dialog.showDialog();
    }

    /** Hands the selection to the listener; the dialog calls it on confirm. */
    public abstract void onConfirm();
}
