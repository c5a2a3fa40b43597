/*
 * Types into a password field through the safe keyboard. Tapping the field shows the keyboard,
 * keys are pressed by calling onKey directly rather than by touch, and shift and the layout
 * switches change what later keys produce. The Done button hides the keyboard again.
 */
package info.cd120.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SafeKeyboardTest {

    /**
     * Finds a key's code by its label on the keyboard now shown, so the lookup depends on which
     * layout is active; it fails the test if no key has that label.
     */
    private static int code(SafeKeyboardView view, String label) {
        for (Keyboard.Key key : view.getKeyboard().getKeys()) {
            if (key.label != null && key.label.toString().equals(label)) {
                return key.codes[0];
            }
        }
        throw new AssertionError("no key " + label);
    }

    private static void press(SafeKeyboardView view, int code) {
        view.onKey(code, new int[]{code});
    }

    @Test
    public void passwordFieldTypesThroughTheSafeKeyboard() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        EditText password = new EditText(activity);
        root.addView(password);
        activity.setContentView(root);
        SafeKeyboard keyboard = SafeKeyboard.initialize(activity);
        keyboard.bind(password, SafeKeyboardType.LETTER);
        assertEquals(View.GONE, keyboard.getVisibility());

        long now = SystemClock.uptimeMillis();
        password.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        password.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        // Showing the keyboard is posted to the main looper, so the looper is idled before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, keyboard.getVisibility());

        SafeKeyboardView view = keyboard.findViewById(R.id.keyboard_view);
        press(view, code(view, "a"));
        press(view, code(view, "b"));
        // Shift applies to only the next letter: C comes out uppercase and d lowercase again.
        press(view, Keyboard.KEYCODE_SHIFT);
        press(view, code(view, "C"));
        press(view, code(view, "d"));
        assertEquals("abCd", password.getText().toString());

        press(view, Keyboard.KEYCODE_DELETE);
        assertEquals("abC", password.getText().toString());

        Keyboard letters = view.getKeyboard();
        // The code -8 switches to another layout, one that has a ! key, and -9 returns to the same
        // letters layout object.
        press(view, -8);
        assertNotSame(letters, view.getKeyboard());
        press(view, code(view, "!"));
        press(view, -9);
        assertEquals(letters, view.getKeyboard());
        // Mode change switches to a layout that has digit keys.
        press(view, Keyboard.KEYCODE_MODE_CHANGE);
        press(view, code(view, "7"));
        assertEquals("abC!7", password.getText().toString());

        keyboard.findViewById(R.id.keyboardDone).performClick();
        // Hiding is also posted, so the looper is idled here too.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, keyboard.getVisibility());
    }
}
