package com.dralelio.sharepictures.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 提示信息。可在任何线程调用，提示总在主线程显示
 */
public class ToastUtil {

	private static Handler handler;

	public static void show(Context context, String text) {
		show(context, text, Toast.LENGTH_SHORT);
	}

	public static void show(Context context, int resId) {
		if (context == null) {
			return;
		}
		show(context, context.getString(resId), Toast.LENGTH_SHORT);
	}

	/**
	 * isLong 为 true 时显示较长时间
	 */
	public static void show(Context context, int resId, boolean isLong) {
		if (context == null) {
			return;
		}
		show(context, context.getString(resId), isLong ? Toast.LENGTH_LONG
				: Toast.LENGTH_SHORT);
	}

	private static void show(final Context context, final String text,
			final int duration) {
		if (context == null) {
			return;
		}
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, text, duration).show();
		} else {
			synchronized (ToastUtil.class) {
				if (handler == null) {
					handler = new Handler(Looper.getMainLooper());
				}
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, text, duration).show();
				}
			});
		}
	}
}
