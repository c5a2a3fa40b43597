/*
 * Checks the three ways a signed-in doctor's session ends: tapping logout in settings, an IM
 * kick-out broadcast, and the backend rejecting a request once its sessions are cleared. Each test
 * starts from TestLogin.doctor(). The two expiry cases share expiredOnce, which waits for the app
 * to drop the login before asserting that the login screen opened.
 */
package info.cd120.app.doctor.login;

import static info.cd120.app.doctor.login.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import info.cd120.app.doctor.AppHelper;
import info.cd120.app.doctor.R;
import info.cd120.app.doctor.TestLogin;
import info.cd120.app.doctor.lib_module.im.IMLogin;
import info.cd120.app.doctor.lib_module.utils.Globals;
import info.cd120.app.doctor.main.IndexActivity;
import info.cd120.app.doctor.mine.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @Before
    public void setUp() {
        TestLogin.doctor();
    }

    @After
    public void tearDown() {
        // Destroys the screens this test started, so they leave the app's buses before the next
        // test runs.
        closeAll();
    }

    @Test
    public void logoutClearsTheTokenAndOpensLogin() {
        assertEquals("doc_d1", IMLogin.INSTANCE.getUserId());
        start(SettingActivity.class, null).findViewById(R.id.loginOut).performClick();
        waitFor(LoginActivity.class);
        assertFalse(AppHelper.INSTANCE.isLogin());
        assertEquals("", IMLogin.INSTANCE.getUserId());
    }

    /** Waits until the app has ended the session, then checks that it said so once and opened login. */
    private static void expiredOnce() {
        TestLogin.until(() -> !AppHelper.INSTANCE.isLogin());
        waitFor(LoginActivity.class);
        // Calls the expiry handler a second time on purpose; the count still being one afterwards
        // shows that a repeated expiry does not add a second toast.
        AppHelper.INSTANCE.loginExpired();
        assertEquals("登录过期，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void beingKickedOffShowsOneToastAndOpensLogin() {
        start(IndexActivity.class, null);
        Globals.INSTANCE.getLocalBroadcastManager().sendBroadcast(new Intent("info.cd120.app.doctor.IM.KICK_OUT"));
        expiredOnce();
    }

    @Test
    public void aRequestAnsweredWith401ShowsOneToastAndOpensLogin() {
        // Emptying the backend's sessions makes the doctor's token unknown, so the index screen's
        // first request gets the 401 named in the test.
        BackendServer.get().state.sessions.clear();
        start(IndexActivity.class, null);
        expiredOnce();
    }
}
