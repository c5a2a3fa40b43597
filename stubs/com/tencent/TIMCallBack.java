/* Stand-in for the IM SDK's TIMCallBack (classic v4 API); see stub.im.ImHub. */
package com.tencent;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
