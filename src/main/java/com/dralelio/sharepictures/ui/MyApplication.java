/*
 * Sets up process-wide state at startup: it initialises the preferences helper, creates the Volley
 * request queue and builds the bitmap memory cache, all held in static fields.
 */
package com.dralelio.sharepictures.ui;

import android.app.Application;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.dralelio.frame.util.MyPreferencesHelper;

/**
 * 应用程序入口，保存全局的图片缓存和网络请求队列
 */
public class MyApplication extends Application {

	/**
	 * 图片内存缓存，"清除缓存"时被置为null，再次使用时重新创建
	 */
	public static LruCache<String, Bitmap> lruCache = null;

	/**
	 * Volley请求队列
	 */
	public static RequestQueue mQueue = null;

	@Override
	public void onCreate() {
		super.onCreate();
		MyPreferencesHelper.getInstance().init(this);
		mQueue = Volley.newRequestQueue(getApplicationContext());
		getBitmapCache();
	}

	/**
	 * 获取图片缓存（所有实例共用同一个静态缓存）
	 */
	public static LruCache<String, Bitmap> getBitmapCache() {
		if (lruCache == null) {
			// 使用最大可用内存的1/8作为缓存，单位KB
			int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
			lruCache = new LruCache<String, Bitmap>(cacheSize) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					// A 600x800 ARGB_8888 bitmap has 2400 row bytes, so 2400 * 800 / 1024 = 1875
					// KB.
					return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
				}
			};
		}
		return lruCache;
	}
}
