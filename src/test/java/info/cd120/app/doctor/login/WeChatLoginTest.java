/*
 * Drives WeChat login end to end. wechatAnswers taps the login button, then builds the reply
 * intent the WeChat SDK would deliver and starts WXEntryActivity with it. The backend tells codes
 * apart: "open-d1" belongs to a bound account and lands on the index screen. "new-user" is sent to
 * phone binding, and once that succeeds the phone's account holds "wx-new-user" as its openid.
 */
package info.cd120.app.doctor.login;

import static info.cd120.app.doctor.login.Screens.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import info.cd120.app.doctor.R;
import info.cd120.app.doctor.main.IndexActivity;
import info.cd120.app.doctor.wxapi.WXEntryActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest {

    @Rule
    public final TestRule screens = freshScreens();

    /** Taps WeChat login and plays the WeChat app: it answers the SendAuth request with a code, as its SDK delivers it. */
    static void wechatAnswers(String code) throws Exception {
        LoginTest.open().findViewById(R.id.wx_login).performClick();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.state = "login";
        Bundle b = new Bundle();
        // toBundle writes the response fields into the extras in the SDK's own layout, so
        // WXEntryActivity reads them as it would a real reply.
        resp.toBundle(b);
        String content = "weixin://sendresp", wx = "com.tencent.mm";
        // The extras added beyond the bundle mark the intent as a message from the WeChat app's
        // package, in the form the SDK reads incoming replies.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(b)
                .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
                .putExtra(ConstantsAPI.CONTENT, content).putExtra(ConstantsAPI.SDK_VERSION, 0x27000D00).putExtra(ConstantsAPI.APP_PACKAGE, wx)
                .putExtra(ConstantsAPI.CHECK_SUM, com.tencent.mm.opensdk.channel.a.a.a(content, 0x27000D00, wx));
        start(WXEntryActivity.class, intent);
    }

    @Test
    public void aBoundWechatLogsIn() throws Exception {
        wechatAnswers("open-d1");
        waitFor(IndexActivity.class);
    }

    @Test
    public void aNewWechatBindsARegisteredPhoneAndIsRoutedAsALogin() throws Exception {
        wechatAnswers("new-user");
        Intent bind = waitFor(RegV2Activity.class);
        // For an unbound WeChat account the login flow opens RegV2Activity with type 4; the
        // assertion pins that value.
        assertEquals(4, bind.getIntExtra("type", 0));
        RegV2Activity a = start(RegV2Activity.class, bind);
        // Verifies a registered phone through the WeChat-binding fields; a successful bind then
        // leads to the profile screen.
        RegV2Test.verifyPhone(a, R.id.inputWxPhoneEdit, R.id.inputWxPhoneBtn, R.id.inputWxSmsCode, "13800000002");
        waitFor(PerfectPersonActivity.class);
        assertEquals("wx-new-user", BackendServer.get().state.seed.getAsJsonObject("accounts").getAsJsonObject("13800000002").get("openid").getAsString());
    }
}
