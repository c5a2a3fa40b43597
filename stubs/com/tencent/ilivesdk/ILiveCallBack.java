/* Stand-in for the iLive SDK's ILiveCallBack; see core.ILiveLoginManager. */
package com.tencent.ilivesdk;

public interface ILiveCallBack<T> {
    void onSuccess(T data);

    void onError(String module, int errCode, String errMsg);
}
