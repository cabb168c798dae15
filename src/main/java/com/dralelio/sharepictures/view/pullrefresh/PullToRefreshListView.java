/*
 * Builds a plain ListView for PullToRefreshBase and puts the load-more footer into the list
 * itself, so the footer scrolls with the rows and counts as one list item.
 */
package com.dralelio.sharepictures.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 下拉刷新、加载更多的 ListView；加载更多的尾部作为列表的 footer，随列表滚动。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		listView.setId(android.R.id.list);
		return listView;
	}

	@Override
	protected void addFooterLayout(LoadingLayout footer) {
		// Null data and isSelectable false keep the footer row from being selected as a list item.
		getRefreshableView().addFooterView(footer, null, false);
	}

	@Override
	protected int getFooterItemCount() {
		// One, matching the single footer view that addFooterLayout adds.
		return 1;
	}
}
