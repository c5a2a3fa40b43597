/*
 * Stand-in for jaaksi pickerview's PickerView (not served): one wheel column, on the platform's
 * NumberPicker, styled by the static defaults.
 */
package org.jaaksi.pickerview.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.widget.NumberPicker;

import java.util.List;

public class PickerView extends NumberPicker {
    public static int sDefaultVisibleItemCount = 5;
    public static int sDefaultItemSize = 50;
    public static boolean sDefaultIsCirculation = false;
    public static int sOutTextSize = 18;
    public static int sCenterTextSize = 20;
    public static int sCenterColor = 0xFF000000;
    public static int sOutColor = 0xFF999999;

    public PickerView(Context context) {
        super(context);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The library paints the centre row and the outer rows with the sCenter and sOut sizes
            // and colours; this stub sets only the centre values, and only from Android 10.
            setTextColor(sCenterColor);
            setTextSize(sCenterTextSize * getResources().getDisplayMetrics().scaledDensity);
            setSelectionDividerHeight((int) DefaultCenterDecoration.sDefaultLineWidth);
        }
        setMinimumHeight((int) (sDefaultVisibleItemCount * sDefaultItemSize * getResources().getDisplayMetrics().density / 2));
        setBackground(new ColorDrawable(0));
    }

    public void setItems(List<String> items) {
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(0, items.size() - 1));
        setDisplayedValues(items.isEmpty() ? null : items.toArray(new String[0]));
        setWrapSelectorWheel(sDefaultIsCirculation);
        setValue(0);
    }
}
