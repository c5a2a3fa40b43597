/*
 * Stand-in for jaaksi pickerview's IPickerDialog (not served): the dialog a picker shows in.
 */
package org.jaaksi.pickerview.dialog;

import org.jaaksi.pickerview.picker.BasePicker;

public interface IPickerDialog {
    void onCreate(BasePicker picker);

    void showDialog();
}
