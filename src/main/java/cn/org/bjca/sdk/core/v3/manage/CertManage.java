/*
 * Runs certificate maintenance for one context and listener: re-application, update, PIN reset and
 * viewing details. Each flow records an actionType. Update, reset and details first query
 * SignConfigApi with this instance's CertHandler, and a reply arriving as 8003 or 8004 is sent by
 * onNetResult, using actionType, to the matching result method. That method either reports to the
 * listener or opens CertDownActivity or CertActivity. Re-application (10) opens CertDownActivity
 * straight away. The handler is also registered with MessageDispatcher, so 8001 messages posted
 * there reach reportError.
 */
package cn.org.bjca.sdk.core.v3.manage;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cn.org.bjca.sdk.core.bean.ResultBean;
import cn.org.bjca.sdk.core.inner.bean.CertBean;
import cn.org.bjca.sdk.core.inner.bean.DataBean;
import cn.org.bjca.sdk.core.inner.bean.NetBean;
import cn.org.bjca.sdk.core.inner.model.CertFileStore;
import cn.org.bjca.sdk.core.kit.YWXListener;
import cn.org.bjca.sdk.core.utils.DeviceUtil;
import cn.org.bjca.sdk.core.utils.DialogUtils;
import cn.org.bjca.sdk.core.v3.activity.CertActivity;
import cn.org.bjca.sdk.core.v3.activity.CertDownActivity;

public final class CertManage {


    private CertHandler handler;
    private YWXListener listener;
    private Context context;

    // 2:证书详情 10:证书重新申请 11:重置pin码 12:证书更新
    private int actionType = -1;

    private String clientId;
    private String firmId;
    private String phone;

    /**
     * Leaves handler and listener null; flows that query the network need the two-argument
     * constructor, or certUpdate/certResetPin, which create the handler.
     */
    public CertManage(Context context) {
        this.context = context;
    }

    public static boolean existsCert() {
        return PrefStore.getBoolean("haveCert");
    }

    /**
     * Each call replaces MessageDispatcher's static handler, so only the most recent CertManage
     * receives 8001 messages.
     */
    private void initHandler(YWXListener listener) {
        handler = new CertHandler(this, listener);
        MessageDispatcher.setHandler(handler);
    }

    public CertManage(Context context, YWXListener listener) {
        this(context);
        this.listener = listener;
        initHandler(listener);
    }

    /**
     * 证书重新申请
     *
     * @param clientId 用户id
     */
    public void certDown(String clientId, String phone, String firmId) {
        this.clientId = clientId;
        this.firmId = firmId;
        this.phone = phone;
        // 10 marks a re-application for CertDownActivity. Here the phone comes from the caller,
        // while update and reset take it from the server reply.
        this.actionType = 10;
        startDownActivity();
    }

    /**
     * A static nested class, so it holds no hidden outer reference; the manager is kept in a field
     * that release() clears.
     */
    static class CertHandler extends Handler {

        private CertManage manager;

        CertHandler(CertManage manager, YWXListener listener) {
            this.manager = manager;
        }

        private void release() {
            manager = null;
        }

        @Override
        public void handleMessage(Message msg) {
            // The loading dialog is closed on every message, including codes that are not handled.
            DialogUtils.closeLoading();
            switch (msg.what) {
                case 8001:
                    manager.reportError(String.valueOf(msg.obj));
                    break;
                // 8003 and 8004 take the same route; the result method that runs depends on
                // actionType, not on the code.
                case 8003:
                    manager.onNetResult((NetBean) msg.obj);
                    break;
                case 8004:
                    manager.onNetResult((NetBean) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns "" and leaves storage untouched when haveCert is not set. Otherwise it returns what
     * CertFileStore.deleteCertFile reports, then clears the preferences and the device id.
     */
    public static String clearCert(Context context) {
        String result;
        if (!existsCert()) {
            result = "";

        } else {
            result = CertFileStore.deleteCertFile();

            PrefStore.clear();

            DeviceUtil.clearDeviceId();
        }
        return result;
    }

    public void showCertActivity(String clientId) {
        this.actionType = 2;
        // The loading dialog shown here is closed by CertHandler when the reply arrives.
        DialogUtils.showLoading(context);
        SignConfigApi.queryUserClient(clientId, handler);
    }


    /**
     * 证书更新
     *
     * @param context  当前context
     * @param clientId 封装业务服务的客户id
     * @param firmId   firmId
     * @param listener 结果回调
     */
    public void certUpdate(Context context, String clientId, String firmId, YWXListener listener) {
        this.actionType = 12;
        // Overwrites the state set by the constructor; initHandler makes a new handler and
        // registers it with MessageDispatcher again.
        this.context = context;
        this.clientId = clientId;
        this.firmId = firmId;
        this.listener = listener;
        initHandler(listener);
        // The firm query's reply decides whether the update may go ahead.
        SignConfigApi.queryFirm(firmId, handler);
    }

    /**
     * 重置pin码
     *
     * @param context  当前context
     * @param clientId 封装业务服务的客户id
     * @param firmId   firmId
     * @param listener 结果回调
     */
    public void certResetPin(Context context, String clientId, String firmId, YWXListener listener) {
        this.actionType = 11;
        this.context = context;
        this.clientId = clientId;
        this.firmId = firmId;
        this.listener = listener;
        initHandler(listener);
        // The reply to this query supplies the phone number used on the reset page.
        SignConfigApi.queryFirm(firmId, handler);
    }


    /**
     * 打开证书重新申请页面
     */
    private void startDownActivity() {
        Intent intent = new Intent(context, CertDownActivity.class);
        intent.putExtra("phone", phone);
        // actionType goes as certDownType, so one page handles re-application (10), PIN reset (11)
        // and update (12).
        intent.putExtra("certDownType", actionType);
        intent.putExtra("clientId", clientId);
        intent.putExtra("firmId", firmId);
        context.startActivity(intent);
    }

    /**
     * 证书更新时，校验是否允许更新
     * 若允许更新，则打开证书重新申请页面
     */
    private void onCertUpdateResult(NetBean res) {
        if (!res.check()) {
            // A failed reply is passed to the listener unchanged.
            listener.callback(res.toJson());
        } else {
            DataBean dataBean = res.getDataBean();
            boolean isUpdate = isUpdatable(dataBean);

            if (!isUpdate) {
                // The payload is dropped and the status rewritten to 1007, so the caller gets an
                // error with no data.
                res.setData(null);
                res.setStatus("1007");
                res.setMessage("证书还未到可更新时间");
                listener.callback(res.toJson());
                return;
            }
            // The phone from the server reply replaces any earlier value before the page opens.
            phone = dataBean.getPhone();
            startDownActivity();
        }
    }

    private void onResetPinResult(NetBean res) {
        if (!res.check()) {
            listener.callback(res.toJson());
        } else {
            DataBean dataBean = res.getDataBean();
            phone = dataBean.getPhone();
            startDownActivity();
        }
    }

    /**
     * 判断证书是否允许更新
     */
    private boolean isUpdatable(DataBean dataBean) {
        return dataBean.isEnableCertUpdate();
    }

    /**
     * Reached only through CertHandler. There is no case for 10 because re-application never sends
     * a query.
     */
    private void onNetResult(NetBean res) {
        switch (actionType) {
            case 2:
                onCertDetailResult(res);
                break;
            case 12:
                onCertUpdateResult(res);
                break;
            case 11:
                onResetPinResult(res);
                break;
            default:
                break;
        }
    }


    /**
     * 查看证书
     */
    private void onCertDetailResult(NetBean res) {
        // Starts from the server's status and message; only a passing check replaces them with
        // status "0".
        ResultBean resultBean = new ResultBean(res.getStatus(), res.getMessage());
        if (res.check()) {
            Intent intent = new Intent(context, CertActivity.class);
            intent.putExtra("certBean", new CertBean(res.getDataBean()));
            context.startActivity(intent);
            resultBean.setStatus("0");
            resultBean.setMessage("获取证书详情成功，正在跳转证书页面");
        }
        listener.callback(resultBean.toJson());
        // Drops any messages still queued on this handler once the result has been sent.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 通用错误回调
     */
    private void reportError(String errorMsg) {
        // Sends errorMsg unchanged when a listener exists, then detaches the handler from this
        // manager.
        if (listener != null) {
            listener.callback(errorMsg);
        }
        handler.release();
    }
}
