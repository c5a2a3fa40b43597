/*
 * Turns a finger lift over a compound drawable into an OnIconClickListener call with LEFT or
 * RIGHT. Every other touch goes through to the normal EditText handling.
 */
package info.cd120.app.doctor.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * An EditText that reports taps on its left or right compound drawable.
 */
public class IconEditText extends AppCompatEditText {
    /**
     * These index the array from getCompoundDrawables(), which is ordered left, top, right,
     * bottom; only LEFT and RIGHT are ever reported.
     */
    public static final int LEFT = 0;
    public static final int TOP = 1;
    public static final int RIGHT = 2;
    public static final int BOTTOM = 3;

    public interface OnIconClickListener {
        void onClick(int coordinate);
    }

    private OnIconClickListener mListener;

    public IconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnIconClickListener(OnIconClickListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && mListener != null) {
            Drawable[] drawables = getCompoundDrawables();
            // The right icon's hit area runs back from the inner edge of the right padding by the
            // drawable's width: a width of 600, padding of 20 and an icon of 48 mean x ≥ 532.
            // Right is checked before left.
            if (drawables[RIGHT] != null && event.getX() >= getWidth() - getPaddingRight() - drawables[RIGHT].getBounds().width()) {
                mListener.onClick(RIGHT);
                // Returning true without calling super means the base EditText never sees this up
                // event.
                return true;
            }
            if (drawables[LEFT] != null && event.getX() <= getPaddingLeft() + drawables[LEFT].getBounds().width()) {
                mListener.onClick(LEFT);
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
