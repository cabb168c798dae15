/*
 * Loads local image files as Bitmaps and keeps them in one LRU memory cache keyed by file path,
 * shared by every caller. A cache hit is returned at once, while a miss is decoded on one of two
 * worker threads and handed back through the callback on the main thread. Decoding first reads
 * only the image bounds, then picks a sample size from the requested size, then decodes the
 * pixels.
 */
package com.dralelio.frame;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地图片加载器：按路径缓存在内存中（LRU），未缓存的图片在后台线程解码，
 * 解码后在主线程回调
 */
public class NativeImageLoader {

	/**
	 * Created eagerly when the class loads, so getInstance never returns null and needs no
	 * locking.
	 */
	private static NativeImageLoader mInstance = new NativeImageLoader();

	private final LruCache<String, Bitmap> mMemoryCache;

	/**
	 * Two threads cap how many files decode at once; further requests wait in the pool's queue.
	 */
	private final ExecutorService mImageThreadPool = Executors
			.newFixedThreadPool(2);

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private NativeImageLoader() {
		// 使用最大可用内存的 1/8 作为图片缓存（单位 KB）
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		// Capacity and sizeOf are both in KB; with a 256 MB heap the cap is 262144 / 8 = 32768 KB.
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Size in KB from the pixel rows, e.g. a 100×100 ARGB_8888 bitmap is 400 × 100 /
				// 1024 = 39.
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
			}
		};
	}

	public static NativeImageLoader getInstance() {
		return mInstance;
	}

	/**
	 * 加载本地图片。已缓存时直接返回（并仍在主线程回调一次，供只看回调的调用者使用）；
	 * 否则返回 null，在后台解码（size 为 null 时不缩放），完成后在主线程调用 mCallBack，
	 * 失败时回调的 bitmap 为 null
	 */
	public Bitmap loadNativeImage(final String path, final Point size,
			final NativeImageCallBack mCallBack) {
		final Bitmap bitmap = getBitmapFromMemCache(path);
		if (bitmap != null) {
			// Posting means the callback for a hit runs after this method has already returned the
			// bitmap.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mCallBack != null) {
						mCallBack.onImageLoader(bitmap, path);
					}
				}
			});
			return bitmap;
		}
		// Two calls for the same uncached path both decode; addToMemoryCache keeps whichever
		// result is added first.
		mImageThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap mBitmap = null;
				try {
					mBitmap = decodeThumbBitmapForFile(path,
							size == null ? 0 : size.x, size == null ? 0 : size.y);
					if (mBitmap != null) {
						addToMemoryCache(path, mBitmap);
					}
				} catch (Throwable e) {
					// Throwable also covers OutOfMemoryError, so the callback still runs, with a
					// null bitmap.
					e.printStackTrace();
				}
				final Bitmap result = mBitmap;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mCallBack != null) {
							mCallBack.onImageLoader(result, path);
						}
					}
				});
			}
		});
		return null;
	}

	/**
	 * 放入内存缓存
	 */
	public void addToMemoryCache(String key, Bitmap bitmap) {
		// Only fills an empty or recycled slot; a live bitmap already cached for the key is kept.
		if (key != null && bitmap != null && getBitmapFromMemCache(key) == null) {
			mMemoryCache.put(key, bitmap);
		}
	}

	private Bitmap getBitmapFromMemCache(String key) {
		if (key == null) {
			return null;
		}
		Bitmap bitmap = mMemoryCache.get(key);
		// A recycled bitmap can no longer be drawn, so its entry is dropped and treated as a miss.
		if (bitmap != null && bitmap.isRecycled()) {
			mMemoryCache.remove(key);
			return null;
		}
		return bitmap;
	}

	/**
	 * 按目标宽高解码图片，宽高为 0 时不缩放
	 */
	private Bitmap decodeThumbBitmapForFile(String path, int viewWidth,
			int viewHeight) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The bounds pass fills outWidth and outHeight without allocating pixels, which
		// computeScale needs.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = computeScale(options, viewWidth, viewHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	private int computeScale(BitmapFactory.Options options, int viewWidth,
			int viewHeight) {
		int inSampleSize = 1;
		if (viewWidth <= 0 || viewHeight <= 0) {
			return inSampleSize;
		}
		int bitmapWidth = options.outWidth;
		int bitmapHeight = options.outHeight;
		if (bitmapWidth > viewWidth || bitmapHeight > viewHeight) {
			// Example: a 4000×3000 image for a 1000×1000 view gives scales 4 and 3; the smaller,
			// 3, is used so neither side falls far below the view.
			int widthScale = Math.round((float) bitmapWidth / (float) viewWidth);
			int heightScale = Math.round((float) bitmapHeight / (float) viewHeight);
			inSampleSize = widthScale < heightScale ? widthScale : heightScale;
		}
		// A side much smaller than the view rounds to 0, e.g. 1500×400 into 1000×1000 gives min(2,
		// 0) = 0, which is raised to 1 here.
		return inSampleSize < 1 ? 1 : inSampleSize;
	}

	/**
	 * 加载本地图片的回调
	 */
	public interface NativeImageCallBack {
		/**
		 * 在主线程调用，失败时 bitmap 为 null
		 */
		void onImageLoader(Bitmap bitmap, String path);
	}
}
