/*
 * Builder-style wrapper over an AlertDialog.Builder. The setters record the message, button mode
 * and listener, and each returns the same object. show then adds the buttons and displays the
 * dialog. The positive button runs the stored listener if there is one, and the negative button is
 * added unless the mode is 4.
 */
package cn.org.bjca.sdk.core.v3.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A message with buttons; setButtons(4) gives the confirm button alone.
 */
public class CustomDialog {
    private final AlertDialog.Builder builder;
    /**
     * Starts at 0, so a dialog that never calls setButtons shows both buttons.
     */
    private int buttons;
    private OnPositiveClickListener positive;

    public interface OnPositiveClickListener {
        void onClick();
    }

    public CustomDialog(Context context) {
        // Not cancelable, so back presses and outside taps don't dismiss it; one of the buttons
        // has to be pressed.
        builder = new AlertDialog.Builder(context).setCancelable(false);
    }

    public CustomDialog setMessage(String message) {
        builder.setMessage(message);
        return this;
    }

    public CustomDialog setButtons(int buttons) {
        this.buttons = buttons;
        return this;
    }

    public CustomDialog setOnPositiveClickListener(OnPositiveClickListener listener) {
        positive = listener;
        return this;
    }

    public void show() {
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The field is read at click time, so a listener set after show still runs.
                if (positive != null) {
                    positive.onClick();
                }
            }
        });
        if (buttons != 4) {
            // A null listener means the button only dismisses the dialog.
            builder.setNegativeButton("取消", null);
        }
        builder.show();
    }
}
