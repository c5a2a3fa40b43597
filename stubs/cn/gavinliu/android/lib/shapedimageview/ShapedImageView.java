/*
 * Stand-in for gavinliu's ShapedImageView (cn.gavinliu.android.lib.shapedimageview, not served):
 * an ImageView clipped to a circle.
 */
package cn.gavinliu.android.lib.shapedimageview;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.ViewOutlineProvider;

/**
 * Always clips to the view's oval; the library's shape and stroke attributes go unread here.
 */
public class ShapedImageView extends AppCompatImageView {

    public ShapedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(android.view.View view, android.graphics.Outline outline) {
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        });
        setClipToOutline(true);
    }
}
