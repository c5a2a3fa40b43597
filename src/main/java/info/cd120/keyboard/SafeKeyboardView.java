/*
 * Draws the keyboard inside the panel and handles its keys, acting as its own action listener.
 * switchType loads a layout by resource id, keeps one Keyboard per id, and records the current
 * type. onKey sends each code to a layout switch, a case change, or a KeyboardListener insert or
 * delete. Case changes rewrite the labels and codes of the current Keyboard's keys in place.
 * onDraw paints custom backgrounds, icons and text over the special keys after the default
 * drawing.
 */
package info.cd120.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.util.SparseArray;

import java.util.List;

public class SafeKeyboardView extends KeyboardView implements KeyboardView.OnKeyboardActionListener {

    public interface KeyboardListener {

        void onInsertKeyEvent(String key);

        void onDeleteKeyEvent();

    }

    private SafeKeyboardType mCurrType;

    private KeyboardListener mListener;

    public SafeKeyboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SafeKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Starts on the letter layout with key previews off; the paint is used only by drawText,
        // for the labels of layout-switch keys.
        switchType(SafeKeyboardType.LETTER);
        setEnabled(true);
        setPreviewEnabled(false);
        setOnKeyboardActionListener(this);
        mPaint = new Paint();
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.WHITE);
        mPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.keyboard_lib_sp_15));
    }

    public void setKeyboardListener(KeyboardListener listener) {
        mListener = listener;
    }

    private SparseArray<Keyboard> mCache;

    public void switchType(SafeKeyboardType type) {
        // Each keyboard is built once per resource id and then reused, so case changes made to a
        // layout's keys stay with it when that layout is shown again.
        if (mCache == null) {
            mCache = new SparseArray<>();
        }
        int resId = type.getResId();
        Keyboard keyboard = mCache.get(resId);
        if (keyboard == null) {
            keyboard = new Keyboard(getContext(), resId);
            mCache.put(resId, keyboard);
        }
        setKeyboard(keyboard);
        mCurrType = type;
    }

    private Rect mDrawRect = new Rect();

    private enum LetterCap {
        LOWER(R.drawable.keyboard_lib_icon_capital_default),
        UPPER(R.drawable.keyboard_lib_icon_capital_selected),
        UPPER_LOCK(R.drawable.keyboard_lib_icon_capital_selected_lock);

        /**
         * Cycles LOWER, UPPER, UPPER_LOCK and back to LOWER by taking the ordinal one past this
         * one, modulo the count; that ordinal always exists, so the loop always returns before the
         * null.
         */
        public LetterCap next() {
            for (LetterCap capital : LetterCap.values()) {
                if (capital.ordinal() == (ordinal() + 1) % values().length) {
                    return capital;
                }
            }
            return null;
        }

        private LetterCap(int id) {
            resId = id;
        }

        private int resId;
    }

    private LetterCap mCap = LetterCap.LOWER;

    private Paint mPaint;

    @Override
    public void onDraw(Canvas canvas) {
        // The default drawing comes first, so the special keys are painted over it; keys with
        // other codes keep the default look.
        super.onDraw(canvas);
        List<Keyboard.Key> keyList = getKeyboard().getKeys();
        for (Keyboard.Key key : keyList) {
            if (key.codes[0] == Keyboard.KEYCODE_SHIFT
                    || key.codes[0] == Keyboard.KEYCODE_MODE_CHANGE
                    || key.codes[0] == Keyboard.KEYCODE_DELETE
                    || key.codes[0] == -7
                    || key.codes[0] == -9
                    || key.codes[0] == -8) {
                drawSpecialKey(canvas, key);
            }
        }
    }

    private void drawSpecialKey(Canvas canvas, Keyboard.Key key) {
        // Code -7 gets a plain background colour and nothing on top; every other special key gets
        // the keyboard_lib_change drawable with an icon or label over it.
        if (key.codes[0] == -7) {
            ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.keyboard_lib_bg));
            drawKeyBackground(colorDrawable, canvas, key);
        } else {
            drawBtnBackground(canvas, key);
        }
        switch (key.codes[0]) {
            case Keyboard.KEYCODE_SHIFT:
                drawButton(getResources().getDrawable(mCap.resId), canvas, key);
                break;
            case Keyboard.KEYCODE_DELETE:
                drawButton(getResources().getDrawable(R.drawable.keyboard_lib_icon_del), canvas, key);
                break;
            case Keyboard.KEYCODE_MODE_CHANGE:
            case -8:
            case -9:
                drawText(canvas, key);
                break;
        }
    }

    private void drawText(Canvas canvas, Keyboard.Key key) {
        mPaint.getTextBounds(key.label.toString(), 0, key.label.toString().length(), mDrawRect);
        // Centres the label. x is the key's middle under centred alignment, and the baseline sits
        // half the text height below the middle: a key at y 100, 80 tall, with 30 px text bounds
        // gets its baseline at 155.
        canvas.drawText(key.label.toString(), key.x + key.width * 1f / 2, key.y + key.height * 1f / 2 + mDrawRect.height() * 1f / 2, mPaint);
    }

    private void drawButton(Drawable drawable, Canvas canvas, Keyboard.Key key) {
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        int width = intrinsicWidth;
        int height = intrinsicHeight;

        // Shrinks the icon to fit the key while keeping its aspect ratio, and never enlarges it; a
        // 120 by 60 icon on a 90 by 100 key becomes 90 by 45 and is drawn 27 px below the key's
        // top.
        if (width > key.width) {
            width = key.width;
            height = width * intrinsicHeight / intrinsicWidth;
        }

        if (height > key.height) {
            height = key.height;
            width = height * intrinsicWidth / intrinsicHeight;
        }
        int left = key.x + (key.width - width) / 2;
        int top = key.y + (key.height - height) / 2;
        mDrawRect.set(left, top, left + width, top + height);
        drawable.setBounds(mDrawRect.left, mDrawRect.top, mDrawRect.right, mDrawRect.bottom);
        drawable.draw(canvas);
    }

    private void drawBtnBackground(Canvas canvas, Keyboard.Key key) {
        Drawable drawable = getResources().getDrawable(R.drawable.keyboard_lib_change);
        drawKeyBackground(drawable, canvas, key);

    }

    private void drawKeyBackground(Drawable drawable, Canvas canvas, Keyboard.Key key) {
        int[] currentDrawableState = key.getCurrentDrawableState();
        // Keys with code 0 keep the drawable's default state; other keys take their current state,
        // so a pressed key can look different.
        if (key.codes[0] != 0) {
            drawable.setState(currentDrawableState);
        }
        drawable.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
        drawable.draw(canvas);
    }

    @Override
    public void onPress(int i) {

    }

    @Override
    public void onRelease(int i) {

    }

    @Override
    public void onKey(int i, int[] ints) {
        // Codes -9 and -8 jump to the letter and symbol layouts, -7 does nothing, and delete is
        // passed to the listener.
        switch (i) {
            case -9: {
                switchType(SafeKeyboardType.LETTER);
            }
            return;
            case -8: {
                switchType(SafeKeyboardType.SYMBOL);
            }
            return;
            case -7:
                //nothing
                break;
            case Keyboard.KEYCODE_DELETE:
                if (mListener != null) {
                    mListener.onDeleteKeyEvent();
                }
                return;
            case Keyboard.KEYCODE_MODE_CHANGE: {
                // Mode change toggles between the number-symbol layout and the letter or symbol
                // ones; from any other type it leaves the layout unchanged.
                switch (mCurrType) {
                    case NUMBER_SYMBOL: {
                        switchType(SafeKeyboardType.LETTER);
                    }
                    break;
                    case LETTER:
                    case SYMBOL: {
                        switchType(SafeKeyboardType.NUMBER_SYMBOL);
                    }
                    break;
                }
            }
            return;
            case Keyboard.KEYCODE_SHIFT: {
                switchCap(mCap.next());
            }
            break;
            default: {
                if (mListener != null) {
                    // Any other code is sent as one char. On a shifted letter layout the codes
                    // already hold capitals, so the capital is sent. A one-shot UPPER then falls
                    // back to LOWER, while UPPER_LOCK stays.
                    mListener.onInsertKeyEvent(Character.toString((char) i));
                }
                if (mCap == LetterCap.UPPER && mCurrType == SafeKeyboardType.LETTER) {
                    switchCap(LetterCap.LOWER);
                }
            }
        }
    }

    private void switchCap(LetterCap cap) {
        switch (cap) {
            case LOWER: {
                toLower();
            }
            break;
            case UPPER:
            case UPPER_LOCK:
                toUpper();
                break;
            default:
                break;
        }
        mCap = cap;
        Keyboard keyboard = getKeyboard();
        // Setting the same keyboard again makes the view redraw its keys with the changed labels
        // and the new shift icon.
        setKeyboard(keyboard);
    }

    private void toUpper() {
        List<Keyboard.Key> keyList = getKeyboard().getKeys();
        for (Keyboard.Key key : keyList) {
            int value = key.codes[0];
            if (value >= 'a' && value <= 'z') {
                key.label = key.label.toString().toUpperCase();
                // Subtracting 32 turns a lower-case ASCII code into its capital, for example 97
                // 'a' into 65 'A', so the char sent matches the new label.
                key.codes[0] -= 32;
            }
        }
    }

    private void toLower() {
        List<Keyboard.Key> keyList = getKeyboard().getKeys();
        for (Keyboard.Key key : keyList) {
            int value = key.codes[0];
            if (value >= 'A' && value <= 'Z') {
                key.label = key.label.toString().toLowerCase();
                key.codes[0] += 32;
            }
        }
    }

    @Override
    public void onText(CharSequence charSequence) {

    }

    @Override
    public void swipeLeft() {

    }

    @Override
    public void swipeRight() {

    }

    @Override
    public void swipeDown() {

    }

    @Override
    public void swipeUp() {

    }
}
