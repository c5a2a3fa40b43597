/*
 * Stand-in for rollviewpager's Util (com.jude.rollviewpager, not served).
 */
package com.jude.rollviewpager;

import android.content.Context;

public class Util {
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
