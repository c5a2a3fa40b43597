/*
 * Drives RegV2Activity through its four flows: registration, forgotten password, phone change
 * after the password (type 2), and phone change by both SMS codes (type 3). open() enters from the
 * login screen buttons, and changePhone() logs in and passes the type extra. verifyPhone() types a
 * phone, passes the slider and enters the code sent to that phone. changedTo() checks the
 * countdown label and the logout that ends each phone change.
 */
package info.cd120.app.doctor.login;

import static info.cd120.app.doctor.login.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import info.cd120.app.doctor.AppHelper;
import info.cd120.app.doctor.R;
import info.cd120.app.doctor.TestLogin;
import info.cd120.app.doctor.main.IndexActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.backend.AccountRoutes;
import stub.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class RegV2Test {

    @Rule
    public final TestRule screens = freshScreens();

    /** Opens the screen the way the login screen does (register or forgotten password). */
    static RegV2Activity open(int button) throws Exception {
        LoginTest.open().findViewById(button).performClick();
        return start(RegV2Activity.class, waitFor(RegV2Activity.class));
    }

    static void text(RegV2Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /** Types the phone, passes the slider and types the SMS code the phone got. */
    static void verifyPhone(RegV2Activity a, int phoneId, int buttonId, int codeId, String phone) {
        text(a, phoneId, phone);
        a.findViewById(buttonId).performClick();
        // slide() returns the code the stub sent to this phone, which is then typed.
        typeCode(a, codeId, slide(a, phone));
    }

    @Test
    public void registersANewAccountThatThenLogsInToItsProfile() throws Exception {
        RegV2Activity a = open(R.id.reg);
        text(a, R.id.wellComePhone, "13800000001");
        a.findViewById(R.id.regBtnSmsCodeTv).performClick();
        // An already registered number is refused before any code is sent.
        TestLogin.until(() -> toast().equals("您的账户已被注册，请前往登录"));

        verifyPhone(a, R.id.wellComePhone, R.id.regBtnSmsCodeTv, R.id.regSmsCode, "13900000002");
        TestLogin.until(() -> a.findViewById(R.id.step_reg_pwd_include).getVisibility() == View.VISIBLE);
        text(a, R.id.regPwdEdit, "short");
        a.findViewById(R.id.regPwdBtn).performClick();
        // "short" has 5 characters, below the 8 to 20 range.
        assertEquals("请输入8-20位密码", toast());
        text(a, R.id.regPwdEdit, "NewPass2025");
        a.findViewById(R.id.regPwdBtn).performClick();
        TestLogin.until(() -> toast().equals("注册成功"));
        waitFor(LoginActivity.class);

        LoginActivity login = LoginTest.open();
        LoginTest.login(login, "13900000002", "NewPass2025");
        // A new account's first login goes to profile completion, not to the home screen.
        waitFor(PerfectPersonActivity.class);
    }

    @Test
    public void resetsThePasswordOfAnExistingAccount() throws Exception {
        RegV2Activity a = open(R.id.forget);
        text(a, R.id.forgetPhoneEdit, "13900000009");
        a.findViewById(R.id.forgetPhoneBtn).performClick();
        // An unknown number is refused before any code is sent.
        TestLogin.until(() -> toast().equals("您输入的账户不存在，请前往注册"));

        verifyPhone(a, R.id.forgetPhoneEdit, R.id.forgetPhoneBtn, R.id.forgetSmsCode, "13800000001");
        TestLogin.until(() -> a.findViewById(R.id.step_forget_pwd_include).getVisibility() == View.VISIBLE);
        text(a, R.id.forgetPwdEdit, "Changed2025");
        a.findViewById(R.id.forgetPwdBtn).performClick();
        TestLogin.until(() -> toast().equals("密码修改成功"));
        waitFor(LoginActivity.class);

        LoginActivity login = LoginTest.open();
        LoginTest.login(login, "13800000001", "Doctor2024");
        // The old password no longer works after the reset.
        TestLogin.until(() -> toast().equals("账号或密码错误"));
        LoginTest.login(login, "13800000001", "Changed2025");
        waitFor(IndexActivity.class);
    }

    /** Logs 13800000001 in and opens the phone change with its type, as RegV2Activity.start(type) would. */
    static RegV2Activity changePhone(int type) throws Exception {
        LoginTest.login(LoginTest.open(), "13800000001", "Doctor2024");
        waitFor(IndexActivity.class);
        // The type extra selects which flow the screen shows.
        return start(RegV2Activity.class, new Intent().putExtra("type", type));
    }

    /** The countdown runs in seconds on the flow's own label; the change logs out to the login screen. */
    static void changedTo(String phone, RegV2Activity a, int countdown) {
        // The pattern accepts 10 to 69 seconds; for example "59s 后重新获取" matches, while a
        // single-digit "9s" would not.
        assertTrue(((TextView) a.findViewById(countdown)).getText().toString().matches("[1-6]\\ds 后重新获取"));
        TestLogin.until(() -> toast().equals("手机号更换成功"));
        waitFor(LoginActivity.class);
        assertFalse(AppHelper.INSTANCE.isLogin());
        // The new phone is now a key among the backend's accounts.
        assertTrue(BackendServer.get().state.seed.getAsJsonObject("accounts").has(phone));
    }

    @Test
    public void changesThePhoneAfterThePassword() throws Exception {
        RegV2Activity a = changePhone(2);
        text(a, R.id.changePhoneByPwdInputEdit, "Doctor2024");
        a.findViewById(R.id.changePhoneByPwdInputBtn).performClick();
        TestLogin.until(() -> a.findViewById(R.id.step_change_phone_by_pwd_input_phone_include).getVisibility() == View.VISIBLE);
        text(a, R.id.inputPhonebyPwdEdit, "13900000005");
        a.findViewById(R.id.inputPhonebyPwdBtn).performClick();
        String code = slide(a, "13900000005");
        // The SMS step is visible at once after the slider.
        assertEquals(View.VISIBLE, a.findViewById(R.id.step_change_phone_by_pwd_input_sms_include).getVisibility());
        typeCode(a, R.id.changePhoneSmsCode, code);
        changedTo("13900000005", a, R.id.changePhoneCurtdownTime);
    }

    @Test
    public void changesThePhoneWhileLoggedInByBothCodes() throws Exception {
        RegV2Activity a = changePhone(3);
        // The current phone is shown in groups of 3, 4 and 4 digits.
        assertEquals("138 0000 0001", ((TextView) a.findViewById(R.id.updateSelfPhoneTv)).getText().toString());
        a.findViewById(R.id.updatePhoneBtn).performClick();
        TestLogin.until(() -> a.findViewById(R.id.step_update_phone_sms_include).getVisibility() == View.VISIBLE);
        // The code sent to the current phone is taken directly from the stub; no slider is needed
        // for this step.
        typeCode(a, R.id.updatePhoneSmsCode, AccountRoutes.sms("13800000001"));
        TestLogin.until(() -> a.findViewById(R.id.step_update_phone_reload_phone_include).getVisibility() == View.VISIBLE);
        verifyPhone(a, R.id.updatePhoneReloadEdit, R.id.updatePhoneReloadBtn, R.id.updatePhoneSencondSmsCode, "13900000006");
        changedTo("13900000006", a, R.id.updatePhoneCurtdownTime);
    }
}
