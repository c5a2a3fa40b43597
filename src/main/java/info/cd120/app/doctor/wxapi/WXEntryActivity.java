/*
 * Receives WeChat SDK callbacks and forwards a successful login authorization code to one of two
 * listeners, chosen by the request's state: an EventBus WxCode post for "login", or a RNBOARD
 * broadcast for the other tag. handleIntent dispatches each incoming intent to onReq or onResp,
 * and any response closes the activity.
 */
package info.cd120.app.doctor.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import info.cd120.app.doctor.lib_module.data.WxCode;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信回调
 */

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Handles a new intent sent while the activity is already running; without this, that
        // later response would never reach onResp.
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.e("baseReq", "baseReq ---> " + baseReq.openId);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only errCode 0 forwards a code; other result types or unmatched states just close the
        // screen.
        if (baseResp.errCode == 0) {
            if (baseResp instanceof SendAuth.Resp) {
                SendAuth.Resp authResp = ( SendAuth.Resp ) baseResp;
                if (authResp.state.equals("login")) {//app内微信登录
                    EventBus.getDefault().post(new WxCode(authResp.code));
                }else if (authResp.state.equals("wechat_sdk_demo_test_neng")){// RN端获取微信code
                    Intent intent = new Intent();
                    intent.setAction("RNBOARD");
                    // A local broadcast stays inside this app: no other app can send or receive it.
                    intent.setPackage(getPackageName());
                    // The extra key repeats the state string, so the receiver reads the code under
                    // that key.
                    intent.putExtra("wechat_sdk_demo_test_neng", authResp.code);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                }
            }
            finish();
        } else {
            finish();
        }
    }
}
