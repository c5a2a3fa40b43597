/*
 * Checks biometric login from the login screen, using the shared Screens helpers. A shadow
 * BiometricManager sets whether biometrics can authenticate. Without them, a dialog explains that
 * they are missing. With them, the system prompt appears, and a successful authentication leads to
 * IndexActivity.
 */
package info.cd120.app.doctor.login;

import static info.cd120.app.doctor.login.Screens.*;
import static org.junit.Assert.assertEquals;

import android.hardware.biometrics.BiometricManager;
import android.widget.TextView;

import info.cd120.app.doctor.R;
import info.cd120.app.doctor.TestLogin;
import info.cd120.app.doctor.main.IndexActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowBiometricPrompt;


@RunWith(RobolectricTestRunner.class)
public class BioLoginTest {

    @Rule
    public final TestRule screens = freshScreens();

    private static void fingerprint(LoginActivity a, boolean enrolled) {
        ((ShadowBiometricManager) Shadow.extract(a.getSystemService(BiometricManager.class))).setCanAuthenticate(enrolled);
    }

    @Test
    public void aDeviceWithoutFingerprintSaysSo() throws Exception {
        LoginActivity a = LoginTest.open();
        fingerprint(a, false);
        ((TextView) a.findViewById(R.id.phone)).setText("13800000001");
        a.findViewById(R.id.biology_login).performClick();
        // Reads the message view of the most recent dialog.
        assertEquals("设备不支持或未录入生物识别。", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void theSystemPromptLogsInWithTheFingerprint() throws Exception {
        LoginActivity a = LoginTest.open();
        fingerprint(a, true);
        ((TextView) a.findViewById(R.id.phone)).setText("13800000001");
        a.findViewById(R.id.biology_login).performClick();
        // The prompt appears asynchronously, so the test polls for it before completing
        // authentication.
        TestLogin.until(() -> ShadowBiometricPrompt.getCurrentPrompt() != null);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        // Success must lead on to the home screen.
        waitFor(IndexActivity.class);
    }
}
