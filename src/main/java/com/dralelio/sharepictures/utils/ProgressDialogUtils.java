package com.dralelio.sharepictures.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 全局唯一的等待对话框。再次 show 时替换原来的；dismiss 在没有对话框或其 Activity 已关闭时也安全
 */
public class ProgressDialogUtils {

	private static ProgressDialog dialog;

	private static Handler handler;

	public static void show(Context context) {
		show(context, true);
	}

	/**
	 * cancelable 为 false 时不能用返回键取消
	 */
	public static void show(final Context context, final boolean cancelable) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				dismissNow();
				if (context == null) {
					return;
				}
				if (context instanceof Activity && ((Activity) context).isFinishing()) {
					return;
				}
				try {
					ProgressDialog d = new ProgressDialog(context);
					d.setMessage("加载中...");
					d.setCancelable(cancelable);
					d.setCanceledOnTouchOutside(false);
					d.show();
					dialog = d;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public static void dismiss() {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				dismissNow();
			}
		});
	}

	private static void dismissNow() {
		if (dialog != null) {
			try {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			dialog = null;
		}
	}

	private static void runOnMain(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			synchronized (ProgressDialogUtils.class) {
				if (handler == null) {
					handler = new Handler(Looper.getMainLooper());
				}
			}
			handler.post(r);
		}
	}
}
