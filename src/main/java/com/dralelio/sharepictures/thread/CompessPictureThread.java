/*
 * Runs PictureUtil's compress-and-resize of one image file on its own thread. The format, rotation
 * flag and target size come from the fields.
 */
package com.dralelio.sharepictures.thread;

import android.graphics.Bitmap;

import com.dralelio.frame.picturedao.PictureUtil;

/**
 * 在线程中把图片压缩、缩放成指定格式保存（默认按 600x800，可用 setWidth/setHeight 改为如 204x204
 * 的缩略图）。needRotate 为 true 时横向的图片转为竖向。异常只打印，调用者 join 之后使用文件
 */
public class CompessPictureThread extends Thread {
	private String srcPath;
	private String destPath;
	private Bitmap.CompressFormat format;
	private boolean needRotate;
	/**
	 * These defaults apply unless setWidth or setHeight is called before start, because run reads
	 * the fields only once.
	 */
	private float width = 600;
	private float height = 800;

	public CompessPictureThread(String srcPath, String destPath,
			Bitmap.CompressFormat format, boolean needRotate) {
		this.srcPath = srcPath;
		this.destPath = destPath;
		this.format = format;
		this.needRotate = needRotate;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	@Override
	public void run() {
		try {
			// A new PictureUtil is made per run, so settings are never shared between threads.
			PictureUtil mUtil = new PictureUtil();
			mUtil.setFomart(format);
			mUtil.setWidth(width);
			mUtil.setHeight(height);
			mUtil.setNeedRotate(needRotate);
			mUtil.compressAndResizeImage(srcPath, destPath);
		} catch (Exception e) {
			// Failures are only logged, so the destination file may be missing afterwards.
			e.printStackTrace();
		}
	}
}
