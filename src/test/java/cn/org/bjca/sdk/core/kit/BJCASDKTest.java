/*
 * Robolectric tests that drive the BJCASDK certificate, stamp, signing and sign-auto flows through
 * their real screens while BackendServer answers. Each SDK call gets the shared listener, which
 * queues the JSON results. The helpers open each started activity, fill it in or tap the PIN pad,
 * and status() takes results off the queue in order. Most tests begin by downloading a certificate
 * with PIN 123456, which the later calls rely on.
 */
package cn.org.bjca.sdk.core.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.org.bjca.sdk.core.bean.FingerSignState;
import cn.org.bjca.sdk.core.v3.activity.CertActivity;
import cn.org.bjca.sdk.core.v3.activity.CertDownActivity;
import cn.org.bjca.sdk.core.v3.activity.StampActivity;
import cn.org.bjca.sdk.core.v3.inner.InnerSdkManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import info.cd120.app.doctor.Views;
import stub.backend.BackendServer;
import stub.backend.CaRoutes;

@RunWith(RobolectricTestRunner.class)
public class BJCASDKTest {
    private static final String CLIENT = "2018121012550054";
    private static final String PHONE = "13800000001";

    /**
     * Every callback lands here in arrival order, and each check removes exactly one result, so
     * any result left unread would be picked up by the next check.
     */
    private final List<String> results = new ArrayList<>();
    private final YWXListener listener = result -> results.add(result);
    private Activity host;

    @Before
    public void setUp() {
        // Each test gets a running BackendServer, READ_PHONE_STATE already granted, and a plain
        // Activity taken through setup() to host the SDK's screens.
        BackendServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void await(BooleanSupplier done) {
        // Polls up to 300 times. Each round advances the main looper by 100 ms and sleeps 20 ms so
        // other threads can run. A condition therefore gets about 30 s of looper time and 6 s of
        // real time before the assertion fails.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    private String status() throws Exception {
        await(() -> !results.isEmpty());
        // Results are taken first in, first out, and parsed as JSON; only the status is read here.
        return new JSONObject(results.remove(0)).getString("status");
    }

    private <T extends Activity> T next(Class<T> type) {
        // Consumes the host's next started intent and fails unless it targets type. The screen is
        // built from that same intent, so it sees the same extras.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static <T extends View> T view(View root, String name) {
        return root.findViewById(root.getResources().getIdentifier(name, "id", root.getContext().getPackageName()));
    }

    /** Fills the certificate screen the SDK opened, once the code is sent: the code, the PIN twice. */
    private void fillCertDown(String pin, String pinAgain) {
        CertDownActivity screen = next(CertDownActivity.class);
        // An extra of 10 marks a download. Only then does the test wait for the agreement row and
        // tick it; update and PIN-reset runs submit without it.
        boolean download = screen.getIntent().getIntExtra("certDownType", -1) == 10;
        View root = screen.getWindow().getDecorView();
        TextView getCode = view(root, "ywx_id_cert_down_tv_verify_code_get");
        View agreement = view(root, "ywx_id_cert_down_ll_agreement");
        // Nothing is typed until the code label ends in "S " and, on a download, the agreement row
        // is visible.
        await(() -> getCode.getText().toString().endsWith("S ") && (!download || agreement.getVisibility() == View.VISIBLE));
        View submit = view(root, "ywx_id_cert_down_tv_submit");
        // The code comes from CaRoutes.SMS, looked up by the phone extra the screen was opened
        // with.
        EditText pinEdit = view(root, "ywx_id_cert_down_et_pin");
        ((EditText) view(root, "ywx_id_cert_down_et_verify_code")).setText(CaRoutes.SMS.get(screen.getIntent().getStringExtra("phone")));
        pinEdit.setText(pin);
        ((EditText) view(root, "ywx_id_cert_down_et_pin_again")).setText(pinAgain);
        // With differing PINs, the screen's checks are walked in order. Submitting before ticking
        // gives the agreement toast, and submitting after ticking gives the mismatch toast. A PIN
        // one digit short keeps submit disabled, and matching PINs enable it.
        if (!pin.equals(pinAgain)) {
            submit.performClick();
            assertEquals("请先勾选同意服务协议", ShadowToast.getTextOfLatestToast());
            agreement.performClick();
            submit.performClick();
            assertEquals("两次输入的签名密码不一致", ShadowToast.getTextOfLatestToast());
            pinEdit.setText(pin.substring(1));
            assertFalse(submit.isEnabled());
            pinEdit.setText(pin);
            ((EditText) view(root, "ywx_id_cert_down_et_pin_again")).setText(pin);
            assertTrue(submit.isEnabled());
        } else if (download) {
            agreement.performClick();
        }
        submit.performClick();
    }

    private void downloadCert(String pin) throws Exception {
        BJCASDK.getInstance().certDown(host, CLIENT, PHONE, listener);
        fillCertDown(pin, pin);
        assertEquals("0", status());
    }

    private static PopupWindow pad() {
        // The most recent popup window is taken to be the PIN pad.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private void typePin(String pin) {
        // Waits for a pad that is showing, then taps the button whose id ends in each digit of the
        // PIN in turn.
        await(() -> pad() != null && pad().isShowing());
        PopupWindow pad = pad();
        for (char digit : pin.toCharArray()) {
            view(pad.getContentView(), "ywx_id_pin_" + digit).performClick();
        }
    }

    @Test
    public void downloadsTheCertificateWithTheCodeAndAPinEnteredTwice() throws Exception {
        // The test starts with no certificate and passes mismatched PINs, so fillCertDown
        // exercises the error checks before it submits.
        assertFalse(BJCASDK.getInstance().existsCert(host));
        BJCASDK.getInstance().certDown(host, CLIENT, PHONE, listener);
        fillCertDown("123456", "123457");
        assertEquals("0", status());
        assertTrue(BJCASDK.getInstance().existsCert(host));
    }

    @Test
    public void drawsAndSavesTheStampButNotAnEmptyOne() throws Exception {
        downloadCert("123456");
        BJCASDK.getInstance().drawStamp(host, CLIENT, listener);
        StampActivity stamp = next(StampActivity.class);
        View root = stamp.getWindow().getDecorView();
        // Saving before anything is drawn gives the toast asking for a handwritten stamp first.
        view(root, "ywx_id_stamp_ll_save").performClick();
        assertEquals("请手写后再保存", ShadowToast.getTextOfLatestToast());

        // The layout's first child takes the stroke: down at (20,20), a move to (60,40), and up at
        // (90,50), all with the same timestamp.
        View pad = ((ViewGroup) view(root, "ywx_id_stamp_layout")).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 90, 50, 0));
        view(root, "ywx_id_stamp_ll_save").performClick();
        assertEquals("0", status());
        assertTrue(BJCASDK.getInstance().existsStamp(host));
    }

    @Test
    public void signsListedIdsWithThePinTypedOnThePad() throws Exception {
        downloadCert("123456");
        // No PIN is typed before 1006 is read for the 101 ids.
        BJCASDK.getInstance().sign(host, CLIENT, Collections.nCopies(101, "id"), listener);
        assertEquals("1006", status());

        BJCASDK.getInstance().sign(host, CLIENT, Arrays.asList("rx-1", "rx-2"), listener);
        // The wrong PIN gives 3001. The right PIN gives 0, with uniqueIds holding rx-2 second, as
        // it was sent.
        typePin("654321");
        assertEquals("3001", status());

        BJCASDK.getInstance().sign(host, CLIENT, Arrays.asList("rx-1", "rx-2"), listener);
        typePin("123456");
        await(() -> !results.isEmpty());
        JSONObject signed = new JSONObject(results.remove(0));
        assertEquals("0", signed.getString("status"));
        assertEquals("rx-2", signed.getJSONArray("uniqueIds").getString(1));

        BJCASDK.getInstance().signForTeam(host, CLIENT, Collections.singletonList("team-rx-1"), listener);
        typePin("123456");
        assertEquals("0", status());
    }

    private JSONObject userInfo() throws Exception {
        BJCASDK.getInstance().getUserInfo(host, CLIENT, listener);
        await(() -> !results.isEmpty());
        return new JSONObject(results.remove(0));
    }

    @Test
    public void updatesTheCertificate() throws Exception {
        downloadCert("123456");
        String serial = userInfo().getJSONObject("data").getString("certSn");
        BJCASDK.getInstance().certUpdate(host, CLIENT, listener);
        // peek leaves the intent queued for next(), which would fail on an empty queue. After the
        // update, the certSn must differ from the earlier one.
        await(() -> shadowOf(host).peekNextStartedActivity() != null);
        fillCertDown("123456", "123456");
        assertEquals("0", status());
        assertTrue(BJCASDK.getInstance().existsCert(host));
        assertNotEquals(serial, userInfo().getJSONObject("data").getString("certSn"));
    }

    @Test
    public void resetsThePinAndSignsWithTheNewOne() throws Exception {
        downloadCert("123456");
        BJCASDK.getInstance().certResetPin(host, CLIENT, listener);
        await(() -> shadowOf(host).peekNextStartedActivity() != null);
        // The reset runs through the same certificate screen with 999999, and only that PIN is
        // then typed to sign.
        fillCertDown("999999", "999999");
        assertEquals("0", status());

        BJCASDK.getInstance().sign(host, CLIENT, Collections.singletonList("rx-1"), listener);
        typePin("999999");
        assertEquals("0", status());
    }

    @Test
    public void clearsTheCertificateAndReturnsItsOpenId() throws Exception {
        downloadCert("123456");
        String openId = BJCASDK.getInstance().getOpenId(host);
        // clearCert returns the same open id that getOpenId gave for the certificate it removes.
        assertEquals(35, openId.length());
        assertEquals(openId, BJCASDK.getInstance().clearCert(host));
        assertFalse(BJCASDK.getInstance().existsCert(host));
    }

    @Test
    public void getsTheUserInfo() throws Exception {
        downloadCert("123456");
        JSONObject info = userInfo();
        assertEquals("0", info.getString("status"));
        assertTrue(info.getBoolean("deviceFit"));
        assertEquals(PHONE, info.getJSONObject("data").getString("phone"));
    }

    @Test
    public void confirmsSigningWithTheFingerprintPrompt() throws Exception {
        downloadCert("123456");
        // Turning fingerprint signing on takes the PIN. After that, sign raises a biometric prompt
        // instead of the pad, and a successful authentication yields 0.
        BJCASDK.getInstance().alterFingerSignState(host, FingerSignState.on, listener);
        typePin("123456");
        assertEquals("0", status());

        BJCASDK.getInstance().sign(host, CLIENT, Collections.singletonList("rx-1"), listener);
        assertNotNull(ShadowBiometricPrompt.getCurrentPrompt());
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        assertEquals("0", status());
    }

    @Test
    public void showsTheCertificateWithItsHoldersNamePhoneAndSerial() throws Exception {
        downloadCert("123456");
        String serial = userInfo().getJSONObject("data").getString("certSn");
        BJCASDK.getInstance().showCertActivity(host, CLIENT, listener);
        // The status arrives before the screen is inspected. The expected text is the holder's
        // name, the phone and the serial on three lines.
        assertEquals("0", status());
        CertActivity cert = next(CertActivity.class);
        assertNotNull(Views.withText(cert.getWindow().getDecorView(), "王医生\n" + PHONE + "\n" + serial));
    }

    @Test
    public void opensListsAndEndsPasswordFreeSigningWithThePin() throws Exception {
        downloadCert("123456");
        BJCASDK.getInstance().signForSignAuto(host, CLIENT, PHONE, listener);
        // signAutoInfo gives 4002 both before sign-auto has succeeded and after stopSignAuto; in
        // between, it returns the phone.
        typePin("654321");
        assertEquals("3001", status());
        BJCASDK.getInstance().signAutoInfo(host, CLIENT, listener);
        assertEquals("4002", status());

        BJCASDK.getInstance().signForSignAuto(host, CLIENT, PHONE, listener);
        typePin("123456");
        assertEquals("0", status());
        BJCASDK.getInstance().signAutoInfo(host, CLIENT, listener);
        await(() -> !results.isEmpty());
        assertEquals(PHONE, new JSONObject(results.remove(0)).getJSONObject("data").getString("phone"));

        BJCASDK.getInstance().stopSignAuto(host, CLIENT, PHONE, listener);
        assertEquals("0", status());
        BJCASDK.getInstance().signAutoInfo(host, CLIENT, listener);
        assertEquals("4002", status());
    }

    @Test
    public void grantsSigningForAFirmToAnotherCertifiedUser() throws Exception {
        downloadCert("123456");
        String colleague = userInfo().getJSONObject("data").getString("userId");
        // The second download, for another phone with PIN 654321, becomes the certificate used for
        // the grants. Its PIN works, while the first user's 123456 gives 3001.
        BJCASDK.getInstance().certDown(host, CLIENT, "13900000002", listener);
        fillCertDown("654321", "654321");
        assertEquals("0", status());

        InnerSdkManager.get().sureGrantSign(host, CLIENT, "firm-1", colleague, 30, listener);
        typePin("123456");
        assertEquals("3001", status());
        // An unknown grantee gives 1001 even with the right PIN, while the userId taken from the
        // first certificate succeeds.
        InnerSdkManager.get().sureGrantSign(host, CLIENT, "firm-1", "unknown-user", 30, listener);
        typePin("654321");
        assertEquals("1001", status());
        InnerSdkManager.get().sureGrantSign(host, CLIENT, "firm-1", colleague, 30, listener);
        typePin("654321");
        assertEquals("0", status());
    }
}
