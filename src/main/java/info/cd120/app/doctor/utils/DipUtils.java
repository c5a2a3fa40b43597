/*
 * Multiplies dp by the screen density and adds 0.5 before truncating, so 3 dp at density 1.5 gives
 * 5 px.
 */
package info.cd120.app.doctor.utils;

import android.content.Context;

public class DipUtils {

    /** dp to whole pixels, rounded. */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
