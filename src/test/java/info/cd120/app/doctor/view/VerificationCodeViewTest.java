/*
 * Checks that the verification code view reports its code once, and only when all six boxes are
 * filled, and that extra digits are dropped.
 */
package info.cd120.app.doctor.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VerificationCodeViewTest {

    @Test
    public void reportsTheCodeOnceEveryBoxIsFilled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VerificationCodeView view = new VerificationCodeView(activity, null);
        List<String> codes = new ArrayList<>();
        view.setOnVerificationCodeCompleteListener(codes::add);

        view.getEditText().append("12345");
        // Five digits do not complete the code.
        assertEquals(0, codes.size());
        view.getEditText().append("67");

        assertEquals(1, codes.size());
        // Appending two digits fills the sixth box. The seventh digit is discarded, and the
        // listener gets the code once.
        assertEquals("123456", codes.get(0));
        assertEquals("123456", view.getEditText().getText().toString());
    }
}
