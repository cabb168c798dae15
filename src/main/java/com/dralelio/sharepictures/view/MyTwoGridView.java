/*
 * GridView that asks its parent for its full content height instead of scrolling, so every row is
 * laid out at once, which suits a grid placed inside another scrolling container.
 */
package com.dralelio.sharepictures.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyTwoGridView extends GridView {
	// 状态切换标识
	private boolean showAll = false;


	public MyTwoGridView(Context context) {
		super(context);

	}

	public MyTwoGridView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public MyTwoGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	private boolean isShowAll() {
		return showAll;
	}

	private void showAll() {
		this.showAll = !showAll;
	}

	// 让 GridView 按全部内容高度测量
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		// MeasureSpec keeps the mode in the top two bits, so the size is shifted right by two to
		// fit the remaining 30 bits; AT_MOST with this huge bound lets GridView measure all rows.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);  
		super.onMeasure(widthMeasureSpec, expandSpec);  
	}


}
