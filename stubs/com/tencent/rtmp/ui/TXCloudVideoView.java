/*
 * Stand-in for Tencent's com.tencent.rtmp.ui.TXCloudVideoView: a plain View, nothing is rendered.
 */
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Only keeps the user id given to setUserId.
 */
public class TXCloudVideoView extends View {
    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
