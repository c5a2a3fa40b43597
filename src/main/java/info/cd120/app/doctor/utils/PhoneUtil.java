package info.cd120.app.doctor.utils;

import android.widget.EditText;

public class PhoneUtil {

    /** The number typed in a PhoneWatcher field, without its grouping spaces. */
    public static String phoneFixed(EditText editText) {
        // A null field reads as an empty string.
        return editText == null ? "" : editText.getText().toString().replace(" ", "");
    }

    /** A mainland mobile number: 11 digits starting 13-19. */
    public static boolean isMobileNO(String number) {
        // The whole string must match, so spaces or a +86 prefix fail. Strip spaces with
        // phoneFixed first.
        return number != null && number.matches("1[3-9]\\d{9}");
    }
}
