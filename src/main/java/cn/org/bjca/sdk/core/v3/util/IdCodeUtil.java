/*
 * Scrambles a 32-character id by inserting y, w and q and then reversing; any other input gives an
 * empty string.
 */
package cn.org.bjca.sdk.core.v3.util;

import android.text.TextUtils;

public class IdCodeUtil {

    public static final String[] insertMarkers = {"y", "w", "q"};

    public static String scrambleId(String id) {
        if (!TextUtils.isEmpty(id) && id.length() == 32) {
            StringBuilder builder = new StringBuilder(id);
            builder.insert(8, insertMarkers[0]);
            // Each index counts the earlier inserts, giving 35 characters before reversal.
            builder.insert(13, insertMarkers[1]);
            builder.insert(18, insertMarkers[2]);
            builder.reverse();
            return builder.toString();
        }
        return "";
    }
}
