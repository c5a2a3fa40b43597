/*
 * Drives the React Native bridge module PushNative, taken from DoctorPackage, against a live
 * ReactNativeActivity under Robolectric. Each call is checked by what it resolves on its Promise,
 * which activity it starts, or which toast or dialog appears. setUp logs IM out, logs a doctor in
 * through TestLogin, stores the CA client id and phone in SPUtils, grants permissions, and makes
 * the RN screen the context's current activity before the module is created. The certificate and
 * QR tests pass through the signing SDK's own screens, which fillCertDown and typePin operate by
 * resource name; both are public static so GeneralWebActivityTest can reuse them. Replies that
 * come later are awaited through TestLogin.until, and errors() gathers dialog text in the order
 * the dialogs were shown.
 */
package info.cd120.app.doctor.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.biometrics.BiometricManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import cn.org.bjca.sdk.core.v3.activity.CertDownActivity;
import info.cd120.app.doctor.AppHelper;
import info.cd120.app.doctor.ScanActivity;
import info.cd120.app.doctor.TestLogin;
import info.cd120.app.doctor.lib_module.data.DocUserInfo;
import info.cd120.app.doctor.lib_module.db.dao.HytMessageDao;
import info.cd120.app.doctor.lib_module.im.IMLogin;
import info.cd120.app.doctor.lib_module.utils.LocalFileUtils;
import info.cd120.app.doctor.lib_module.utils.SPUtils;
import info.cd120.app.doctor.login.LoginActivity;
import info.cd120.app.doctor.main.IndexActivity;
import info.cd120.app.doctor.mdt.GeneralWebMdtActivity;
import info.cd120.app.doctor.mdt.RecommendDoctorListActivity;
import info.cd120.app.doctor.online.ChattingActivity2;
import info.cd120.app.doctor.online.OnlineZxwzActivity;
import info.cd120.app.doctor.utils.JsonUtil;
import info.cd120.app.doctor.web.GeneralWebActivity;
import info.cd120.app.doctor.wxapi.WXEntryActivity;
import stub.backend.CaRoutes;

/** The JS app's calls on PushNative, the module DoctorPackage gives React Native, from an RN screen. */
@RunWith(RobolectricTestRunner.class)
public class PushNativeTest {
    /**
     * The phone saved in setUp is also the key into CaRoutes.SMS in fillCertDown, so the
     * verification code typed belongs to this number, and getCertInfo must echo it back.
     */
    private static final String PHONE = "13812345678";
    private final Application app = RuntimeEnvironment.getApplication();
    private DocUserInfo user;
    private Activity screen;
    private PushNative module;

    @Before
    public void setUp() {
        // IM is logged out first so that a session left by another test does not carry into
        // TestLogin.doctor(); tearDown does the same.
        IMLogin.INSTANCE.logout();
        user = TestLogin.doctor();
        // The CA client id and phone are stored for the certificate tests; fillCertDown types the
        // code that CaRoutes.SMS holds for this same PHONE.
        SPUtils.saveString(app, "ca_client_id", "2018121012550054");
        SPUtils.saveString(app, "phone", PHONE);
        // These are granted in advance so the tests need not answer runtime permission requests
        // from the camera, device-id or storage paths.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        // launch only records a started intent on the shadow application;
        // buildActivity(...).setup() runs that intent through create, start and resume to give a
        // live screen.
        ReactNativeActivity.launch(app, "/my/setting", null);
        screen = Robolectric.buildActivity(ReactNativeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(app);
        // onHostResume makes screen the context's current activity, so module calls have an
        // activity to act from.
        context.onHostResume(screen);
        // Index 0 of the package's module list is cast to PushNative; if the list were reordered,
        // this line would fail with a ClassCastException.
        module = (PushNative) new DoctorPackage().createNativeModules(context).get(0);
    }

    @After
    public void tearDown() {
        IMLogin.INSTANCE.logout();
    }

    private Intent next(Class<?> type) {
        return next(app, type);
    }

    /**
     * Pops the next started intent and fails unless its component is type. The static form lets
     * other test classes check intents started from their own Application. If nothing was started,
     * the pop gives null and getComponent throws NullPointerException instead of an assertion
     * failure.
     */
    public static Intent next(Application app, Class<?> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * The condition holds once the promise is either resolved or rejected, but only value is
     * returned, so callers that expect a rejection read errorMessage themselves.
     */
    private static Object await(Promise promise) {
        TestLogin.until(() -> promise.value != null || promise.errorMessage != null);
        return promise.value;
    }

    @Test
    public void answersDeviceIdsUnreadAndCacheAndClearsTheCache() throws Exception {
        // getDeviceId must answer exactly the deviceId stored in SPUtils, getUUID a 36-character
        // string (the hyphenated UUID form), and uploadIMLog the integer 0. All three are read
        // without waiting, so they resolve synchronously.
        Promise id = new Promise(), uuid = new Promise(), log = new Promise();
        module.getDeviceId(id);
        module.getUUID(uuid);
        module.uploadIMLog(log);
        assertEquals(SPUtils.getString(app, "deviceId", ""), id.value);
        assertEquals(36, ((String) uuid.value).length());
        assertEquals(0, log.value);

        // Unread messages appear in the DAO only some time after login, so the test waits until
        // there are any before asking the module.
        TestLogin.until(() -> !HytMessageDao.Companion.getAllUnread().isEmpty());
        Promise unread = new Promise(), latest = new Promise();
        module.getUnread(unread);
        module.getLatestReply(latest);
        // adm1 maps to an unread count of 2, and its latest reply comes back as a positive double.
        assertEquals(2, ((WritableMap) unread.value).toHashMap().get("adm1"));
        assertTrue((double) ((WritableMap) latest.value).toHashMap().get("adm1") > 0);

        // A 4096-byte voice file in the voice directory gives clearCache a known amount to remove:
        // before minus after must be exactly 4096.0, for example 10000 before and 5904 after.
        try (FileOutputStream voice = new FileOutputStream(new File(LocalFileUtils.getVoiceFileDir(screen), "v1.amr"))) {
            voice.write(new byte[4096]);
        }
        Promise before = new Promise(), cleared = new Promise(), after = new Promise(), empty = new Promise();
        module.getCacheSize(before);
        // clearCache resolves "0" and also empties the unread map, as the last assertion checks;
        // the sizes are taken strictly before and after the clear.
        module.clearCache(cleared);
        module.getCacheSize(after);
        module.getUnread(empty);
        assertEquals("0", cleared.value);
        assertEquals(4096.0, (double) before.value - (double) after.value, 0);
        assertTrue(((WritableMap) empty.value).toHashMap().isEmpty());
    }

    @Test
    public void logsInLogsOutAndExpires() {
        // The test starts logged out: AppHelper.logout opens LoginActivity, and loginExpired then
        // shows no toast, so expiry reacts only while a user is logged in.
        AppHelper.INSTANCE.logout();
        next(LoginActivity.class);
        module.loginExpired();
        assertNull(ShadowToast.getTextOfLatestToast());

        // loginImAccountWith takes the doctor as Gson JSON, stores its token "token-d1" and opens
        // IndexActivity.
        module.loginImAccountWith(JsonUtil.INSTANCE.getMGson().toJson(user));
        assertEquals("token-d1", AppHelper.INSTANCE.getToken());
        next(IndexActivity.class);
        module.logoutToLogin();
        next(IndexActivity.class);
        // mdtToImList opens IndexActivity with extra index 1 and finishes the RN screen; because
        // getIntExtra defaults to 0, a missing extra would fail the assertion.
        module.mdtToImList();
        assertEquals(1, next(IndexActivity.class).getIntExtra("index", 0));
        assertTrue(screen.isFinishing());

        // When logged in, loginExpired shows the re-login toast, opens LoginActivity and leaves
        // AppHelper logged out.
        module.loginExpired();
        assertEquals("登录过期，请重新登录", ShadowToast.getTextOfLatestToast());
        next(LoginActivity.class);
        assertFalse(AppHelper.INSTANCE.isLogin());
    }

    @Test
    public void opensTheNativeScreens() {
        // Each module call must start exactly one activity. next pops intents in order, so an
        // extra or missing start would shift every later assertion.
        module.launchIm("pat_1", "adm1");
        assertEquals("adm1", next(ChattingActivity2.class).getStringExtra("admId"));
        module.acceptedPreciseMatch("pat_2", "adm2");
        assertEquals("pat_2", next(ChattingActivity2.class).getStringExtra("peer"));
        // browser routes by URL: the .pdf link opens GeneralWebMdtActivity, and the .html link
        // opens GeneralWebActivity with the URL in extra url.
        module.browser("https://static-assets.example/report.pdf");
        next(GeneralWebMdtActivity.class);
        module.browser("https://static-assets.example/news.html");
        assertEquals("https://static-assets.example/news.html", next(GeneralWebActivity.class).getStringExtra("url"));
        module.goPracticeManager();
        assertEquals("精准匹配", next(OnlineZxwzActivity.class).getStringExtra("serviceName"));
        module.pushToMdtTeamRecommendList("adm3");
        assertEquals("adm3", next(RecommendDoctorListActivity.class).getStringExtra("admId"));
    }

    /** Fills the certificate screen the signing SDK opened: the code the CA sent, the PIN twice. */
    public static void fillCertDown(Application app) {
        Activity certDown = Robolectric.buildActivity(CertDownActivity.class, next(app, CertDownActivity.class)).setup().get();
        // certDownType 10 is the case in which the agreement row must be visible before anything
        // is typed and is ticked before submit.
        boolean download = certDown.getIntent().getIntExtra("certDownType", -1) == 10;
        TextView getCode = view(certDown.getWindow().getDecorView(), "ywx_id_cert_down_tv_verify_code_get");
        View agreement = view(certDown.getWindow().getDecorView(), "ywx_id_cert_down_ll_agreement");
        // Waits until the get-code label ends in "S " and, for type 10, the agreement row is
        // showing; only then are the fields filled.
        TestLogin.until(() -> getCode.getText().toString().endsWith("S ") && (!download || agreement.getVisibility() == View.VISIBLE));
        View root = certDown.getWindow().getDecorView();
        ((EditText) view(root, "ywx_id_cert_down_et_verify_code")).setText(CaRoutes.SMS.get(PHONE));
        ((EditText) view(root, "ywx_id_cert_down_et_pin")).setText("123456");
        ((EditText) view(root, "ywx_id_cert_down_et_pin_again")).setText("123456");
        if (download) agreement.performClick();
        view(root, "ywx_id_cert_down_tv_submit").performClick();
    }

    /**
     * Looks ids up by name with getIdentifier in the view's package, because the SDK's layouts are
     * reached only through their resource names.
     */
    private static <T extends View> T view(View root, String name) {
        return root.findViewById(root.getResources().getIdentifier(name, "id", root.getContext().getPackageName()));
    }

    public static void typePin(Application app, String pin) {
        // Waits until the newest popup is showing, then presses the key named ywx_id_pin_ followed
        // by each character in turn, so "654321" clicks ywx_id_pin_6, then ywx_id_pin_5, and so
        // on.
        TestLogin.until(() -> shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing());
        PopupWindow pad = shadowOf(app).getLatestPopupWindow();
        for (char digit : pin.toCharArray()) view(pad.getContentView(), "ywx_id_pin_" + digit).performClick();
    }

    @Test
    public void managesTheCertificateThroughTheSigningSdk() throws Exception {
        Promise none = new Promise(), down = new Promise(), exists = new Promise(), stamp = new Promise(), certInfo = new Promise();
        // existsCert answers 0 while there is no certificate and 1 once certDown has resolved "1";
        // existsStamp stays 0.
        module.existsCert(none);
        assertEquals(0, none.value);
        module.certDown(down);
        fillCertDown(app);
        assertEquals("1", await(down));
        module.existsCert(exists);
        module.existsStamp(stamp);
        assertEquals(1, exists.value);
        assertEquals(0, stamp.value);
        module.getCertInfo(certInfo);
        // getCertInfo resolves a JSON string whose data.phone must equal PHONE, which ties the
        // certificate to the number saved in setUp.
        assertEquals(PHONE, new JSONObject((String) await(certInfo)).getJSONObject("data").getString("phone"));

        // startUrlWithPageType starts its screen later, so the test waits for a started intent.
        // Page type 3 opens a class named StampActivity, compared by the part after the last dot,
        // and type 5 opens ScanActivity.
        module.startUrlWithPageType(3);
        TestLogin.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("StampActivity", shadowOf(app).getNextStartedActivity().getComponent().getShortClassName().replaceAll(".*\\.", ""));
        module.startUrlWithPageType(5);
        TestLogin.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        next(ScanActivity.class);

        Promise wrongPin = new Promise(), signed = new Promise();
        // With a wrong PIN, the SDK shows an error dialog whose text starts with the prefix and
        // code 3001, and the promise stays unresolved. The same ids signed with PIN 123456 resolve
        // JSON that lists uniqueIds in the order given, so index 1 is rx-2.
        module.batchsignList(new ReadableArray(Arrays.asList("rx-1", "rx-2")), wrongPin);
        typePin(app, "654321");
        TestLogin.until(() -> errors().stream().anyMatch(e -> e.startsWith("医网反馈错误：\n3001")));
        assertNull(wrongPin.value);
        module.batchsignList(new ReadableArray(Arrays.asList("rx-1", "rx-2")), signed);
        typePin(app, "123456");
        assertEquals("rx-2", new JSONObject((String) await(signed)).getJSONArray("uniqueIds").getString(1));

        Promise updated = new Promise(), removed = new Promise(), gone = new Promise();
        // certUpdate sends the doctor back through the certificate screen, and the JSON it
        // resolves carries status "0".
        module.certUpdate(updated);
        TestLogin.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        fillCertDown(app);
        assertEquals("0", new JSONObject((String) await(updated)).getString("status"));
        // removeCert resolves a 35-character string synchronously, after which existsCert is back
        // to 0.
        module.removeCert(removed);
        assertEquals(35, ((String) removed.value).length());
        module.existsCert(gone);
        assertEquals(0, gone.value);
    }

    @Test
    public void checksTheFingerprint() {
        Promise usable = new Promise(), refused = new Promise(), passed = new Promise();
        // The shadow BiometricManager decides what the module sees. With authentication
        // unavailable, isFingerPrintUsable resolves false and startFingerPrint rejects with the
        // not-supported message, both synchronously.
        ShadowBiometricManager biometrics = Shadow.extract(screen.getSystemService(BiometricManager.class));
        biometrics.setCanAuthenticate(false);
        module.isFingerPrintUsable(usable);
        module.startFingerPrint(refused);
        assertEquals(false, usable.value);
        assertEquals("设备不支持或未录入生物信息", refused.errorMessage);

        biometrics.setCanAuthenticate(true);
        // With authentication available, startFingerPrint waits on the prompt and resolves "1"
        // once the shadow reports that the session succeeded.
        module.startFingerPrint(passed);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        assertEquals("1", await(passed));
    }

    @Test
    public void bindsWechatWithTheCodeTheWechatAppAnswers() {
        Promise bound = new Promise(), again = new Promise();
        // Two bind calls are left pending at the same time; one WeChat response later resolves
        // both with the same code.
        module.bindWechat(bound);
        module.bindWechat(again);
        // An RNBOARD broadcast that carries the state key with a foreign value must not resolve
        // anything, even after the main looper has run.
        app.sendBroadcast(new Intent("RNBOARD").putExtra("wechat_sdk_demo_test_neng", "from-another-app"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(bound.value);

        // Builds an auth response the way the WeChat app would send one: code and state go into a
        // SendAuth.Resp, which is packed into a bundle addressed to WXEntryActivity together with
        // the token key.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code-7";
        resp.state = "wechat_sdk_demo_test_neng";
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.send(app, args);
        // MMessageActV2.send only records the start of WXEntryActivity; setting that activity up
        // is what lets the promises resolve with wx-code-7.
        Robolectric.buildActivity(WXEntryActivity.class, next(WXEntryActivity.class)).setup();
        assertEquals("wx-code-7", await(bound));
        assertEquals("wx-code-7", await(again));
    }

    /** Opens the scan screen from the RN page and answers its camera with a photo of text as a QR code. */
    private ScanActivity photograph(String text) throws Exception {
        module.startUrlWithPageType(5);
        TestLogin.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, next(ScanActivity.class)).setup().get();
        // Once created, the scan screen launches the camera itself, so the test waits for that
        // intent and writes the photo to the file its EXTRA_OUTPUT Uri names inside the temp image
        // cache dir.
        TestLogin.until(() -> shadowOf(scan).peekNextStartedActivity() != null);
        Intent camera = shadowOf(scan).getNextStartedActivity();
        File photo = new File(LocalFileUtils.getTempImageCacheDir(scan), ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment());
        // A 300-pixel QR drawn at 50,50 on a 400x400 white canvas leaves a white margin of
        // (400-300)/2 = 50 pixels on every side, which serves as the quiet zone a decoder needs.
        Bitmap shot = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(QRCodeEncoder.syncEncodeQRCode(text, 300), 50, 50, null);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // PNG is lossless, so the quality of 100 is ignored and the QR pixels survive exactly.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result carries no data Intent, so the scan screen has to read the photo from the
        // file it asked the camera to write.
        shadowOf(scan).receiveResult(camera, Activity.RESULT_OK, null);
        return scan;
    }

    /** The error dialogs shown so far (CAUtils.checkResult's), their text. */
    private static List<String> errors() {
        // Dialogs without the lib_module content view are dropped, and the rest keep the order in
        // which they were shown, so a test can refer to earlier errors by position.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(info.cd120.app.doctor.lib_module.R.id.content) != null)
                .map(d -> ((TextView) d.findViewById(info.cd120.app.doctor.lib_module.R.id.content)).getText().toString()).collect(Collectors.toList());
    }

    /**
     * Native graphics mode makes Bitmap and Canvas hold real pixels, which the QR drawing and
     * decoding depend on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void confirmsAQrTheCaIssuedWithTheSigningPin() throws Exception {
        // A certificate is downloaded first, so the QR steps run with a certificate present.
        Promise down = new Promise();
        module.certDown(down);
        fillCertDown(app);
        TestLogin.until(() -> down.value != null);

        // Each photo ends with the scan screen finishing. A QR the CA never issued yields error
        // 4001 and plain short text yields 2002, as dialogs 0 and 1.
        ScanActivity forged = photograph("https://ca-api.example/qr?scene=login&id=never-issued");
        TestLogin.until(forged::isFinishing);
        assertEquals("医网反馈错误：\n4001, 二维码不存在", errors().get(0));
        ScanActivity shortText = photograph("abc");
        TestLogin.until(shortText::isFinishing);
        assertTrue(errors().get(1).startsWith("医网反馈错误：\n2002"));

        // CaRoutes.issueQr supplies a QR the CA did issue. The wrong PIN adds dialog 2 with 3001,
        // and the right PIN finishes without any new dialog, which leaves the count at 3.
        String qr = CaRoutes.issueQr("login");
        ScanActivity wrongPin = photograph(qr);
        typePin(app, "654321");
        TestLogin.until(wrongPin::isFinishing);
        assertEquals("医网反馈错误：\n3001, 签名密码错误", errors().get(2));

        ScanActivity confirmed = photograph(qr);
        typePin(app, "123456");
        TestLogin.until(confirmed::isFinishing);
        assertEquals(3, errors().size());
    }
}
