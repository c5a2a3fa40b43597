/* Stand-in for the IM SDK's TIMValueCallBack (classic v4 API); see stub.im.ImHub. */
package com.tencent;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T t);
}
