/*
 * Walks the launch flow across several starts in one test. A first run routes the splash screen to
 * the privacy page; agreeing leads to the three-page guide and then to login. Later starts route
 * to login, or to the index screen once a doctor is signed in. splash() drains queued start
 * intents, starts the splash screen, advances the main looper past its delay and reports which
 * screen it launched.
 */
package info.cd120.app.doctor.login;

import static info.cd120.app.doctor.login.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import info.cd120.app.doctor.R;
import info.cd120.app.doctor.TestLogin;
import info.cd120.app.doctor.main.IndexActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import stub.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void tearDown() {
        closeAll();
    }

    private static String splash() {
        while (next() != null) ;
        start(SplashActivity.class, null);
        // Advancing 1600 ms of looper time lets the splash screen's delayed hop run; the test
        // relies on that delay being shorter.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        return next().getComponent().getClassName();
    }

    @Test
    public void firstRunAgreesAndSeesTheGuideThenLaterStartsGoToLoginOrTheWorkTable() {
        BackendServer.start();
        assertEquals(PrivacyActivity.class.getName(), splash());
        PrivacyActivity privacy = start(PrivacyActivity.class, null);
        WebView web = privacy.findViewById(R.id.web);
        // Fires onPageFinished for the last loaded URL by hand, before any button is tapped, as a
        // loaded page would.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        // Declining opens an alert whose negative button reads as exit; pressing the positive one
        // instead leads on to the guide and finishes the privacy screen.
        privacy.findViewById(R.id.btn_no).performClick();
        AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("退出", offer.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the looper so that the click's posted work has started the guide before next() is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GuideActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(privacy.isFinishing());

        GuideActivity guide = start(GuideActivity.class, null);
        View start = guide.findViewById(R.id.start);
        ViewPager pager = guide.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        // The start button is expected to be visible on the last of the three pages, index 2.
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());

        // A later start skips privacy and goes to login; with a signed-in doctor it goes to the
        // index screen.
        assertEquals(LoginActivity.class.getName(), splash());
        TestLogin.doctor();
        assertEquals(IndexActivity.class.getName(), splash());
    }
}
