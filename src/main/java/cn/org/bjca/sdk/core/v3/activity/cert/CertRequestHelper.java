/*
 * Wraps the three certificate-download requests (send an SMS code, verify it, query the download)
 * and saves the downloaded certificate's state afterwards. Each request method builds its
 * parameters, sends them through NetManage, and in the callback wraps the NetBean in a Message on
 * the caller's Handler. Each reply carries its own code (1000, 1001 or 1002), so one Handler can
 * tell the replies apart. saveCertInfo resets stored preferences and the stamp picture but keeps
 * the device id across the reset.
 */
package cn.org.bjca.sdk.core.v3.activity.cert;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.org.bjca.sdk.core.inner.bean.NetBean;
import cn.org.bjca.sdk.core.inner.listener.INet;
import cn.org.bjca.sdk.core.inner.model.ApiConfig;
import cn.org.bjca.sdk.core.utils.network.NetManage;
import cn.org.bjca.sdk.core.v3.bean.NetRequestBean;
import cn.org.bjca.sdk.core.v3.manage.PinManage;
import cn.org.bjca.sdk.core.v3.manage.PrefStore;
import cn.org.bjca.sdk.core.v3.manage.StampPicStore;

import java.util.HashMap;
import java.util.Map;

public class CertRequestHelper {

    private static final String TAG = CertRequestHelper.class.getSimpleName();

    /**
     * True when the two numbers differ, including when only one is null; per TextUtils.equals, two
     * nulls count as equal.
     */
    public static boolean isDifferent(String originPhone, String currentPhone) {
        return !TextUtils.equals(originPhone, currentPhone);
    }

    /**
     * 发送验证码
     */
    public static void sendVerifyCode(String phone, final Handler handler) {

        Map<String, Object> params = new HashMap<>();
        params.put("phoneNum", phone);
        // Here type is the number 0, while requestCertDown sends a string type.
        params.put("type", 0);
        NetManage.post(ApiConfig.getInstance().getVerifyCodeUrl(), params, new INet() {
            @Override
            public void callback(NetBean obj) {
                // obtainMessage binds the message to this handler, so the result is handled on the
                // handler's looper, not on the thread that ran the network callback.
                Message msg = handler.obtainMessage();
                msg.what = 1000;
                msg.obj = obj;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 新增证书校验
     *
     * @param verifyCode 证书下载短信验证码
     * @param userId     主体id
     * @param clientId   标识id
     */
    public static void submitVerify(String pin, String verifyCode, String userId, String clientId, final Handler handler) {

        NetRequestBean requestMap = new NetRequestBean();

        // The PIN goes into the request only after PinManage encodes it.
        requestMap.setPin(PinManage.encodePin(pin));
        requestMap.setUserId(userId);
        requestMap.setVerifyCode(verifyCode);

        // An empty or null clientId leaves the field out entirely instead of sending an empty
        // value.
        if (!TextUtils.isEmpty(clientId)) {
            requestMap.setClientId(clientId);
        }

        NetManage.post(ApiConfig.getInstance().getVerifyUrl(), requestMap, new INet() {
            @Override
            public void callback(NetBean obj) {

                Message msg = handler.obtainMessage();
                msg.what = 1001;
                msg.obj = obj;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 证书下载请求，参数 phone 与 type=certDown
     */
    public static void requestCertDown(String phone, final Handler handler) {
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("type", "certDown");
        // Unlike the other two requests, this one is a GET, with phone and type as parameters.
        NetManage.get(ApiConfig.getInstance().getCertDownUrl(), params, new INet() {
            @Override
            public void callback(NetBean obj) {
                Log.d(TAG, "callback: " + obj.toJson());
                Message msg = handler.obtainMessage();
                msg.what = 1002;
                msg.obj = obj;
                handler.sendMessage(msg);
            }
        });

    }


    public static void saveCertInfo(String clientId, String userId, NetBean netBean) {

        // Read before PrefStore.clear() below, because the clear would otherwise drop it.
        String deviceId = PrefStore.getString("deviceId");

        PrefStore.clear();

        // The old picture is cleared first, so a response with no stampPic leaves no earlier image
        // behind.
        StampPicStore.getInstance().clearStampPic();
        // netBean must carry a data bean, because getDataBean() is dereferenced without a check.
        String stampPic = netBean.getDataBean().getStampPic();
        if (!TextUtils.isEmpty(stampPic)) {
            StampPicStore.getInstance().setStampPic(stampPic);
        }

        if (!TextUtils.isEmpty(deviceId)) {
            PrefStore.put("deviceId", deviceId);
        }


        // These keys are written after the clear, so they survive the reset; haveCert=true is the
        // flag that CertOperations.hasCert and CertManage.existsCert read.
        PrefStore.put("userId", userId);
        PrefStore.put("certClientId", clientId);
        PrefStore.put("haveCert", true);
    }

}
