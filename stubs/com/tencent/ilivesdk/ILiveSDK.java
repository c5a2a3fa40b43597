/* Stand-in for the iLive SDK's ILiveSDK: the engine's settings have no counterpart here (the
 * IM channel is the in-JVM hub behind com.tencent.TIMManager, video is a plain stand-in). */
package com.tencent.ilivesdk;

import android.content.Context;

import com.tencent.ilivesdk.adapter.CommonConstants;

public class ILiveSDK {
    private static final ILiveSDK INSTANCE = new ILiveSDK();

    public static ILiveSDK getInstance() {
        return INSTANCE;
    }

    public void setChannelMode(CommonConstants.E_ChannelMode mode) {
    }

    public void initSdk(Context context, int appId, int accountType) {
    }

    public void setCaptureMode(int mode) {
    }
}
