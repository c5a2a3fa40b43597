/* Stand-in for the IM SDK's TIMUserStatusListener (classic v4 API); see stub.im.ImHub. */
package com.tencent;

public interface TIMUserStatusListener {
    void onForceOffline();

    void onUserSigExpired();
}
