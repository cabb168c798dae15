/*
 * Copies a bitmap onto a new same-sized ARGB_8888 canvas, lays the watermark faintly over its
 * top-left corner, and recycles the source.
 */
package com.dralelio.sharepictures.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

/**
 * 给图片加上水印工具类
 */
public class PictureWaterMarkUtil {

	/**
	 * 参数 一个是原图，另外一个是水印图片
	 * 
	 * @param src
	 * @param watermark
	 * @return
	 */
	public static Bitmap watermarkBitmap(Bitmap src, Bitmap watermark) {
		if (src == null) {
			return null;
		}
		Bitmap newb = null;
		try {
			int wid = src.getWidth();
			int hei = src.getHeight();
			newb = Bitmap.createBitmap(wid, hei, Bitmap.Config.ARGB_8888);
			Canvas cv = new Canvas(newb);
			cv.drawBitmap(src, 0, 0, null);
			Paint paint = new Paint();
			if (watermark != null) {
				// Alpha 50 of 255 draws the watermark at about 20% opacity.
				paint.setAlpha(50);
				cv.drawBitmap(watermark, 0, 0, paint);
			} else {
				Log.i("i", "water mark failed");
			}

			cv.save();
			cv.restore();
		} finally {
			// The source is recycled even when drawing throws, so callers must not use src after
			// this call.
			if (src != null) {
				src.recycle();
			}
		}
		return newb;
	}
}
