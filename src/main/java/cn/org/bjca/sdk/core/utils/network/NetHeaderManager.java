/*
 * Builds the common HTTP header map for SDK requests from one lazily created singleton.
 * initHeaderCommon must run before getNetHeaderMap or getClientId, because it creates the map with
 * device type, SDK version, clientId, device id and the Build model, release and brand.
 * getNetHeaderMap then adds userId, a timestamp and an MD5 signature on each call. Every caller
 * gets the same map instance, so later calls change the values it holds.
 */
package cn.org.bjca.sdk.core.utils.network;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.org.bjca.sdk.core.inner.model.CertFileStore;
import cn.org.bjca.sdk.core.utils.DeviceUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class NetHeaderManager {
    private static NetHeaderManager stance;
    private static String mUserId;
    private static Map<String, String> netHeaderCommonMap;

    private NetHeaderManager() {

    }

    public static NetHeaderManager getStance() {
        if (stance == null) {
            synchronized (NetHeaderManager.class) {
                if (stance == null) stance = new NetHeaderManager();
            }
        }
        return stance;
    }

    public String getClientId() {
        return netHeaderCommonMap.get("clientId");
    }

    public void setClientId(String clientId) {
        // Empty ids are ignored. Calls made before initHeaderCommon do nothing, because the map
        // does not exist yet.
        if (TextUtils.isEmpty(clientId)) return;
        if (null != netHeaderCommonMap) {
            netHeaderCommonMap.put("clientId", clientId);
        }
    }

    public void initHeaderCommon(Context context, String clientId) {
        // A new map replaces the old one, dropping any userId, sign or timeStamp added earlier.
        netHeaderCommonMap = new HashMap<>();
        netHeaderCommonMap.put("deviceType", "01");
        netHeaderCommonMap.put("version", "4.0.3");
        netHeaderCommonMap.put("clientId", clientId);
        String deviceId = DeviceUtil.getDeviceId(context);
        netHeaderCommonMap.put("deviceId", deviceId);
        String phoneModel = Build.MODEL;
        netHeaderCommonMap.put("phoneModel", phoneModel);
        String phoneVersion = Build.VERSION.RELEASE;
        netHeaderCommonMap.put("phoneVersion", phoneVersion);
        String phoneBrand = Build.BRAND;
        netHeaderCommonMap.put("phoneBrand", phoneBrand);

    }

    public void setUserId(String userId) {
        NetHeaderManager.mUserId = userId;
    }

    public Map<String, String> getNetHeaderMap() {
        long timeStamp = new Date().getTime();
        // The sign is the MD5 of "timeStamp=<millis>" followed by a fixed suffix, so it changes
        // with every millisecond timestamp, and the server can recompute it from the timeStamp
        // header.
        String sign = DeviceUtil.getMd5Value(String.format("timeStamp=%s<SIGN_SALT>", timeStamp + ""));
        String userId = mUserId;
        // An id set through setUserId wins. When it is empty, the userId from CertFileStore is
        // used instead.
        if (TextUtils.isEmpty(userId)){
            userId = CertFileStore.getUserId();
        }
        netHeaderCommonMap.put("userId", userId);
        netHeaderCommonMap.put("sign", sign);
        netHeaderCommonMap.put("timeStamp", timeStamp + "");
        return netHeaderCommonMap;
    }
}
