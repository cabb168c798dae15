/*
 * Image view that shows a picture loaded through NativeImageLoader and lets callers mark labelled
 * points on it. Callers must call init with the image path and size first. Until a bitmap arrives,
 * picBitmap is null and the point methods do nothing. Each point is stored in pointMap under its
 * label and drawn as a red circle with black text onto a fresh view-sized bitmap. That bitmap
 * becomes the displayed image and is what savePicture writes as JPEG.
 */
package com.dralelio.frame.drawpoint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dralelio.frame.NativeImageLoader;
import com.dralelio.frame.NativeImageLoader.NativeImageCallBack;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ViewPhoto extends ImageView {

	private String picPath;
	private Point picSize;
	/**
	 * This is the unmarked loaded image, and deletePoint redraws from it so that removed circles
	 * disappear.
	 */
	Bitmap picBitmap = null;
	private Canvas canvas;
	private Paint cpaint;
	/**
	 * Holds the latest image with its points, sized to the view rather than to the picture, and is
	 * null until the first point is added.
	 */
	private Bitmap cnavasBitmap;
	/**
	 * Maps each label to its Point. Adding an existing label replaces the stored point, but its
	 * old circle stays drawn until deletePoint redraws from picBitmap.
	 */
	private Map pointMap = new HashMap();
	private Paint textPaint;

	public void init(String contextPath, Point psize) {
		this.picPath = contextPath;
		this.picSize = psize;
		setPicture();
		setDefaultPen();
	}

	public ViewPhoto(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	/**
	 * 设置画笔与字的属性
	 */
	public void setPenSize() {
		// Rebuilds both paints with the same values that setDefaultPen uses.
		cpaint = new Paint();
		cpaint.setStrokeWidth(3.0F);
		cpaint.setColor(Color.RED);
		cpaint.setStyle(Paint.Style.STROKE);
		textPaint = new Paint();
		textPaint.setTextSize(30);
		textPaint.setColor(Color.BLACK);

	}

	/**
	 * 设置默认的画笔，字体属性
	 */
	private void setDefaultPen() {
		cpaint = new Paint();
		cpaint.setStrokeWidth(3.0F);
		cpaint.setColor(Color.RED);
		cpaint.setStyle(Paint.Style.STROKE);
		textPaint = new Paint();
		textPaint.setTextSize(30);
		textPaint.setColor(Color.BLACK);
	}

	public void setPicture() {
		// The loader may return a bitmap at once or deliver it later through the callback, and
		// both paths set the displayed image and picBitmap.
		Bitmap bitmap = NativeImageLoader.getInstance().loadNativeImage(
				this.picPath, this.picSize, new NativeImageCallBack() {

					@Override
					public void onImageLoader(Bitmap bitmap, String path) {
						if (bitmap != null) {
							ViewPhoto.this.setImageBitmap(bitmap);
							picBitmap = bitmap;
						}
					}
				});
		if (bitmap != null) {
			this.setImageBitmap(bitmap);
			picBitmap = bitmap;
		}
	}

	/**
	 * 添加每一个关键词对应的 point
	 * 
	 * @param content 关键词
	 * @param p 画点坐标
	 */
	public void addPointByWord(String content, Point p) {
		if (picBitmap != null) {
			pointMap.put(content, p);
			// 在已画好点的图上继续画，保留之前的点
			Bitmap marked = cnavasBitmap != null ? cnavasBitmap : picBitmap;
			// The size comes from the view, so the view must already be laid out. A zero width or
			// height makes createBitmap throw IllegalArgumentException.
			cnavasBitmap = Bitmap.createBitmap(getWidth(), getHeight(),
					Bitmap.Config.ARGB_8888);
			if (!cnavasBitmap.isMutable()) {
				cnavasBitmap = cnavasBitmap.copy(Bitmap.Config.ARGB_8888, true);
			}

			int bw = getWidth() + 0;
			int bh = getHeight() + 0;

			this.canvas = new Canvas(cnavasBitmap);

			Rect rect = new Rect();

			rect.left = 0;
			rect.top = 0;
			rect.right = bw;
			rect.bottom = bh;
			// A null source rect with a full-view destination stretches the whole source image to
			// fill the view.
			canvas.drawBitmap(marked, null, rect, null);
			this.canvas.drawCircle(p.x, p.y, 15.0F, cpaint);
			// The label starts 10 px left of the point with its baseline 10 px below it, so a
			// point at (100, 200) puts the text at (90, 210), inside the 15 px circle.
			canvas.drawText(content, p.x - 10, p.y + 10, textPaint);
			setImageBitmap(cnavasBitmap);
		}
	}

	/**
	 * 根据关键词删除一个点
	 * 
	 * @param word 关键词
	 */
	public void deletePoint(String word) {
		if (picBitmap != null) {
			// The label is removed before the redraw, which restarts from the unmarked picBitmap
			// and draws only the points that remain.
			pointMap.remove(word);
			cnavasBitmap = Bitmap.createBitmap(getWidth(), getHeight(),
					Bitmap.Config.ARGB_8888);
			if (!cnavasBitmap.isMutable()) {
				cnavasBitmap = cnavasBitmap.copy(Bitmap.Config.ARGB_8888, true);
			}

			int bw = getWidth() + 0;
			int bh = getHeight() + 0;

			this.canvas = new Canvas(cnavasBitmap);
			Rect rect = new Rect();
			rect.left = 0;
			rect.top = 0;
			rect.right = bw;
			rect.bottom = bh;
			canvas.drawBitmap(picBitmap, null, rect, null);

			// HashMap iteration has no fixed order, so overlapping labels may stack differently
			// than they did when added.
			Iterator iter = pointMap.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				Object key = entry.getKey();
				if (!key.toString().equals(word)) {
					Point p = (Point) entry.getValue();
					this.canvas.drawCircle(p.x, p.y, 15.0F, cpaint);
					this.canvas.drawText(key.toString(), p.x  -10, p.y + 10, textPaint);
				}
			}
			setImageBitmap(cnavasBitmap);
		}
	}

	/**
	 * 保存所画图片
	 * 
	 * @throws IOException
	 */
	public void savePicture(String savePath, String newPictureName)
			throws IOException {

	    File directory = new File(savePath);
	    if (!directory.exists()) {
	      directory.mkdirs();
	    }
	    // The path is joined without a separator, so savePath must end with one: "dir/" and
	    // "a.jpg" give dir/a.jpg.
	    File picFile = new File(savePath+newPictureName);
	    // Opening the stream creates or truncates the file before compressing. If both bitmaps are
	    // null, compress throws NullPointerException and leaves the file empty.
	    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(picFile));
	    try {
	      // 还没画点时保存原图
	      (cnavasBitmap != null ? cnavasBitmap : picBitmap).compress(Bitmap.CompressFormat.JPEG, 90, bos);
	    } finally {
	      if (bos != null) {
	        bos.flush();
	        bos.close();
	      }
		}
	}
}
