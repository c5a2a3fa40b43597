/* Stand-in for the IM SDK's TIMOfflinePushListener (classic v4 API); see TIMManager.offlinePush. */
package com.tencent;

public interface TIMOfflinePushListener {
    void handleNotification(TIMOfflinePushNotification notification);
}
