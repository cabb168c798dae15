package com.dralelio.sharepictures.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

import com.dralelio.frame.NativeImageLoader;
import com.dralelio.frame.NativeImageLoader.NativeImageCallBack;

/**
 * 本地图片加载器，与 frame.NativeImageLoader 共用同一个按路径的内存缓存
 */
public class MyNativeImageLoader {

	private static MyNativeImageLoader mInstance = new MyNativeImageLoader();

	private MyNativeImageLoader() {
	}

	public static MyNativeImageLoader getInstance() {
		return mInstance;
	}

	/**
	 * 放入共用的内存缓存
	 */
	public static void addToMemoryCache(String key, Bitmap bitmap) {
		NativeImageLoader.getInstance().addToMemoryCache(key, bitmap);
	}

	/**
	 * 已缓存时直接返回；否则返回 null，后台按 point 缩放解码后在主线程回调，失败时 bitmap 为 null
	 */
	public Bitmap loadNativeImage(String path, Point point,
			final MyNativeImageCallBack mCallBack) {
		return NativeImageLoader.getInstance().loadNativeImage(path, point,
				new NativeImageCallBack() {
					@Override
					public void onImageLoader(Bitmap bitmap, String path) {
						if (mCallBack != null) {
							mCallBack.onImageLoader(bitmap, path);
						}
					}
				});
	}

	/**
	 * 在当前（后台）线程按原尺寸解码，不经过缓存；失败返回 null
	 */
	public Bitmap loadNativeImageInThread(String path) {
		if (path == null) {
			return null;
		}
		try {
			return BitmapFactory.decodeFile(path);
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 本地图片加载完成的回调（主线程）
	 */
	public interface MyNativeImageCallBack {
		void onImageLoader(Bitmap bitmap, String path);
	}

	/**
	 * 网络图片（模板底图）加载完成的回调（主线程），失败时 bitmap 为 null
	 */
	public interface LoadBitmapCallBack {
		void onImageLoader(Bitmap bitmap);
	}
}
