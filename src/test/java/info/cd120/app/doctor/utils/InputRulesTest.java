/*
 * Checks three input rules: phone numbers are grouped with spaces as they are typed and read back
 * without them, the password filter keeps only ASCII characters, and ID card numbers are checked
 * by length and check digit.
 */
package info.cd120.app.doctor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.InputFilter;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import info.cd120.app.doctor.view.PhoneWatcher;

@RunWith(RobolectricTestRunner.class)
public class InputRulesTest {

    @Test
    public void phoneFieldGroupsTheNumberAndReadsItBackPlain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText phone = new EditText(activity);
        phone.addTextChangedListener(new PhoneWatcher(phone));
        // Eleven digits are shown in groups of 3, 4 and 4.
        phone.setText("13812345678");
        assertEquals("138 1234 5678", phone.getText().toString());
        // phoneFixed removes the spaces that the watcher added.
        assertEquals("13812345678", PhoneUtil.phoneFixed(phone));
        assertTrue(PhoneUtil.isMobileNO(PhoneUtil.phoneFixed(phone)));
        // A number that starts with 12 is rejected.
        assertFalse(PhoneUtil.isMobileNO("12812345678"));
    }

    @Test
    public void passwordFilterKeepsAsciiAndDropsChinese() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText password = new EditText(activity);
        password.setFilters(new InputFilter[]{new CharInputFilter(14)});
        // The two Chinese characters are dropped and the ASCII characters around them keep their
        // order.
        password.setText("Ab1!密码9");
        assertEquals("Ab1!9", password.getText().toString());
    }

    @Test
    public void idCardNumberMustMatchItsCheckDigit() {
        // An 18-character number whose last character is the check digit X.
        assertTrue(CardCheckUtils.isIdCardNum("11010519491231002X"));
        // The same number with a wrong final check digit.
        assertFalse(CardCheckUtils.isIdCardNum("110105194912310021"));
        // A number that is too short, at 16 digits.
        assertFalse(CardCheckUtils.isIdCardNum("1101051949123100"));
    }
}
