package info.cd120.app.doctor.login;

import static info.cd120.app.doctor.login.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import info.cd120.app.doctor.AppHelper;
import info.cd120.app.doctor.R;
import info.cd120.app.doctor.TestLogin;
import info.cd120.app.doctor.main.IndexActivity;
import info.cd120.app.doctor.mine.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import info.cd120.app.doctor.lib_module.utils.Globals;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @Before
    public void setUp() {
        TestLogin.doctor();
    }

    @Test
    public void logoutClearsTheTokenAndOpensLogin() {
        Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.loginOut).performClick();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        assertFalse(AppHelper.INSTANCE.isLogin());
    }

    @Test
    public void beingKickedOffShowsOneToastAndOpensLogin() {
        Robolectric.buildActivity(IndexActivity.class).setup();
        Globals.INSTANCE.getLocalBroadcastManager().sendBroadcast(new android.content.Intent("info.cd120.app.doctor.IM.KICK_OUT"));
        TestLogin.until(() -> {
            android.content.Intent i = next();
            return i != null && i.getComponent().getClassName().equals(LoginActivity.class.getName());
        });
        AppHelper.INSTANCE.loginExpired();
        assertEquals("登录过期，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(AppHelper.INSTANCE.isLogin());
    }
}
