/*
 * Holds app-wide storage paths and small helpers for storage, connectivity and camera orientation.
 * Both path fields are computed when the class is first loaded, and computing them also creates
 * their directories on external storage.
 */
package com.dralelio.frame;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.Surface;

import java.io.File;

/**
 * 框架公用的参数与方法
 */
public class ParamConstants {

	/**
	 * 拍照图片的存放目录，以分隔符结尾
	 */
	public static String STORE_PATH = makeDir("dralelio" + File.separator + "photo") + File.separator;

	/**
	 * 下载文件的存放目录，下载后其中的zip文件在此解压
	 */
	public static String sdcardpath = makeDir("dralelio" + File.separator + "download");

	/**
	 * SD卡根目录，不带末尾分隔符
	 */
	public static String getSDCardPath() {
		try {
			File dir = Environment.getExternalStorageDirectory();
			if (dir != null) {
				return dir.getAbsolutePath();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 判断网络是否连接
	 */
	public static boolean checkinternet(Context context) {
		try {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			// True only when an active network exists and reports itself connected; a missing
			// service or any exception gives false.
			return info != null && info.isConnected();
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 根据屏幕方向得到相机预览需要旋转的角度
	 */
	public static int getPreviewDegree(Activity activity) {
		int rotation = activity.getWindowManager().getDefaultDisplay()
				.getRotation();
		// Maps display rotation to preview rotation, e.g. ROTATION_0 needs 90 and ROTATION_90
		// needs 0.
		switch (rotation) {
		case Surface.ROTATION_0:
			return 90;
		case Surface.ROTATION_90:
			return 0;
		case Surface.ROTATION_180:
			return 270;
		case Surface.ROTATION_270:
			return 180;
		default:
			return 0;
		}
	}

	private static String makeDir(String folder) {
		// The folder sits under the external storage root; mkdirs also creates any missing parent
		// folders.
		String path = getSDCardPath() + File.separator + folder;
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return path;
	}
}
