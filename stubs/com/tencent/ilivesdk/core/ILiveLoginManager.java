/* Stand-in for the iLive SDK's ILiveLoginManager: logs the app's IM session
 * (com.tencent.TIMManager.getInstance(), see stub.im.ImHub) in and out; errors come from module
 * "IMSDK". */
package com.tencent.ilivesdk.core;

import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.tencent.ilivesdk.ILiveCallBack;

/**
 * Each call acts on the app's IM session, whose callbacks the relay passes on, success always with
 * data 0.
 */
public class ILiveLoginManager {
    private static final ILiveLoginManager INSTANCE = new ILiveLoginManager();

    public static ILiveLoginManager getInstance() {
        return INSTANCE;
    }

    public void iLiveLogin(String userId, String sig, ILiveCallBack callback) {
        TIMManager.getInstance().login(userId, sig, relay(callback));
    }

    public void iLiveLogout(ILiveCallBack callback) {
        TIMManager.getInstance().logout(relay(callback));
    }

    public String getMyUserId() {
        return TIMManager.getInstance().getLoginUser();
    }

    @SuppressWarnings("unchecked")
    private static TIMCallBack relay(ILiveCallBack callback) {
        return new TIMCallBack() {
            public void onError(int code, String desc) {
                callback.onError("IMSDK", code, desc);
            }

            public void onSuccess() {
                callback.onSuccess(0);
            }
        };
    }
}
