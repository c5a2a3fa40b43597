/*
 * Drives LoginActivity against the stub backend. A password login must open IndexActivity with a
 * backend session and a valid IM signature, and the IM login must follow. Phone and password are
 * checked locally before any request is sent. Repeated wrong passwords lock the account. An
 * unknown device is sent through SMS verification before it can log in. open() and login() are
 * also called from the other login test classes.
 */
package info.cd120.app.doctor.login;

import static info.cd120.app.doctor.login.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import info.cd120.app.doctor.AppHelper;
import info.cd120.app.doctor.R;
import info.cd120.app.doctor.TestLogin;
import info.cd120.app.doctor.lib_module.im.IMLogin;
import info.cd120.app.doctor.main.IndexActivity;
import info.cd120.app.doctor.web.GeneralWebActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.backend.BackendServer;
import stub.im.ImHub;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Rule
    public final TestRule screens = freshScreens();

    static LoginActivity open() throws Exception {
        return start(LoginActivity.class, null);
    }

    static void login(LoginActivity a, String phone, String pwd) {
        ((TextView) a.findViewById(R.id.phone)).setText(phone);
        ((TextView) a.findViewById(R.id.pwd)).setText(pwd);
        a.findViewById(R.id.login).performClick();
    }

    @Test
    public void passwordLoginOpensTheWorkTableWithTheSession() throws Exception {
        LoginActivity a = open();
        login(a, "13800000001", "Doctor2024");
        waitFor(IndexActivity.class);
        String token = AppHelper.INSTANCE.getToken();
        // The stored token maps to backend doctor "d1".
        assertEquals("d1", BackendServer.get().state.sessions.get(token));
        assertEquals("doc_d1", AppHelper.INSTANCE.getUserInfo().sdkLogin.thirdSdkAccount);
        // The signature in the user info must be one the hub accepts for doc_d1.
        assertTrue(ImHub.sigValid("doc_d1", AppHelper.INSTANCE.getUserInfo().sdkLogin.sig));
        // The IM login completes after the home screen opens, so it is polled for.
        TestLogin.until(() -> "doc_d1".equals(IMLogin.INSTANCE.getUserId()));
    }

    @Test
    public void phoneAndPasswordAreCheckedBeforeSending() throws Exception {
        LoginActivity a = open();
        // Each case gives a phone, a password and the expected toast: an empty phone, a phone not
        // starting with 1, a phone too short, and an empty password.
        String[][] cases = {{"", "x", "请输入手机号"}, {"23800000001", "x", "请输入正确的手机号"}, {"1380000", "x", "请输入正确的手机号"}, {"13800000001", "", "请输入密码"}};
        for (String[] c : cases) {
            login(a, c[0], c[1]);
            assertEquals(c[2], toast());
        }
        // None of those cases reached the backend's login route.
        assertEquals(null, BackendServer.get().last("doctorlogin"));
        login(a, "13800000001", "wrong-pass");
        TestLogin.until(() -> toast().equals("账号或密码错误"));
        // Five more wrong attempts, six in all, bring up the account-locked dialog.
        for (int i = 0; i < 5; i++) login(a, "13800000001", "wrong-pass");
        View info = dialog(a, "UxUpdateDialog").getView();
        TestLogin.until(() -> ((TextView) info.findViewById(R.id.text)).getText().toString().contains("账户已锁定"));
        assertEquals("温馨提示", ((TextView) info.findViewById(R.id.title_tv)).getText().toString());
        TextView ok = info.findViewById(R.id.right_btn);
        // The lock notice offers only the acknowledge button; the left button stays hidden.
        assertTrue(ok.isShown() && ok.getText().toString().equals("我知道了") && !info.findViewById(R.id.left_btn).isShown());
    }

    @Test
    public void aNewDeviceIsVerifiedBySmsAndThenLogsIn() throws Exception {
        // A new ANDROID_ID makes the device unknown, so the login asks for verification through a
        // dialog.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "new-phone");
        LoginActivity a = open();
        login(a, "13800000001", "Doctor2024");
        dialog(a, "UxUpdateDialog").getView().findViewById(R.id.right_btn).performClick();
        SafeVerifyActivity v = start(SafeVerifyActivity.class, waitFor(SafeVerifyActivity.class));
        v.findViewById(R.id.safyPhoneBtn).performClick();
        // The first code typed is certain to be wrong: "111111" if the real code is "000000", and
        // "000000" otherwise.
        String code = slide(v, "13800000001");
        typeCode(v, R.id.safySmsCode, code.equals("000000") ? "111111" : "000000");
        TestLogin.until(() -> shows(v, "短信验证码错误"));
        typeCode(v, R.id.safySmsCode, code);
        // The verify screen finishes on the right code, after which the same login opens the home
        // screen.
        TestLogin.until(v::isFinishing);

        login(a, "13800000001", "Doctor2024");
        waitFor(IndexActivity.class);
    }

    @Test
    public void theAgreementOpensInTheWebScreenAndTheIntroductionCloses() throws Exception {
        open().findViewById(R.id.procy).performClick();
        // Tapping the agreement opens the web screen with the agreement's URL as its url extra.
        assertEquals("https://static.app.example/doctor/agreement.html", waitFor(GeneralWebActivity.class).getStringExtra("url"));
        IntroduceInfoActivity intro = start(IntroduceInfoActivity.class, null);
        intro.findViewById(R.id.flBack).performClick();
        assertTrue(intro.isFinishing());
    }
}
