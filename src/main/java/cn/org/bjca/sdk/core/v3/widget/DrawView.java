/*
 * Captures finger strokes into an offscreen bitmap. Touch events build a smoothed Path, and each
 * finished stroke is committed into the bitmap. onDraw paints that bitmap with the stroke in
 * progress on top. Touched points also grow a bounding box padded by the stroke width, which
 * getResizeBitmap uses to crop the result. The bitmap and its canvas exist only after the first
 * onSizeChanged, and touch handling, clearing and export all use them.
 */
package cn.org.bjca.sdk.core.v3.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class DrawView extends View {

	private Context context;

	private Bitmap bitmap;
	private Canvas canvas;
	private final Paint paint = new Paint();
	private final Path path = new Path();
	/**
	 * Last point accepted into the path; it becomes the quadratic control point for the next
	 * segment.
	 */
	private float lastX, lastY;
	private int strokeWidth = 6;
	private int paintColor = Color.BLACK;
	private int canvasColor = Color.WHITE;

	/**
	 * Set when a stroke ends on ACTION_UP and reset by clearing or resizing; getBitmap returns
	 * null while it is false.
	 */
	private boolean hasDrawn = false;
	private Touch touchListener;

	public DrawView(Context c) {
		super(c);
		this.initPaint(c);
	}

	/**
	 * 初始化画板设置
	 */
	private void initPaint(Context c) {
		this.context = c;
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setColor(paintColor);
		paint.setStrokeWidth(strokeWidth);
	}

	@Override
	protected void onSizeChanged(int currentW, int currentH, int oldW, int oldH) {
		super.onSizeChanged(currentW, currentH, oldW, oldH);
		// Reallocating on each size change discards anything drawn before, so the drawn flag and
		// bounds are reset to match.
		this.bitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
		this.bitmap.setHasAlpha(true);
		this.canvas = new Canvas(this.bitmap);
		this.hasDrawn = false;
		minX = minY = maxX = maxY = -1.0f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// The listener hears true for every event and, on moves, also false right after it.
		if (this.touchListener!=null)this.touchListener.OnTouch(true);

		switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				startStroke(event);
				break;

			case MotionEvent.ACTION_MOVE:

				if (this.touchListener!=null)this.touchListener.OnTouch(false);

				continueStroke(event);
				break;

			case MotionEvent.ACTION_UP:
				hasDrawn = true;
				// Commits the finished stroke into the bitmap and empties the live path; the extra
				// point makes a tap with no movement leave a dot.
				this.canvas.drawPath(path, paint);
				path.reset();
				this.canvas.drawPoint(event.getX(), event.getY(), paint);
				updateBounds(event.getX(), event.getY());
				break;

		}

		this.invalidate();
		// Returning true consumes ACTION_DOWN, which is needed for the later move and up events to
		// reach this view.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawBitmap(this.bitmap, 0, 0, this.paint);
		// The bitmap holds finished strokes; the live path is drawn on top until ACTION_UP commits
		// it.
		canvas.drawPath(this.path, this.paint);
	}

	private void startStroke(MotionEvent event) {
		this.path.reset();
		float currentX = event.getX();
		float currentY = event.getY();
		this.lastX = currentX;
		this.lastY = currentY;
		this.path.moveTo(currentX, currentY);
	}

	private void continueStroke(MotionEvent event) {
		float currentX = event.getX();
		float currentY = event.getY();
		float moveToX = lastX;
		float moveToY = lastY;
		float dx = Math.abs(currentX - moveToX);
		float dy = Math.abs(currentY - moveToY);
		// Moves under 3 px on both axes are skipped, so lastX/lastY stay put; e.g. last (10,10),
		// now (20,14) gives quadTo(10,10,15,12), curving to the midpoint, and (20,14) becomes the
		// last point.
		if (dx >= 3 || dy >= 3) {
			float cX = (currentX + moveToX) / 2;
			float cY = (currentY + moveToY) / 2;
			path.quadTo(moveToX, moveToY, cX, cY);
			lastX = currentX;
			lastY = currentY;
		}
		// Runs even when the move was skipped, in which case it uses the unchanged last point.
		updateBounds(lastX, lastY);
	}

	// 用于最小矩形边界
	float minX = -1.0f, minY = -1.0f;
	/**
	 * -1 marks an unset bound; real values are clamped to at least 0, so they never collide with
	 * it.
	 */
	float maxX = -1.0f, maxY = -1.0f;

	public void updateBounds(float x, float y) {
		int width = canvas.getWidth();
		int height = canvas.getHeight();
		// Each axis is checked alone, and a coordinate outside 0..size is ignored for that axis
		// only; with strokeWidth 6 and x=3, minX becomes -3 and clamps to 0, while maxX becomes 9.
		if (x < 0 || x > width) {

		} else {
			if (x - strokeWidth < minX || minX == -1.0f) {
				minX = x - strokeWidth;
				if (minX < 0) {
					minX = 0;
				}
			}
			if (x + strokeWidth > maxX || maxX == -1.0f) {
				maxX = x + strokeWidth;
				if (maxX > width) {
					maxX = width;
				}
			}
		}

		if (y < 0 || y > height) {

		} else {
			if (y - strokeWidth < minY || minY == -1.0f) {
				minY = y - strokeWidth;
				if (minY < 0)
					minY = 0;
			}
			if (y + strokeWidth > maxY || maxY == -1.0f) {
				maxY = y + strokeWidth;
				if (maxY > height)
					maxY = height;
			}
		}

	}

	/**
	 * 设置画笔颜色
	 */
	public void setPaintColor(int color) {
		paintColor = color;
		paint.setColor(color);
	}

	/**
	 * 设置画笔宽带
	 */
	public void setPaintWidth(int width) {
		strokeWidth = width;
		// Also changes the padding updateBounds adds to later points.
		paint.setStrokeWidth(width);
	}

	/**
	 * 设置画板颜色
	 */
	public void setCanvasColor(int cc) {
		this.canvasColor = cc;
	}
	
    /**
     * set the background image
     */
    public void setBackgroundImage(int resId) {
        // The view background shows through the transparent parts of the bitmap.
        super.setBackgroundResource(resId);
    }

	/**
	 * 清除画板
	 */
	public void clearCanvas() {
		if (this.canvas != null) {
			this.hasDrawn = false;
			minX = minY = maxX = maxY = -1.0f;
			this.paint.setColor(paintColor);
			this.paint.setStrokeWidth(strokeWidth);
			// CLEAR mode sets every pixel to transparent, whatever color is passed.
			this.canvas.drawColor(Color.parseColor("#00000000"), PorterDuff.Mode.CLEAR);
			this.invalidate();
		}
	}

	/**
	 * 获取Bitmap对象
	 */
	public Bitmap getBitmap() {
		// Returns the live internal bitmap, not a copy, so later strokes or clearing change what
		// the caller holds.
		if (!this.hasDrawn) {
			return null;
		}
		this.setDrawingCacheEnabled(true);
		this.buildDrawingCache();
		this.setDrawingCacheEnabled(false);
		this.destroyDrawingCache();

		return bitmap;
	}

	public Bitmap getResizeBitmap() {
		Bitmap bitmap = getBitmap();
		if (bitmap==null)return null;
		Log.e("TAG", String.format("minX= %s\tminY= %s\tmaxX= %s\tmaxY= %s\t", minX, minY, maxX, maxY));
		// Bounds are truncated to int before subtracting: minX 4.5 and maxX 100.7 give x 4 and
		// width 96.
		bitmap = Bitmap.createBitmap(bitmap, (int) minX, (int) minY, (int) maxX - (int) minX, (int) maxY - (int) minY);
		return bitmap;
	}

	public interface Touch{
		public void OnTouch(boolean startTouch);
	}
}
