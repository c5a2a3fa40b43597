/*
 * Passes hiding the soft keyboard on to SoftInputUtils.hideSoftInput.
 */
package info.cd120.app.doctor.utils;

import android.app.Activity;

public class ComonUtils {

    public static void hideSoftInput(Activity activity) {
        SoftInputUtils.hideSoftInput(activity);
    }
}
