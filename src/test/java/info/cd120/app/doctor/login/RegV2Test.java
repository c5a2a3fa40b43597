package info.cd120.app.doctor.login;

import static info.cd120.app.doctor.login.Screens.*;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import info.cd120.app.doctor.R;
import info.cd120.app.doctor.TestLogin;
import info.cd120.app.doctor.main.IndexActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.backend.BackendServer;
import stub.im.ImHub;

@RunWith(RobolectricTestRunner.class)
public class RegV2Test {

    @Before
    public void setUp() {
        BackendServer.start();
        ImHub.reset();
    }

    /** Opens the screen the way the login screen does (register or forgotten password). */
    static RegV2Activity open(int button) throws Exception {
        LoginTest.open().findViewById(button).performClick();
        return withServerKey(Robolectric.buildActivity(RegV2Activity.class, next()).setup().get());
    }

    static void text(RegV2Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /** Types the phone, passes the slider and types the SMS code the phone got. */
    static void verifyPhone(RegV2Activity a, int phoneId, int buttonId, int codeId, String phone) {
        text(a, phoneId, phone);
        a.findViewById(buttonId).performClick();
        typeCode(a, codeId, slide(a, phone));
    }

    @Test
    public void registersANewAccountThatThenLogsInToItsProfile() throws Exception {
        RegV2Activity a = open(R.id.reg);
        text(a, R.id.wellComePhone, "13800000001");
        a.findViewById(R.id.regBtnSmsCodeTv).performClick();
        TestLogin.until(() -> toast().equals("您的账户已被注册，请前往登录"));

        verifyPhone(a, R.id.wellComePhone, R.id.regBtnSmsCodeTv, R.id.regSmsCode, "13900000002");
        TestLogin.until(() -> a.findViewById(R.id.step_reg_pwd_include).getVisibility() == android.view.View.VISIBLE);
        text(a, R.id.regPwdEdit, "short");
        a.findViewById(R.id.regPwdBtn).performClick();
        assertEquals("请输入8-20位密码", toast());
        text(a, R.id.regPwdEdit, "NewPass2025");
        a.findViewById(R.id.regPwdBtn).performClick();
        assertEquals(LoginActivity.class.getName(), waitNext().getComponent().getClassName());
        assertEquals("注册成功", toast());

        LoginActivity login = LoginTest.open();
        LoginTest.login(login, "13900000002", "NewPass2025");
        assertEquals(PerfectPersonActivity.class.getName(), waitNext().getComponent().getClassName());
    }

    @Test
    public void resetsThePasswordOfAnExistingAccount() throws Exception {
        RegV2Activity a = open(R.id.forget);
        text(a, R.id.forgetPhoneEdit, "13900000009");
        a.findViewById(R.id.forgetPhoneBtn).performClick();
        TestLogin.until(() -> toast().equals("您输入的账户不存在，请前往注册"));

        verifyPhone(a, R.id.forgetPhoneEdit, R.id.forgetPhoneBtn, R.id.forgetSmsCode, "13800000001");
        TestLogin.until(() -> a.findViewById(R.id.step_forget_pwd_include).getVisibility() == android.view.View.VISIBLE);
        text(a, R.id.forgetPwdEdit, "Changed2025");
        a.findViewById(R.id.forgetPwdBtn).performClick();
        assertEquals(LoginActivity.class.getName(), waitNext().getComponent().getClassName());
        assertEquals("密码修改成功", toast());

        LoginActivity login = LoginTest.open();
        LoginTest.login(login, "13800000001", "Doctor2024");
        TestLogin.until(() -> toast().equals("账号或密码错误"));
        LoginTest.login(login, "13800000001", "Changed2025");
        assertEquals(IndexActivity.class.getName(), waitNext().getComponent().getClassName());
    }
}
