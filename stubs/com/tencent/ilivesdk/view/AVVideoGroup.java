/*
 * Stand-in for Tencent iLive's com.tencent.ilivesdk.view.AVVideoGroup: the group holding the
 * tiles, which is also their touch handler (tiles are not dragged here).
 */
package com.tencent.ilivesdk.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class AVVideoGroup extends FrameLayout implements View.OnTouchListener {
    public AVVideoGroup(Context context) {
        super(context);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
