package info.cd120.app.doctor.lib_module.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An ImageView whose picture is cut to the outline of a shape drawable (a chat bubble).
 */
public class ShapeImageView extends AppCompatImageView {
    private Drawable mShape;
    private final Paint mMaskPaint = new Paint();

    public ShapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void setShapeResID(int resId) {
        mShape = ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mShape == null) {
            super.onDraw(canvas);
            return;
        }
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.onDraw(canvas);
        canvas.saveLayer(0, 0, getWidth(), getHeight(), mMaskPaint);
        mShape.setBounds(0, 0, getWidth(), getHeight());
        mShape.draw(canvas);
        canvas.restoreToCount(layer);
    }
}
