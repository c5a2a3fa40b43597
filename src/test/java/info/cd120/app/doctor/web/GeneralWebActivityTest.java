package info.cd120.app.doctor.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.org.bjca.sdk.core.kit.BJCASDK;
import info.cd120.app.doctor.R;
import info.cd120.app.doctor.TestLogin;
import info.cd120.app.doctor.Views;
import info.cd120.app.doctor.lib_module.im.IMLogin;
import info.cd120.app.doctor.lib_module.utils.SPUtils;
import info.cd120.app.doctor.online.ChattingActivity2;
import info.cd120.app.doctor.rn.PushNativeTest;

/** An H5 page in GeneralWebActivity, and the hxgyappscheme:// actions the page sends. */
@RunWith(RobolectricTestRunner.class)
public class GeneralWebActivityTest {
    private static final String URL = "https://static-assets.example/h5/plan.html";
    private final Application app = RuntimeEnvironment.getApplication();
    private GeneralWebActivity page;
    private WebView web;

    @Before
    public void setUp() {
        TestLogin.doctor();
        SPUtils.saveString(app, "ca_client_id", "2018121012550054");
        SPUtils.saveString(app, "phone", "13812345678");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
        open();
    }

    @After
    public void tearDown() {
        IMLogin.INSTANCE.logout();
    }

    /**
     * Opens the page from a throwaway activity and builds it from the intent that launch recorded,
     * so each call replaces page and web with fresh ones.
     */
    private void open() {
        GeneralWebActivity.Companion.launch(Robolectric.buildActivity(Activity.class).setup().get(), URL);
        page = Robolectric.buildActivity(GeneralWebActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        web = page.findViewById(R.id.web);
    }

    /**
     * Hands an action to the client as if the page had navigated to it; the result is true when
     * the activity handles the URL itself rather than letting the WebView load it.
     */
    private boolean h5(String action) {
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "hxgyappscheme://inner.cd120.info/action/" + action);
    }

    /**
     * Returns null when no dialog has been shown, when the latest one is no longer showing, or
     * when it lacks the content view.
     */
    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView content = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(info.cd120.app.doctor.lib_module.R.id.content);
        return content == null ? null : content.getText().toString();
    }

    @Test
    public void loadsThePageWithProgressTitleBackAndClose() {
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        ProgressBar pb = page.findViewById(R.id.pb);
        // Progress 40 makes the bar visible at once; its value is checked only after one second of
        // looper time, and progress 100 hides the bar within two seconds.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, pb.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(40, pb.getProgress());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, pb.getVisibility());
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "随访计划");
        assertEquals("随访计划", ((TextView) page.findViewById(R.id.title_tv)).getText().toString());

        // With history to go back to, back calls goBack once and keeps the page open; close then
        // finishes it even though history remains.
        shadowOf(web).setCanGoBack(true);
        page.findViewById(R.id.back).performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(page.isFinishing());
        page.findViewById(R.id.close).performClick();
        assertTrue(page.isFinishing());
        // Ordinary https URLs return false, so the WebView loads them itself.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://static-assets.example/h5/next.html"));
    }

    @Test
    public void finishReturnAndServerPackageFinishCloseThePage() {
        // Each action needs a fresh page, because the previous one is already finishing.
        for (String action : new String[]{"finish", "return", "serverPackageFinish"}) {
            open();
            assertTrue(h5(action));
            assertTrue(action, page.isFinishing());
        }
    }

    @Test
    public void contactsThePatientOnlyWithAccountAndAdmission() {
        // The literal string "undefined" counts as no account, and so does an empty admId; either
        // case shows the same empty-account dialog and starts nothing.
        h5("contactPatients?patImAccount=undefined&admId=adm1");
        assertEquals("对方聊天账户为空", dialogText());
        h5("contactPatients?patImAccount=pat_1&admId=");
        assertEquals("对方聊天账户为空", dialogText());
        assertNull(shadowOf(app).getNextStartedActivity());
        h5("contactPatients?patImAccount=pat_1&admId=adm1");
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(ChattingActivity2.class.getName(), chat.getComponent().getClassName());
        assertEquals("pat_1", chat.getStringExtra("peer"));
    }

    @Test
    public void sharesTheProjectWithItsQrCodeUntilRemoved() throws Exception {
        View shared = page.findViewById(R.id.shared);
        assertEquals(View.GONE, shared.getVisibility());
        String link = "https://static-assets.example/h5/join?team=t1";
        // The share data is JSON, URL-encoded into the data parameter. It reveals the share
        // button, and clicking the button shows the SharedDialog fragment once the looper has run.
        h5("projectDeShare?data=" + URLEncoder.encode("{\"projectName\":\"糖尿病随访\",\"url\":\"" + link + "\",\"teamName\":\"内分泌团队\"}", "UTF-8"));
        shared.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = ((DialogFragment) page.getSupportFragmentManager().findFragmentByTag("SharedDialog")).getDialog().getWindow().getDecorView();
        assertEquals("糖尿病随访", ((TextView) dialog.findViewById(R.id.serverName)).getText().toString());
        assertEquals("所属团队：内分泌团队", ((TextView) dialog.findViewById(R.id.teamNameTv)).getText().toString());
        // The dialog's QR image is decoded back from its raw pixels with ZXing and must read
        // exactly the shared link.
        Bitmap qr = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.qrcodeIv)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        assertEquals(link, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());

        h5("removeShare");
        assertEquals(View.GONE, shared.getVisibility());
    }

    @Test
    public void answersTheCaOpenIdAndSignsTheListedIds() {
        // Without a certificate, getBjcaOpenId only shows the dialog asking the user to download a
        // CA certificate.
        h5("getBjcaOpenId");
        assertEquals("获取OpenId失败，请检查是否下载CA证书", dialogText());

        List<String> results = new ArrayList<>();
        // The certificate is downloaded directly through the SDK, using the same client id and
        // phone that setUp saved, and the shared helper fills in the SDK's screen.
        BJCASDK.getInstance().certDown(page, "2018121012550054", "13812345678", results::add);
        PushNativeTest.fillCertDown(app);
        TestLogin.until(() -> !results.isEmpty());
        // When the WebView is on another URL, the openId is withheld and no script runs. Back on
        // URL, the page gets openidCallback with the SDK's openId.
        web.loadUrl("https://web.example/elsewhere.html");
        h5("getBjcaOpenId");
        assertNull(shadowOf(web).getLastEvaluatedJavascript());
        web.loadUrl(URL);
        h5("getBjcaOpenId");
        assertEquals("javascript:openidCallback('" + BJCASDK.getInstance().getOpenId(page) + "')", shadowOf(web).getLastEvaluatedJavascript());

        // The ids go as a URI-encoded JSON array. After the PIN, a success dialog appears, and its
        // positive button finishes the page.
        h5("getSignatureParameters?uniqueIds=" + Uri.encode("[\"rx-1\",\"rx-2\"]"));
        PushNativeTest.typePin(app, "123456");
        TestLogin.until(() -> "签章成功".equals(dialogText()));
        ShadowDialog.getLatestDialog().findViewById(info.cd120.app.doctor.lib_module.R.id.positive).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void uploadsAPhotoToThePageAndHandlesDownloads() {
        List<Uri[]> chosen = new ArrayList<>();
        ValueCallback<Uri[]> chooser = chosen::add;
        // A single-file request that accepts only images. The page's picker dialog is confirmed
        // with 确定, which starts the camera for a result.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, chooser, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });
        Dialog picker = ShadowDialog.getLatestDialog();
        Views.withText(picker.getWindow().getDecorView(), "确定").performClick();
        TestLogin.until(() -> shadowOf(page).peekNextStartedActivityForResult() != null);
        Intent camera = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A camera result with no data Intent still hands the callback exactly one Uri, and its
        // scheme is content.
        shadowOf(page).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(1, chosen.size());
        assertEquals("content", chosen.get(0)[0].getScheme());

        // An ordinary file download is passed to an ACTION_VIEW intent on its URL, while a data:
        // URL of type image/png is saved to the gallery and confirmed with a toast.
        shadowOf(web).getDownloadListener().onDownloadStart("https://static-assets.example/files/guide.pdf", "", "", "application/pdf", 0);
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://static-assets.example/files/guide.pdf", browser.getDataString());
        String png = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";
        shadowOf(web).getDownloadListener().onDownloadStart("data:image/png;base64," + png, "", "", "image/png", 0);
        assertEquals("已保存至相册", ShadowToast.getTextOfLatestToast());
    }
}
