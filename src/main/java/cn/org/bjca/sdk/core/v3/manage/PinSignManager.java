/*
 * Runs a PIN-confirmed signing flow and reports a JSON result to a YWXListener. A start method
 * stores the signing mode in signType and its inputs, then builds a SignHandler and opens the PIN
 * screen through PinManage with that handler. The entered PIN comes back as message 8101, and
 * onPinCallback posts it, encrypted, to one of four server endpoints. Each network reply is posted
 * back to the same handler, which turns it into the listener callback. Cancel or forgot on the PIN
 * screen ends the flow with status 3000. The mode fields are never reset, so a reused instance
 * keeps firmId and signDataIds from an earlier call.
 */
package cn.org.bjca.sdk.core.v3.manage;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.org.bjca.sdk.core.bean.ResultBean;
import cn.org.bjca.sdk.core.inner.bean.DataBean;
import cn.org.bjca.sdk.core.inner.bean.NetBean;
import cn.org.bjca.sdk.core.inner.listener.INet;
import cn.org.bjca.sdk.core.inner.model.ApiConfig;
import cn.org.bjca.sdk.core.inner.model.CertFileStore;
import cn.org.bjca.sdk.core.inner.values.ErrorHint;
import cn.org.bjca.sdk.core.inner.values.GlobalValue;
import cn.org.bjca.sdk.core.kit.YWXListener;
import cn.org.bjca.sdk.core.utils.DialogUtils;
import cn.org.bjca.sdk.core.utils.LogUpload;
import cn.org.bjca.sdk.core.utils.network.NetManage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PinSignManager {

    /**
     * Receives every message of the flow and forwards it to the owning manager. It is created
     * without an explicit Looper, so it uses the Looper of the thread that built it, and setup
     * must run on a thread that has one.
     */
    static class SignHandler extends Handler {

        /**
         * Cleared by detach once a final result is delivered; while it is null, every later
         * message is dropped after the loading dialog is closed.
         */
        private PinSignManager owner;

        SignHandler(PinSignManager manager, YWXListener listener) {
            this.owner = manager;
        }

        @Override
        public void handleMessage(Message msg) {
            Log.i("TAG", "SignMessage = msg =" + msg.what);
            LogUpload.uploadForJXET("扫描二维码::SignMessage = msg =" + msg.what);
            // Runs before the owner check, so the loading dialog is closed on every message,
            // including ones that arrive after detach.
            DialogUtils.closeLoading();

            if (owner == null) {
                return;
            }

            switch (msg.what) {
                // Cancel and forgot-PIN both end the flow with the same 3000 result, after which
                // the handler is detached.
                case PIN_CANCEL:
                case PIN_FORGOT: {
                    ResultBean result = new ResultBean("3000", "用户取消操作");
                    owner.finishWithResult(result);
                } break;
                case PIN_CALLBACK: {
                    // A PIN message without an object is ignored, and the flow keeps waiting.
                    if (msg.obj != null) {
                        String pin = String.valueOf(msg.obj);
                        owner.onPinCallback(pin);
                    }
                } break;
                // The firm, list and sysTag requests all answer with this code, so they share one
                // result mapping.
                case SIGN_CALLBACK: {
                    owner.handleSignResult((NetBean) msg.obj);
                } break;
                case SIGN_CALLBACK_OAUTH: {
                    owner.handleOAuthResult((NetBean) msg.obj);
                } break;
                // Passes the NetBean through unchanged as JSON and detaches, the same way a cancel
                // does.
                case 8109: {
                    owner.finishWithNet((NetBean) msg.obj);
                } break;
                default:
                    break;
            }
        }

        public void detach() {
            owner = null;
        }
    }

    /**
     * These are the message codes exchanged with the PIN screen and the network callbacks.
     * SIGN_HashList and SIGN_BACK double as signType values (11 for list signing, 13 for OAuth by
     * uuid), alongside the literal 10 for firm signing and 12 for sysTag signing.
     */
    private static final int PIN_CANCEL = 8102;
    private static final int PIN_FORGOT = 8103;
    private static final int PIN_CALLBACK = 8101;
    private static final int SIGN_CALLBACK = 8205;
    private static final int SIGN_CALLBACK_OAUTH = 8206;
    private static final int SIGN_HashList = 11;
    private static final int SIGN_BACK = 13;
    private Context context;
    private YWXListener listener;
    private SignHandler handler;
    private String clientId;
    private String firmId;
    private String uuid;
    private List<String> signDataIds;
    private int signType;
    private String sysTag;

    private void setup(Context context, String clientId, YWXListener listener) {
        this.context = context;
        this.listener = listener;
        this.clientId = clientId;
        this.clientId = clientId;
        // A fresh handler is built on each start with its owner set again, so the new flow is not
        // blocked by an earlier detach.
        this.handler = new SignHandler(this, this.listener);
    }

    private void startSign(Context context, String clientId, YWXListener listener) {
        setup(context, clientId, listener);
        // Nothing is sent to the server until PinManage reports the PIN back through this handler.
        PinManage.show(this.context, this.handler);
    }

    /**
     * firmId and stampIds feed postSignWithPin; an empty firmId leaves orderFirmId out of the
     * request.
     */
    public void startSignForFirm(Context context, String clientId, String firmId, List<String> stampIds, YWXListener listener) {
        this.firmId = firmId;
        this.signDataIds = stampIds;
        this.signType = 10;
        this.startSign(context, clientId, listener);
    }

    /**
     * Only uuid and clientId reach the OAuth request; firmId and signDataIds are not sent in this
     * mode.
     */
    public void startSignForUuid(Context context, String clientId, String uuid, YWXListener listener) {
        LogUpload.uploadForJXET("扫描二维码::pin类初始化11：" + clientId);
        this.signType = SIGN_BACK;
        this.uuid = uuid;
        this.startSign(context, clientId, listener);
    }

    void startSignForList(Context context, String clientId, List<String> stampIds, YWXListener listener) {
        this.signType = SIGN_HashList;
        this.signDataIds = stampIds;
        this.startSign(context, clientId, listener);
    }

    /**
     * sysTag mode sends neither clientId nor userId, only sysTag, the optional firmId and the PIN.
     */
    void startSignForSysTag(Context context, String clientId, String firmId, String sysTag, YWXListener listener) {
        this.signType = 12;
        this.sysTag = sysTag;
        this.firmId = firmId;
        this.startSign(context, clientId, listener);
    }

    /**
     * Dispatches on the mode set by the start method; any other signType value sends no request.
     */
    private void onPinCallback(String pin) {
        Log.e("TAG", "backPin");
        // The loading dialog shown here is closed by SignHandler when the reply message arrives.
        if (!GlobalValue.hideSignLoading) {
            DialogUtils.showLoading(context);
        }
        LogUpload.uploadForJXET("扫描二维码::backPin：");
        switch (signType) {
            case 10: {
                this.postSignWithPin(pin);
                break;
            }
            case SIGN_HashList: {
                this.postSignWithList(pin);
                break;
            }
            case 12: {
                this.postSysTagSign(pin);
                break;
            }
            case SIGN_BACK:{
                this.postOAuthSign(pin);
                break;
            }
            default:
                break;
        }
    }

    private void postSignWithPin(String pin) {
        final Map<String, Object> param = new HashMap<>();
        param.put("clientId", clientId);
        if (!TextUtils.isEmpty(firmId)) {
            param.put("orderFirmId", firmId);
        }
        param.put("signDataIdList", signDataIds);
        param.put("userId", CertFileStore.getUserId());
        // Only the PinManage.encrypt output goes into the request map, never the raw PIN.
        param.put("pin", PinManage.encrypt(pin));

        NetManage.post(ApiConfig.getInstance().signPinUrl(), param, new INet() {

            @Override
            public void callback(NetBean bean) {
                DialogUtils.closeLoading();
                // On success, the reply bean is given the stamp picture from StampPicStore and the
                // requested ids.
                if (bean.check()) {
                    DataBean data = new DataBean();
                    data.setStampPic(StampPicStore.getInstance().getStampPic());
                    data.setUniqueIds(signDataIds);
                    bean.setData(data);
                }
                // The reply is posted through the handler rather than handled here, so result
                // mapping and listener calls run on the handler's thread.
                Message msg = handler.obtainMessage();
                msg.what = SIGN_CALLBACK;
                msg.obj = bean;
                handler.sendMessage(msg);
            }
        });
    }

    private void postSignWithList(String pin) {
        final Map<String, Object> param = new HashMap<>();
        param.put("clientId", clientId);
        if (!TextUtils.isEmpty(firmId)) {
            param.put("orderFirmId", firmId);
        }
        param.put("signDataIdList", signDataIds);
        param.put("userId", CertFileStore.getUserId());
        param.put("pin", PinManage.encrypt(pin));

        // Sends the same parameters as firm signing, but to the list-signing URL.
        NetManage.post(ApiConfig.getInstance().signListUrl(), param, new INet() {

            @Override
            public void callback(NetBean bean) {
                Message msg = handler.obtainMessage();
                msg.what = SIGN_CALLBACK;
                msg.obj = bean;
                handler.sendMessage(msg);
            }
        });
    }

    private void postOAuthSign(String pin) {
        final Map<String, Object> param = new HashMap<>();
        param.put("clientId", clientId);
        param.put("uuid", uuid);
        param.put("pin", PinManage.encrypt(pin));
        LogUpload.uploadForJXET("扫描二维码::SignForOAuth：开始请求接口");
        NetManage.post(ApiConfig.getInstance().oauthSignUrl(), param, new INet() {

            @Override
            public void callback(NetBean bean) {
                LogUpload.uploadForJXET("扫描二维码::SignForOAuth：请求接口完成");

                // OAuth replies use their own code so that handleOAuthResult can pass the server
                // bean through instead of rebuilding a ResultBean.
                Message msg = handler.obtainMessage();
                msg.what = SIGN_CALLBACK_OAUTH;
                msg.obj = bean;
                handler.sendMessage(msg);
            }
        });
    }

    private void postSysTagSign(String pin) {
        final Map<String, Object> param = new HashMap<>();
        // The firm is sent under the key firmId here, while firm and list signing use orderFirmId.
        param.put("sysTag", sysTag);
        if (!TextUtils.isEmpty(firmId)) {
            param.put("firmId", firmId);
        }
        param.put("pin", PinManage.encrypt(pin));

        NetManage.post(ApiConfig.getInstance().sysTagSignUrl(), param, new INet() {
            @Override
            public void callback(NetBean bean) {
                Message msg = handler.obtainMessage();
                msg.what = SIGN_CALLBACK;
                msg.obj = bean;
                handler.sendMessage(msg);

            }
        });
    }

    private void finishWithResult(ResultBean bean) {
        this.deliverCallback(bean.toJson());
    }

    private void finishWithNet(NetBean bean) {
        this.deliverCallback(bean.toJson());
    }

    /**
     * The listener is called first; then pending messages are dropped and the owner is detached,
     * so a late network reply or a repeated PIN message is ignored.
     */
    private void deliverCallback(String json) {
        listener.callback(json);
        handler.removeCallbacksAndMessages(null);
        handler.detach();
    }

    /**
     * Failures keep the server status and message. Success replaces them with "0" and
     * ErrorHint.SUCCESS and adds the stamp picture and requested ids. Queued messages are removed,
     * but the handler stays attached.
     */
    private void handleSignResult(NetBean bean) {
        ResultBean result = new ResultBean(bean.getStatus(), bean.getMessage());
        if (bean.check()) {
            result.setStatus("0");
            result.setMessage(ErrorHint.SUCCESS);
            result.setStampPic(StampPicStore.getInstance().getStampPic());
            result.setUniqueIds(signDataIds);
        }
        listener.callback(result.toJson());
        handler.removeCallbacksAndMessages(null);
    }

    private void handleOAuthResult(NetBean bean) {
        // A failed OAuth reply has its data cleared, so only status and message reach the
        // listener.
        if (!bean.check()) {
            bean.setData(null);
        }
        listener.callback(bean.toJson());

    }
}
