/* Stand-in for the iLive SDK's CommonConstants (the signalling channel modes). */
package com.tencent.ilivesdk.adapter;

public class CommonConstants {
    public enum E_ChannelMode {
        E_ChannelIMSDK
    }
}
