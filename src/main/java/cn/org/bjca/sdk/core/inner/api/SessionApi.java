/*
 * Sends logout and client-info requests as form posts through NetManage. Each request carries the
 * clientId and the userId from CertFileStore, and goes to a URL taken from the ApiConfig
 * singleton. Each response callback rewrites the NetBean before handing its JSON to the caller's
 * YWXListener. A passing check() becomes status "0", and the listener is called once per request
 * on failure as well as success.
 */
package cn.org.bjca.sdk.core.inner.api;

import android.content.Context;
import android.text.TextUtils;

import cn.org.bjca.sdk.core.inner.bean.NetBean;
import cn.org.bjca.sdk.core.inner.listener.INet;
import cn.org.bjca.sdk.core.inner.model.ApiConfig;
import cn.org.bjca.sdk.core.inner.model.CertFileStore;
import cn.org.bjca.sdk.core.kit.YWXListener;
import cn.org.bjca.sdk.core.utils.network.NetManage;

import java.util.HashMap;
import java.util.Map;

public class SessionApi {

    /**
     * 退出
     *
     * @param context
     * @param listener
     */
    public static void logout(final Context context, String certSerialCode, final String clientId, final YWXListener listener, String sysTag) {
        Map<String, String> map = new HashMap<>();
        map.put("clientId", clientId);
        map.put("userId", CertFileStore.getUserId());
        // 可选的系统标识
        if (!TextUtils.isEmpty(sysTag)) {
            map.put("sysTag", sysTag);
        }
        // The message is replaced only when check() passes, so on failure the server's status and
        // message reach the listener unchanged. Data is cleared in both cases.
        NetManage.postForm(ApiConfig.getInstance().getLogoutUrl(), map, new INet() {
            @Override
            public void callback(NetBean netBean) {
                if (netBean.check()) {
                    netBean.setStatus("0");
                    netBean.setMessage("退出成功");
                }
                netBean.setData(null);
                listener.callback(netBean.toJson());
            }
        });
    }

    /**
     * 查询鉴权产品信息
     *
     * @param context
     * @param clientId
     * @param listener
     */
    public static void queryClientInfo(final Context context, String clientId, final YWXListener listener) {
        Map<String, String> map = new HashMap<>();
        map.put("clientId", clientId);
        map.put("userId", CertFileStore.getUserId());
        NetManage.postForm(ApiConfig.getInstance().getClientInfoUrl(), map, new INet() {
            @Override
            public void callback(NetBean netBean) {
                if (netBean.check()) {
                    netBean.setStatus("0");
                    // For one fixed clientId the data stays as the server sent it. For any other
                    // clientId the first element of the data list replaces it, so the caller gets
                    // one object instead of a list.
                    if (!TextUtils.equals(clientId, "<client-id-1>")){
                        netBean.setData(netBean.getDataList().get(0));
                    }
                } else {
                    netBean.setData(null);
                }
                listener.callback(netBean.toJson());
            }
        });
    }
}
