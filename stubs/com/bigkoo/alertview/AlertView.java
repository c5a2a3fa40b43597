/*
 * Stand-in for bigkoo AlertView (not served): a title, the given buttons and cancel, on the
 * platform's AlertDialog; an action sheet lists its buttons as items.
 */
package com.bigkoo.alertview;

import android.app.AlertDialog;
import android.content.Context;

public class AlertView {
    public enum Style {
        ActionSheet, Alert
    }

    private final AlertDialog dialog;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, final OnItemClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title);
        if (style == Style.Alert) {
            builder.setMessage(msg);
        }
        if (others != null) {
            // destructive is ignored here; the library lists those buttons first and counts them
            // in position.
            builder.setItems(others, (d, which) -> listener.onItemClick(this, which));
        }
        if (cancel != null) {
            builder.setNegativeButton(cancel, (d, which) -> listener.onItemClick(this, -1));
        }
        dialog = builder.create();
    }

    public void show() {
        dialog.show();
    }
}
