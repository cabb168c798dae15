package com.dralelio.sharepictures.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 按全部内容高度测量的 GridView（测量同 MyTwoGridView），用于嵌在可滚动的页面或列表里
 */
public class MyGridView extends MyTwoGridView {

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
