/*
 * Loads and saves network images on a shared three-thread pool and posts results to the main
 * thread. Downloaded bitmaps are cached in MyApplication's LruCache keyed by URL. The Volley
 * ImageLoader is built over the same cache, with Volley's keys stripped to the bare URL by
 * stripVolleyKey, so both load paths hit the same entries.
 */
package com.dralelio.sharepictures.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.dralelio.frame.util.HttpUtils;
import com.dralelio.sharepictures.ui.MyApplication;
import com.dralelio.sharepictures.utils.MyNativeImageLoader.LoadBitmapCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络图片的加载、下载与保存。内存缓存用 MyApplication 的 LruCache，以图片地址为键
 * （Volley 加载的图片也以地址为键放入其中，所以按地址清除缓存对两种加载都有效）
 */
public class ImageUtil {

	private static final ExecutorService executor = Executors.newFixedThreadPool(3);

	/**
	 * Bound to the main looper, so posted Runnables can touch views.
	 */
	private static final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Rebuilt in getImageLoader whenever MyApplication.mQueue changes.
	 */
	private static ImageLoader imageLoader;

	private static RequestQueue loaderQueue;

	/**
	 * 用 Volley（MyApplication.mQueue）加载网络图片
	 */
	public static void loadImageByVolley(ImageView view, String url) {
		if (view == null) {
			return;
		}
		ImageLoader loader = getImageLoader();
		if (loader == null) {
			return;
		}
		if (view instanceof NetworkImageView) {
			((NetworkImageView) view).setImageUrl(url, loader);
		} else if (url != null && url.length() > 0) {
			// For a plain ImageView, a null or empty url is ignored.
			loader.get(url, ImageLoader.getImageListener(view, 0, 0));
		}
	}

	/**
	 * 自己下载头像（不经 Volley 的磁盘缓存），放入内存缓存后显示。
	 * 调用前从缓存中清掉该地址即可重新下载
	 */
	public static void loadHeadImageBySelf(Context context, final ImageView view,
			final String url) {
		if (view == null || url == null) {
			return;
		}
		// A cache hit is shown synchronously on the caller's thread.
		Bitmap cached = getCachedBitmap(url);
		if (cached != null) {
			showHeadImage(view, url, cached);
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = downloadBitmap(url);
				// On download failure nothing is cached or shown.
				if (bitmap == null) {
					return;
				}
				putCachedBitmap(url, bitmap);
				handler.post(new Runnable() {
					@Override
					public void run() {
						showHeadImage(view, url, bitmap);
					}
				});
			}
		});
	}

	/**
	 * 加载网络图片（模板底图）并在主线程交给 callBack，失败时为 null
	 */
	public static void loadImageForBack(Context context,
			final LoadBitmapCallBack callBack, final String url) {
		Bitmap cached = url == null ? null : getCachedBitmap(url);
		if (cached != null) {
			// When cached, the callback runs immediately on the caller's thread rather than being
			// posted.
			callBack.onImageLoader(cached);
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = url == null ? null : downloadBitmap(url);
				if (bitmap != null) {
					putCachedBitmap(url, bitmap);
				}
				// This posts even when bitmap is null, so the callback always hears the outcome.
				handler.post(new Runnable() {
					@Override
					public void run() {
						callBack.onImageLoader(bitmap);
					}
				});
			}
		});
	}

	/**
	 * 把图片以 JPEG 保存到 path（同步）
	 */
	public static void saveImage(Context context, Bitmap bitmap, String path) {
		if (bitmap == null || path == null) {
			return;
		}
		OutputStream out = null;
		try {
			File file = new File(path);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			out = new FileOutputStream(file);
			// Saved as JPEG at quality 90, overwriting any existing file.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 后台下载 url 到 filePath，完成后提示成功或失败
	 */
	public static void downLoadImageBySelf(final Context context, final String url,
			final String filePath) {
		if (url == null || filePath == null) {
			ToastUtil.show(context, "图片下载失败");
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				boolean success = false;
				File file = new File(filePath);
				InputStream in = null;
				OutputStream out = null;
				try {
					if (file.getParentFile() != null) {
						file.getParentFile().mkdirs();
					}
					in = HttpUtils.getInputStream(url, null);
					out = new FileOutputStream(file);
					byte[] buffer = new byte[4096];
					int read;
					while ((read = in.read(buffer)) != -1) {
						out.write(buffer, 0, read);
					}
					out.flush();
					success = true;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (in != null) {
							in.close();
						}
						if (out != null) {
							out.close();
						}
					} catch (Exception e) {
					}
				}
				if (!success) {
					// A failed download leaves no partial file behind.
					file.delete();
				}
				ToastUtil.show(context, success ? "图片保存成功" : "图片下载失败");
			}
		});
	}

	private static void showHeadImage(ImageView view, String url, Bitmap bitmap) {
		// NetworkImageView 没有地址时布局会清掉图片，所以也设上地址（缓存中已有，不再下载）
		if (view instanceof NetworkImageView) {
			ImageLoader loader = getImageLoader();
			if (loader != null) {
				((NetworkImageView) view).setImageUrl(url, loader);
			}
		}
		view.setImageBitmap(bitmap);
	}

	private static Bitmap downloadBitmap(String url) {
		InputStream in = null;
		try {
			in = HttpUtils.getInputStream(url, null);
			return BitmapFactory.decodeStream(in);
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}

	private static synchronized ImageLoader getImageLoader() {
		RequestQueue queue = MyApplication.mQueue;
		if (queue == null) {
			return null;
		}
		// Reusing the loader only while the queue is unchanged keeps it tied to the current queue.
		if (imageLoader == null || loaderQueue != queue) {
			imageLoader = new ImageLoader(queue, new ImageLoader.ImageCache() {
				@Override
				public Bitmap getBitmap(String key) {
					return getCachedBitmap(stripVolleyKey(key));
				}

				@Override
				public void putBitmap(String key, Bitmap bitmap) {
					putCachedBitmap(stripVolleyKey(key), bitmap);
				}
			});
			loaderQueue = queue;
		}
		return imageLoader;
	}

	/**
	 * Volley 的缓存键是 "#W宽#H高#S缩放方式" 加地址，这里只取地址
	 */
	private static String stripVolleyKey(String key) {
		if (key != null && key.startsWith("#W")) {
			int s = key.indexOf("#S");
			if (s >= 0) {
				int i = s + 2;
				// For example, "#W200#H100#S3/img/a.jpg" skips the digits after "#S" and returns
				// "/img/a.jpg".
				while (i < key.length() && Character.isDigit(key.charAt(i))) {
					i++;
				}
				return key.substring(i);
			}
		}
		return key;
	}

	private static Bitmap getCachedBitmap(String url) {
		LruCache<String, Bitmap> cache = MyApplication.getBitmapCache();
		if (cache == null || url == null) {
			return null;
		}
		Bitmap bitmap = cache.get(url);
		// A recycled bitmap cannot be drawn, so it is dropped and treated as a miss.
		if (bitmap != null && bitmap.isRecycled()) {
			cache.remove(url);
			return null;
		}
		return bitmap;
	}

	private static void putCachedBitmap(String url, Bitmap bitmap) {
		LruCache<String, Bitmap> cache = MyApplication.getBitmapCache();
		if (cache != null && url != null && bitmap != null) {
			cache.put(url, bitmap);
		}
	}
}
