/*
 * Runs the MDT web page activity under Robolectric, with a doctor logged in before each test. The
 * open helper starts the page through its companion launcher from a throwaway host activity. Each
 * test then plays WebView callbacks and listener calls through shadows and checks the visible
 * result. The first test covers the URL, title, progress bar, saving an image from a data URL and
 * the back button. The second test drives the e-mail dialog with the email and text helpers from
 * the conclusion test class.
 */
package info.cd120.app.doctor.mdt;

import static info.cd120.app.doctor.mdt.MdtConclusionAddActivityTest.email;
import static info.cd120.app.doctor.mdt.MdtConclusionAddActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import info.cd120.app.doctor.R;
import info.cd120.app.doctor.TestLogin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GeneralWebMdtActivityTest {
    /**
     * The m4 page is the one that sends successfully; the second test reaches the failure branch
     * through the m3 page.
     */
    private static final String PUBLISHED = "https://doctor-api.example/online_mdt/m4.html";

    @Before
    public void login() {
        TestLogin.doctor();
    }

    /**
     * The launcher only records an intent on the host's shadow, because Robolectric starts nothing
     * by itself. The intent is taken with getNextStartedActivity, and the page activity is built
     * and set up from it, so the activity sees whatever extras the launcher put there.
     */
    private static GeneralWebMdtActivity open(String url) {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        GeneralWebMdtActivity.Companion.launch(chat, url);
        return Robolectric.buildActivity(GeneralWebMdtActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
    }

    @Test
    public void showsThePageWithProgressAndTitleSavesAPngLinkAndGoesBack() {
        GeneralWebMdtActivity a = open(PUBLISHED);
        WebView web = a.findViewById(R.id.web);
        // The page must load exactly the URL passed to launch.
        assertEquals(PUBLISHED, shadowOf(web).getLastLoadedUrl());
        // The title bar shows whatever title the WebChromeClient receives.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "会诊结论表");
        assertEquals("会诊结论表", text(a, R.id.title_tv));
        // At progress 100 the bar is still visible, and it is gone only after the main looper has
        // idled for three seconds. The hide is therefore posted with a delay, not done inside the
        // callback.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.VISIBLE, a.findViewById(R.id.pb).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, a.findViewById(R.id.pb).getVisibility());

        // A real 2x2 ARGB bitmap is compressed to PNG and Base64-encoded with NO_WRAP, so the data
        // URL has no line breaks and decodes to a valid image. The toast then confirms that the
        // download listener saved it.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(web).getDownloadListener().onDownloadStart("data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP), "", "", "image/png", 0);
        assertEquals("已保存至相册", ShadowToast.getTextOfLatestToast());

        // With history available, back calls goBack exactly once and the activity stays open.
        shadowOf(web).setCanGoBack(true);
        a.findViewById(R.id.back).performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(a.isFinishing());
        // With no history left, the same button finishes the activity.
        shadowOf(web).setCanGoBack(false);
        a.findViewById(R.id.back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void emailsAPublishedTableOnlyToAValidAddress() {
        GeneralWebMdtActivity a = open(PUBLISHED);
        a.findViewById(R.id.tvBtn).performClick();
        // Four addresses go into one dialog: an empty one, one of 250 letters plus a
        // seven-character domain (257 characters, over the 255 limit), one with no domain, and a
        // valid one. Each of the first three raises its own toast, checked below.
        email(a, "", new String(new char[250]).replace('\0', 'a') + "@qq.com", "doctor@", "wang@example.com");
        assertTrue(ShadowToast.showedToast("您未输入内容."));
        assertTrue(ShadowToast.showedToast("您输入的内容超过255个字符."));
        assertTrue(ShadowToast.showedToast("您输入的邮箱格式不正确，请重新输入."));
        TestLogin.until(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));

        // The same flow on the m3 page ends in the failure toast. After that, the close button
        // finishes the activity.
        GeneralWebMdtActivity draft = open("https://doctor-api.example/online_mdt/m3.html");
        draft.findViewById(R.id.tvBtn).performClick();
        email(draft, "wang@example.com");
        TestLogin.until(() -> "发送失败".equals(ShadowToast.getTextOfLatestToast()));
        draft.findViewById(R.id.close).performClick();
        assertTrue(draft.isFinishing());
    }
}
