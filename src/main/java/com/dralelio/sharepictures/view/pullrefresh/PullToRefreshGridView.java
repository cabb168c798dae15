/*
 * Builds the GridView that PullToRefreshBase wraps, giving it the list id and taking the spacing
 * and column count from the attributes set on this control in the layout.
 */
package com.dralelio.sharepictures.view.pullrefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 下拉刷新、加载更多的 GridView。列数与间距取自布局里这个控件的 android:numColumns、
 * android:horizontalSpacing、android:verticalSpacing，没写列数时为 3 列。
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context) {
		super(context);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		GridView gridView = new GridView(context);
		gridView.setId(android.R.id.list);
		// obtainStyledAttributes needs the attribute ids in ascending order.
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.horizontalSpacing,
				android.R.attr.verticalSpacing, android.R.attr.numColumns });
		// Indexes 0, 1 and 2 follow the order of the id array above, so reordering that array
		// means changing these indexes; a spacing that is not set gives 0 px.
		gridView.setHorizontalSpacing(a.getDimensionPixelSize(0, 0));
		gridView.setVerticalSpacing(a.getDimensionPixelSize(1, 0));
		// With attrs null or numColumns absent the grid gets 3 columns, while numColumns="4" in
		// the layout gives 4.
		gridView.setNumColumns(attrs != null && a.hasValue(2) ? a.getInt(2, 3) : 3);
		a.recycle();
		return gridView;
	}
}
