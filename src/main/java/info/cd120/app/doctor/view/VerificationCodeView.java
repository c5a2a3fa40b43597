/*
 * Lays a row of six bordered TextViews under a CodeEditText of the same size with transparent
 * text, so taps and typing reach the field while the boxes show what it holds. After every change,
 * a watcher copies each character into its box and calls the listener once the text reaches
 * CODE_LENGTH. getEditText gives callers the field, for example to clear it or to call
 * showKeyBoyd.
 */
package info.cd120.app.doctor.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.cd120.app.doctor.adapter.TextWatcherAdapter;

/**
 * Boxes for an SMS code, one digit each, typed through a hidden EditText; the listener gets the
 * code once every box is filled.
 */
public class VerificationCodeView extends FrameLayout {
    public static final int CODE_LENGTH = 6;

    public interface OnVerificationCodeCompleteListener {
        void verificationCodeComplete(String code);
    }

    /** The hidden field that takes the digits. */
    public static class CodeEditText extends AppCompatEditText {
        public CodeEditText(Context context) {
            super(context);
        }

        public void showKeyBoyd() {
            // The field must have focus before showSoftInput will open the keyboard for it.
            requestFocus();
            ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this, 0);
        }
    }

    private final TextView[] boxes = new TextView[CODE_LENGTH];
    private final CodeEditText editText;
    private OnVerificationCodeCompleteListener listener;

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < CODE_LENGTH; i++) {
            boxes[i] = new TextView(context);
            boxes[i].setGravity(Gravity.CENTER);
            boxes[i].setTextSize(20);
            GradientDrawable frame = new GradientDrawable();
            frame.setStroke(2, Color.GRAY);
            boxes[i].setBackground(frame);
            // Width 0 with weight 1 gives each box an equal share of the row.
            row.addView(boxes[i], new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        editText = new CodeEditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter caps input at six characters, so a pasted "1234567" becomes "123456";
        // the number input type asks for a numeric keyboard.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        editText.setCursorVisible(false);
        editText.setBackground(null);
        editText.setTextColor(Color.TRANSPARENT);
        editText.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                for (int i = 0; i < CODE_LENGTH; i++) {
                    // Boxes beyond the text are cleared, so deleting from "1234" to "123" empties
                    // the fourth box.
                    boxes[i].setText(i < s.length() ? String.valueOf(s.charAt(i)) : "");
                }
                // Any change that leaves six characters fires the listener again, such as
                // replacing the last digit. With no listener set, nothing is called.
                if (s.length() == CODE_LENGTH && listener != null) {
                    listener.verificationCodeComplete(s.toString());
                }
            }
        });
        // The field is added after the row, so it lies on top and receives the touches.
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public CodeEditText getEditText() {
        return editText;
    }

    public void setOnVerificationCodeCompleteListener(OnVerificationCodeCompleteListener listener) {
        this.listener = listener;
    }
}
