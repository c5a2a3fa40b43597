/*
 * Reformats the field after every change: it strips all spaces, then puts one back before the
 * fourth and the eighth digit.
 */
package info.cd120.app.doctor.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Groups the mobile number typed in its field as "138 1234 5678" (PhoneUtil.phoneFixed reads it
 * back without the spaces).
 */
public class PhoneWatcher implements TextWatcher {
    private final EditText editText;

    public PhoneWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String digits = s.toString().replace(" ", "");
        StringBuilder grouped = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            // For example, "12345" becomes "123 45". Nothing caps the length, so "1381234567890"
            // becomes "138 1234 567890".
            if (i == 3 || i == 7) {
                grouped.append(' ');
            }
            grouped.append(digits.charAt(i));
        }
        // setText fires this watcher again, and this equality check ends that second pass.
        // Whenever the text is rewritten, the cursor moves to the end.
        if (!grouped.toString().equals(s.toString())) {
            editText.setText(grouped);
            editText.setSelection(grouped.length());
        }
    }
}
