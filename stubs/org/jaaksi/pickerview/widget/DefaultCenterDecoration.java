/*
 * Stand-in for jaaksi pickerview's DefaultCenterDecoration (not served): the lines around the
 * selected row, which PickerView draws.
 */
package org.jaaksi.pickerview.widget;

import android.graphics.Rect;

public class DefaultCenterDecoration {
    public static float sDefaultLineWidth = 1;
    public static int sDefaultLineColor = 0xFFCCCCCC;
    public static Rect sDefaultMarginRect = new Rect();
}
