/*
 * Colors the first occurrence of one text inside another with a foreground color span and returns
 * the spannable result.
 */
package info.cd120.app.doctor.utils;

import android.support.annotation.ColorInt;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

public class TxtUtils {

    public static SpannableString addColorSpan(CharSequence str1, CharSequence str2,
                                                  @ColorInt int color) {
        SpannableString spannableString;

        // When str1 is already a SpannableString, the span is added to that same object, so the
        // caller's text changes too.
        if (str1 instanceof SpannableString) {
            spannableString = (SpannableString) str1;
        } else {
            spannableString = new SpannableString(str1);
        }

        int index = str1.toString().indexOf(str2.toString());
        // Only the first match is colored; e.g. "ab ab" with "ab" colors 0 to 2, and no match
        // returns the text without a span.
        if (index >= 0) {
            spannableString.setSpan(new ForegroundColorSpan(color), index, index + str2.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        return spannableString;
    }
}
