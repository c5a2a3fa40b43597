/*
 * Stand-in for Tencent iLive's com.tencent.ilivesdk.view.AVVideoView: one video tile of AVRootView.
 */
package com.tencent.ilivesdk.view;

import android.content.Context;

public class AVVideoView extends BaseVideoView {
    public AVVideoView(Context context) {
        super(context);
    }
}
