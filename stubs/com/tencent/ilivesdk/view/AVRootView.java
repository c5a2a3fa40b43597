/*
 * Stand-in for Tencent iLive's com.tencent.ilivesdk.view.AVRootView: a plain layout holding ten
 * video tiles in its video group; nothing is rendered.
 */
package com.tencent.ilivesdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AVRootView extends FrameLayout {
    public interface onSubViewCreatedListener {
        void onSubViewCreated();
    }

    private final AVVideoGroup videoGroup;

    public AVRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoGroup = new AVVideoGroup(context);
        for (int i = 0; i < 10; i++) videoGroup.addView(new AVVideoView(context));
        addView(videoGroup);
    }

    public AVVideoGroup getVideoGroup() {
        return videoGroup;
    }

    public AVVideoView getViewByIndex(int index) {
        return (AVVideoView) videoGroup.getChildAt(index);
    }
}
