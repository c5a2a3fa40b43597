/*
 * Bitmap helpers for stamp images: Base64 PNG encoding, rotation, shrinking to fit a box, and
 * centring on a fixed-size canvas. centerOnCanvas relies on scaleToFit, which only ever shrinks,
 * and scaleToFit delegates to scaleBitmap.
 */
package cn.org.bjca.sdk.core.v3.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class BitmapUtil {

	/**
	 * Returns null for a null bitmap or on an IO error; otherwise returns the PNG bytes as Base64
	 * with no line breaks.
	 */
	public static String bitmapToBase64(Bitmap bitmap) {

		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();

				// PNG is lossless, so the quality value 100 does not change the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

				baos.flush();
				baos.close();

				byte[] bitmapBytes = baos.toByteArray();
				result = Base64.encodeToString(bitmapBytes, Base64.NO_WRAP);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null) {
					baos.flush();
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 旋转图片
	 *
	 * @param degrees 旋转角度
	 */

	public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
		Matrix matrix = new Matrix();
		matrix.setRotate(degrees);
		// The result is sized to the rotated bounds, so angles other than multiples of 90 give a
		// larger bitmap; filtering is on.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}


	/**
	 * 居中图片
	 *
	 * @return new bitmap
	 */
	public static Bitmap centerOnCanvas(Bitmap bm, int newWidth, int newHeight) {
		Bitmap newb = null;
		if (bm != null) {
			bm = scaleToFit(bm, newWidth, newHeight);// 缩放
			newb = Bitmap.createBitmap(newWidth, newHeight,
					Bitmap.Config.ARGB_8888);

			Canvas cv = new Canvas(newb);
			float width = bm.getWidth();
			float height = bm.getHeight();
			// Example: a 400x200 image in a 200x200 box is scaled to 200x100, giving left 0 and
			// top 50. Smaller images are centred unscaled, with transparent borders.
			float left = (newWidth - width) / 2.0f;
			float top = (newHeight - height) / 2.0f;
			cv.drawBitmap(bm, left, top, null);
		}

		return newb;
	}

	/**
	 * 缩放Bitmap图片
	 * 小了不会放大
	 *
	 * @return new bitmap
	 */
	public static Bitmap scaleToFit(Bitmap bm, int newWidth, int newHeight) {
		return scaleBitmap(bm, newWidth, newHeight, false);
	}

	public static Bitmap scaleBitmap(Bitmap bm, int newWidth, int newHeight, boolean force) {
		if (bm == null) {
			return null;
		}
		Bitmap resizedBitmap = bm;

		int width = bm.getWidth();
		int height = bm.getHeight();
		// A bitmap that already fits is returned as the same object, not as a copy.
		if (width > newWidth || height > newHeight) {
			// create a matrix for the manipulation
			Matrix matrix = new Matrix();
			// resize the bit map
			float scaleWidth = newWidth / (float) width;
			float scaleHeight = newHeight / (float) height;
			if (!force) {
				scaleWidth = Math.min(1, scaleWidth);
				scaleHeight = Math.min(1, scaleHeight);
			}
			// Taking the smaller factor keeps the aspect ratio so both sides fit: 400x200 into
			// 200x200 gives factors 0.5 and 1.0, scale 0.5, and a 200x100 result.
			float scale = Math.min(scaleWidth, scaleHeight);
			matrix.postScale(scale, scale);

			// recreate the new Bitmap
			resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
		}

		return resizedBitmap;
	}
}
