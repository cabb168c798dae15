package com.dralelio.sharepictures.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * 设置控件大小
 */
public class SetViewSize {

	/**
	 * 设置控件宽度（px）
	 */
	public static void setViewwidth(View view, int width) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(width,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		} else {
			params.width = width;
		}
		view.setLayoutParams(params);
	}
}
