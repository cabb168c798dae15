/*
 * Both methods configure a fresh PictureUtil with the given output format and a width and height,
 * hand it the source and destination paths, and report any exception as false instead of throwing.
 */
package com.dralelio.sharepictures.utils;

import android.graphics.Bitmap;

import com.dralelio.frame.picturedao.PictureUtil;

/**
 * 将原始的图片信息压缩成一定大小的图片
 */
public class MyCompessPicture {

	/**
	 * 按600x800压缩图片
	 * @param srcPath
	 * @param destPath
	 * @param type
	 * @return
	 */
	public static boolean compressPic(String srcPath,String destPath,Bitmap.CompressFormat type){
		try {
			PictureUtil mUtil = new PictureUtil();
			mUtil.setFomart(type);		
			mUtil.setWidth(600);
			mUtil.setHeight(800);
			mUtil.compressAndResizeImage(srcPath, destPath);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
	}
	
	/**
	 * 按204x204压缩图片
	 * @param srcPath
	 * @param destPath
	 * @param type
	 * @return
	 */
	public static boolean compressSmallPic(String srcPath,String destPath,Bitmap.CompressFormat type){
		try {
			PictureUtil mUtil = new PictureUtil();
			mUtil.setFomart(type);		
			// These are square 204 by 204 bounds for the small version; otherwise this method
			// matches compressPic step for step.
			mUtil.setWidth(204);
			mUtil.setHeight(204);
			mUtil.compressAndResizeImage(srcPath, destPath);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
	}
}
