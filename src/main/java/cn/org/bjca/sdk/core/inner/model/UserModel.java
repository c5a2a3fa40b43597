/*
 * Static helpers for the locally stored user and certificate data. Stored ids come from
 * LocalDataManager, and certificate lookups go through SignetManager using the context kept by
 * init. init must therefore run before getOpenId(String), getCert, existsCert or clearLocalCert.
 * The two queries send userId, openId and clientId through NetManage.get when the check on the
 * given context passes; otherwise they answer the INet directly with status "1001".
 */
package cn.org.bjca.sdk.core.inner.model;

import android.content.Context;
import android.text.TextUtils;

import cn.org.bjca.sdk.core.inner.bean.NetBean;
import cn.org.bjca.sdk.core.inner.listener.INet;
import cn.org.bjca.sdk.core.manage.LocalDataManager;
import cn.org.bjca.sdk.core.manage.SignetManager;
import cn.org.bjca.sdk.core.utils.DeviceUtil;
import cn.org.bjca.sdk.core.utils.network.NetManage;
import cn.org.bjca.sdk.core.values.DoctorUrl;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class UserModel {

    /**
     * Held weakly so this static field does not keep the context alive; get() yields null before
     * init or after the context is collected.
     */
    private static WeakReference<Context> mWeakContext;

    public static void init(Context context) {
        mWeakContext = new WeakReference<>(context);
    }

    /**
     * When the check fails, the INet is called back at once on the calling thread with status
     * "1001" and no request is sent.
     */
    public static void getUserInfo(Context context, String clientId, final INet iNet) {

        HashMap<String, String> map = new HashMap<>();
        NetBean netBean;

        if (cn.org.bjca.sdk.core.manage.a.a(context).a()) {
            String url = DoctorUrl.getInstance(context).getUserInfo();
            String userId = LocalDataManager.getString("userId");

            map.put("userId", userId);
            map.put("openId", getOpenId());
            map.put("clientId", clientId);

            NetManage.get(url, map, iNet);


        } else {
            netBean = new NetBean();
            netBean.setStatus("1001");
            netBean.setMessage("证书不存在");
            iNet.callback(netBean);
        }
    }

    /**
     * Builds exactly the same parameters as getUserInfo; only the URL taken from DoctorUrl
     * differs.
     */
    public static void getCertInfo(Context context, String clientId, final INet iNet) {

        HashMap<String, String> map = new HashMap<>();
        NetBean netBean;

        if (cn.org.bjca.sdk.core.manage.a.a(context).a()) {
            String url = DoctorUrl.getInstance(context).getCertInfo();
            String userId = LocalDataManager.getString("userId");

            map.put("userId", userId);
            map.put("openId", getOpenId());
            map.put("clientId", clientId);

            NetManage.get(url, map, iNet);


        } else {
            netBean = new NetBean();
            netBean.setStatus("1001");
            netBean.setMessage("证书不存在");
            iNet.callback(netBean);
        }
    }

    /**
     * Derived purely from the stored userId, so it needs neither init nor a certificate read.
     */
    public static String getOpenId() {
        String userId = getUserId();
        return cn.org.bjca.sdk.core.inner.b.a.a(userId);
    }

    public static String getOpenId(String cert) {
        return SignetManager.getOpenIdByCert(mWeakContext.get(), cert);
    }

    public static String getUserId() {
        return LocalDataManager.getString("userId");
    }

    public static String getMsspId() {
        return LocalDataManager.getString("msspId");
    }

    public static String getCert() {
        return SignetManager.getCert(mWeakContext.get());
    }

    public static boolean existsCert() {
        String userId = getUserId();
        String msspId = getMsspId();
        String certId = SignetManager.getCert(mWeakContext.get());
        // TextUtils.isEmpty treats null and "" alike, so any one missing value makes this false.
        if (TextUtils.isEmpty(userId)
                || TextUtils.isEmpty(msspId)
                || TextUtils.isEmpty(certId)) {
            return false;
        }

        return true;
    }

    public static boolean clearLocalCert() {
        // Returns false and clears nothing unless all three values exist. Otherwise it wipes every
        // LocalDataManager entry, not only the certificate keys, and then the device id.
        if (!existsCert()) {
            return false;
        }

        LocalDataManager.clear();
        DeviceUtil.clearDeviceId();
        return true;
    }

}
