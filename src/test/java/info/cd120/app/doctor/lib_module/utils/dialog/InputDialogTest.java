/*
 * Checks InputDialog end to end: it opens with pre-filled text, its title counts characters
 * against a limit of 500, input is cut at that limit, and the right button hands the text to the
 * listener and removes the dialog fragment.
 */
package info.cd120.app.doctor.lib_module.utils.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import info.cd120.app.doctor.lib_module.R;

@RunWith(RobolectricTestRunner.class)
public class InputDialogTest {

    @Test
    public void countsTheTextUpTo500AndHandsItOn() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        InputDialog dialog = new InputDialog();
        StringBuilder received = new StringBuilder();
        dialog.setListener(received::append);
        dialog.showWithText(activity, "好的");
        // Idling runs the pending fragment transaction, so getDialog() and its views exist below.
        shadowOf(Looper.getMainLooper()).idle();

        TextView title = dialog.getDialog().findViewById(R.id.title);
        EditText input = dialog.getInput();
        // The pre-filled text has 2 characters, giving a count of 2.
        assertEquals("请输入(2/500)", title.getText().toString());

        // 600 copies of one character go in; only 500 are kept, and the title follows the
        // shortened text.
        input.setText(new String(new char[600]).replace('\0', '字'));
        assertEquals(500, input.getText().length());
        assertEquals("请输入(500/500)", title.getText().toString());

        input.setText("明天复诊");
        dialog.getDialog().findViewById(R.id.right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("明天复诊", received.toString());
        // isAdded() false shows that the fragment was removed after handing on the text.
        assertFalse(dialog.isAdded());
    }
}
