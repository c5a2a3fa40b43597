/*
 * Underline span whose drawing turns underlining off, so spanned text shows none.
 */
package cn.org.bjca.sdk.core.v3.util;

import android.text.TextPaint;
import android.text.style.UnderlineSpan;

public class NoUnderlineSpan extends UnderlineSpan {
    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setUnderlineText(false);
    }
}
