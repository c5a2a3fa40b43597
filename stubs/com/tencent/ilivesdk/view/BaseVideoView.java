/*
 * Stand-in for Tencent iLive's com.tencent.ilivesdk.view.BaseVideoView: a plain View; nothing is
 * rendered, so the render settings have no effect.
 */
package com.tencent.ilivesdk.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.View;

public class BaseVideoView extends View {
    public enum BaseRenderMode { SCALE_TO_FIT, CLIP_TO_BOUNDS }

    public BaseVideoView(Context context) {
        super(context);
    }

    /**
     * This always gives an empty identifier, whereas the SDK's tile returns the user whose video
     * it shows.
     */
    public String getIdentifier() {
        return "";
    }

    public void setDiffDirectionRenderMode(BaseRenderMode mode) {
    }

    public void setMirror(boolean mirror) {
    }

    public void setDragable(boolean dragable) {
    }

    public void setGestureListener(GestureDetector.SimpleOnGestureListener listener) {
    }

    public void setVideoListener(VideoListener listener) {
    }
}
