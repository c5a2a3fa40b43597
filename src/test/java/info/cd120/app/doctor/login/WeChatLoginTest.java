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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.backend.BackendServer;
import stub.im.ImHub;

@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest {

    @Before
    public void setUp() {
        BackendServer.start();
        ImHub.reset();
    }

    /** Taps WeChat login and plays the WeChat app: it answers the SendAuth request with a code, as its SDK delivers it. */
    static void wechatAnswers(String code) throws Exception {
        LoginTest.open().findViewById(R.id.wx_login).performClick();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.state = "login";
        Bundle b = new Bundle();
        resp.toBundle(b);
        String content = "weixin://sendresp", wx = "com.tencent.mm";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(b)
                .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
                .putExtra(ConstantsAPI.CONTENT, content).putExtra(ConstantsAPI.SDK_VERSION, 0x27000D00).putExtra(ConstantsAPI.APP_PACKAGE, wx)
                .putExtra(ConstantsAPI.CHECK_SUM, com.tencent.mm.opensdk.channel.a.a.a(content, 0x27000D00, wx));
        Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
    }

    @Test
    public void aBoundWechatLogsIn() throws Exception {
        wechatAnswers("open-d1");
        assertEquals(IndexActivity.class.getName(), waitNext().getComponent().getClassName());
    }
}
