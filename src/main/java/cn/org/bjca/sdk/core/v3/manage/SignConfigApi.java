/*
 * Two static lookups fetch firm data and the user's client binding from the server. Each hands its
 * NetBean to the caller's Handler as a Message: code 8004 for the firm query and 8003 for the
 * user-client query. The reply is therefore processed on that handler's Looper.
 */
package cn.org.bjca.sdk.core.v3.manage;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.org.bjca.sdk.core.inner.bean.NetBean;
import cn.org.bjca.sdk.core.inner.listener.INet;
import cn.org.bjca.sdk.core.inner.model.ApiConfig;
import cn.org.bjca.sdk.core.utils.network.NetManage;

import java.util.HashMap;
import java.util.Map;

public class SignConfigApi {

    public static void queryFirm(String firmId, final Handler handler) {

        String url = ApiConfig.getInstance().firmListUrl();

        Map<String, Object> params = new HashMap<>();
        // A null or empty firmId sends no filter, so the query goes out with an empty parameter
        // map.
        if (!TextUtils.isEmpty(firmId)) {
            params.put("firmId", firmId);
        }

        NetManage.post(url, params, new INet() {
            @Override
            public void callback(NetBean bean) {
                Message msg = handler.obtainMessage();
                msg.what = 8004;
                msg.obj = bean;
                handler.sendMessage(msg);
            }
        });
    }

    public static void queryUserClient(final String clientId, final Handler handler) {

        String url = ApiConfig.getInstance().userClientUrl();

        // The user id is read from PrefStore at call time and sent in the GET alongside clientId.
        String userId = PrefStore.get("userId");

        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("clientId", clientId);

        NetManage.get(url, params, new INet() {
            @Override
            public void callback(NetBean bean) {
                Message msg = handler.obtainMessage();
                msg.what = 8003;
                msg.obj = bean;
                handler.sendMessage(msg);
            }
        });
    }
}
