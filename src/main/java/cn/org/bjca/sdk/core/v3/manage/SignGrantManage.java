/*
 * Runs the signing-authorisation flow. grantSign checks the certificate flag, stores the request
 * fields and asks PinManage for a PIN through a SignGrantHandler. The handler turns 8101 into a
 * POST to the grant URL, 8102 or 8103 into a user-cancel result, and 8301, the POST reply, into
 * the final result. finishGrant sends that result to the listener, then clears and detaches the
 * handler so later messages are ignored.
 */
package cn.org.bjca.sdk.core.v3.manage;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.org.bjca.sdk.core.inner.bean.NetBean;
import cn.org.bjca.sdk.core.inner.listener.INet;
import cn.org.bjca.sdk.core.inner.model.ApiConfig;
import cn.org.bjca.sdk.core.inner.values.ErrorHint;
import cn.org.bjca.sdk.core.kit.YWXListener;
import cn.org.bjca.sdk.core.utils.DialogUtils;
import cn.org.bjca.sdk.core.utils.network.NetManage;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 签名授权
 */
public final class  SignGrantManage {

    private SignGrantHandler handler;
    private String firmId;
    private int timeOut;
    private String grantedUserId;

    /**
     * Held weakly so the pending flow does not keep the Activity alive; activityRef.get() may then
     * return null when loading is shown.
     */
    private WeakReference<Activity> activityRef;

    private YWXListener listener;

    public void grantSign(Activity activity, String clientId, String firmId, String grantedUserId, int timeOut, YWXListener listener) {
        if (!CertOperations.hasCert()) {
            listener.callback(new NetBean("1014", ErrorHint.CERT_NOT_EXISTS).toJson());
            return;
        }

        if (!CertOperations.hasCert()) {
            listener.callback(new NetBean("1014", ErrorHint.CERT_NOT_SERVER).toJson());
            return;
        }
        // A Handler built with no Looper binds to the calling thread's Looper, so grantSign must
        // run on a thread that has one, such as the main thread.
        handler = new SignGrantHandler(this);
        activityRef = new WeakReference<>(activity);
        this.listener = listener;
        this.firmId = firmId;
        this.timeOut = timeOut;
        this.grantedUserId = grantedUserId;
        PinManage.showPinInput(activity, handler);
    }

    static class SignGrantHandler extends Handler {

        private SignGrantManage owner;

        SignGrantHandler(SignGrantManage manager) {
            owner = manager;
        }

        @Override
        public void handleMessage(Message msg) {
            // After detach(), every message is ignored.
            if (owner == null) {
                return;
            }
            switch (msg.what) {
                case 8101: //获取到pin码
                {
                    // A null obj is ignored, and no result is sent for it.
                    if (msg.obj != null) {
                        String pin = String.valueOf(msg.obj);
                        owner.requestGrant(pin);
                    }
                }
                break;
                // Both codes are reported as status 3000, user cancel.
                case 8102: //用户取消
                case 8103:
                {
                    NetBean grantResult = new NetBean("3000", ErrorHint.USER_CANCEL);
                    owner.onGrantResult(grantResult);
                }
                break;
                case 8301: {
                    owner.onGrantResult((NetBean) msg.obj);
                }
                break;
                default:
                    break;

            }
        }

        public void detach() {
            owner = null;
        }
    }

    private void requestGrant(String pin) {
        Map<String, Object> params = new HashMap<>();
        // The PIN is encoded by PinManage, the same way as in certificate verification.
        params.put("pin", PinManage.encodePin(pin));
        params.put("firmId", firmId);
        params.put("timeOut", timeOut);
        params.put("grantedUserId", grantedUserId);
        String url = ApiConfig.getInstance().getSignGrantUrl();
        DialogUtils.showLoading(activityRef.get());
        NetManage.post(url, params, new INet() {

            @Override
            public void callback(NetBean obj) {
                // This runs in the network callback; the result reaches the listener only through
                // the handler's thread.
                DialogUtils.closeLoading();
                Message msg = handler.obtainMessage();
                msg.what = 8301;
                msg.obj = obj;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 签名授权结果回调
     */
    private void onGrantResult(NetBean res) {
        String result = res.toJson();
        finishGrant(result);
    }

    /**
     * 签名授权  结束
     */
    private void finishGrant(String result) {
        listener.callback(result);
        // Pending messages are removed before detaching, so a late message is dropped instead of
        // sending a second result.
        handler.removeCallbacksAndMessages(null);
        handler.detach();
    }
}
