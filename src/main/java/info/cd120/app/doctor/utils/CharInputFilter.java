/*
 * Limits text typed or pasted into a field to the character kinds whose bits are set in the mode
 * mask; filter keeps each character that allowed() accepts.
 */
package info.cd120.app.doctor.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps only the kinds of characters its mode allows; modes add up, e.g. 14 = letters, digits and
 * other printable ASCII.
 */
public class CharInputFilter implements InputFilter {
    public static final int MODEL_CHINESE = 1;
    public static final int MODEL_CHAR_LETTER = 2;
    public static final int MODEL_NUMBER = 4;
    public static final int MODEL_ASCII_CHAR = 8;

    private final int mode;

    public CharInputFilter(int mode) {
        this.mode = mode;
    }

    /**
     * The kinds are tested in order and each returns at once, so bit 8 covers only printable ASCII
     * that is neither a letter nor a digit. With mode 8 alone, "a" is rejected. A space (32) is
     * never kept, and neither is a non-ASCII letter outside the ideograph range.
     */
    private boolean allowed(char c) {
        if (c >= 0x4E00 && c <= 0x9FA5) {
            return (mode & MODEL_CHINESE) != 0;
        }
        if (Character.isLetter(c) && c < 128) {
            return (mode & MODEL_CHAR_LETTER) != 0;
        }
        if (c >= '0' && c <= '9') {
            return (mode & MODEL_NUMBER) != 0;
        }
        return c > 32 && c < 127 && (mode & MODEL_ASCII_CHAR) != 0;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        for (int i = start; i < end; i++) {
            if (allowed(source.charAt(i))) {
                kept.append(source.charAt(i));
            }
        }
        // Null tells the framework to accept the input unchanged; otherwise only the kept
        // characters replace it, so mode 6 turns "a-1" into "a1".
        return kept.length() == end - start ? null : kept;
    }
}
