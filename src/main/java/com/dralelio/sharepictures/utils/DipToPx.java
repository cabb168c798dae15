/*
 * Converts dp to pixels using the screen density.
 */
package com.dralelio.sharepictures.utils;

import android.content.Context;

/**
 * dp 转 px
 */
public class DipToPx {

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// The added 0.5 rounds half up: 3 dp at density 1.5 gives 4.5, then 5.0, then 5.
		return (int) (dpValue * scale + 0.5f);
	}
}
