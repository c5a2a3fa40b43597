/*
 * Stand-in for jaaksi pickerview's IGlobalDialogCreator (not served): makes every picker's dialog.
 */
package org.jaaksi.pickerview.dialog;

import android.content.Context;

public interface IGlobalDialogCreator {
    IPickerDialog create(Context context);
}
