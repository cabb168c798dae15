/*
 * Shows a paged list for today's date that grows as the user pulls up or scrolls to the end. Each
 * load sends the date and FromIndex, which counts the items already received. The returned page is
 * appended to the list the adapter shows, and FromIndex advances by that page's size. A page
 * shorter than PAGE_NUM marks the end of the data. Without a network connection the load only ends
 * the refresh and updates the time label.
 */
package com.dralelio.sharepictures;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.dralelio.frame.ParamConstants;
import com.dralelio.frame.util.MyPreferencesHelper;
import com.dralelio.sharepictures.adapter.ThatDayAdapter;
import com.dralelio.sharepictures.httprequest.BaseRequest.RequestCallBack;
import com.dralelio.sharepictures.httprequest.ThatDayTask;
import com.dralelio.sharepictures.ui.BaseActivity;
import com.dralelio.sharepictures.utils.ConstantValue;
import com.dralelio.sharepictures.utils.DateUtil;
import com.dralelio.sharepictures.view.pullrefresh.PullToRefreshBase;
import com.dralelio.sharepictures.view.pullrefresh.PullToRefreshBase.OnRefreshListener;
import com.dralelio.sharepictures.view.pullrefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 那年今日
 * 
 */
public class ThatDayActivity extends BaseActivity {

	private ListView lv_that_day;
	PullToRefreshListView pull_lv_that_day;
	ThatDayAdapter thatDayAdapter;
	/**
	 * Each opening puts a new, empty list in ConstantValue and refers to it (FromIndex 0); new pages
	 * append to it, so a reply for an earlier opening lands in that opening's own list.
	 */
	List thatDayAllList = ConstantValue.thatDayListItems = new LinkedList();

	// 翻页
	private int PAGE_NUM = 20;
	// 延迟加载列表数
	protected int FromIndex = 0;
	// 数据量是否足够
	boolean hasMoreData = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_that_day);

		setView();
		setData();
	}

	/**
	 * Called from onCreate for the first page and from onPullUpToRefresh for each later page.
	 */
	final void setData() {
		if (ParamConstants.checkinternet(this)) {
			// 获取当前日期
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// The date uses the device's default time zone.
			String date = sdf.format(new Date());

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("Today", date);
			jsonObject.put("FromIndex", FromIndex);

			ThatDayTask task = new ThatDayTask(context, jsonObject);
			task.start(new RequestCallBack() {
				@Override
				public void onLoaderFail() {
					// A failure leaves FromIndex and hasMoreData unchanged, so the next pull-up
					// asks for the same page again.
					pull_lv_that_day.onPullUpRefreshComplete();
				}

				@Override
				public void onLoaderFinish(Map resultMap) {
					if (resultMap != null) {
						List thatDayList = (List) resultMap.get("dataList");
						thatDayAllList.addAll(thatDayList);
						thatDayAdapter.setList(thatDayAllList);

						// Example: a first page of 20 items makes FromIndex 20 and keeps
						// hasMoreData true; a next page of 7 makes it 27 and sets hasMoreData to
						// false.
						FromIndex += thatDayList.size();

						if (thatDayList.size() < PAGE_NUM)
							hasMoreData = false;
						else
							hasMoreData = true;

						pull_lv_that_day.setHasMoreData(hasMoreData);

						pull_lv_that_day.onPullUpRefreshComplete();
					}
					// Runs whether or not resultMap is null, so the footer always leaves its
					// loading state.
					pull_lv_that_day.onPullUpRefreshComplete();
				}
			});
		} else {
			// 无网络状态下刷新完成
			pull_lv_that_day.onPullUpRefreshComplete();
			// Marks more data as available whatever hasMoreData holds, and leaves FromIndex
			// unchanged.
			pull_lv_that_day.setHasMoreData(true);
			// 无网络状态下刷新时间的显示
			String label = DateUtil.formatDateTime(System.currentTimeMillis());
			pull_lv_that_day.setLastUpdatedLabel(label);
		}
	}

	private void setView() {
		pull_lv_that_day = (PullToRefreshListView) findViewById(R.id.pull_lv_that_day);

		// 调整listView宽
		int screenWidth = MyPreferencesHelper.getInstance()
				.getIntValue("width");
		// The width loses one fifteenth and is then rounded down to a multiple of 3. For example,
		// 480 gives 480 - 32 = 448, which becomes 447.
		int finalWidth = screenWidth - screenWidth / 15;
		finalWidth = finalWidth - finalWidth % 3;

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pull_lv_that_day.getLayoutParams();
		params.width = finalWidth;
		pull_lv_that_day.setLayoutParams(params);

		lv_that_day = pull_lv_that_day.getRefreshableView();
		// 刷新功能的初始化
		pull_lv_that_day.setPullRefreshEnabled(false);
		// 上拉刷新
		pull_lv_that_day.setPullLoadEnabled(true);
		// 自动加载更多
		pull_lv_that_day.setScrollLoadEnabled(true);

		pull_lv_that_day.setVerticalScrollBarEnabled(false);

		// adapter
		thatDayAdapter = new ThatDayAdapter(ThatDayActivity.this,
				thatDayAllList);
		lv_that_day.setAdapter(thatDayAdapter);
		pull_lv_that_day.onPullUpRefreshComplete();
		pull_lv_that_day.setHasMoreData(hasMoreData);

		pull_lv_that_day
				.setOnRefreshListener(new OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Each pull-up or scroll to the end requests the next page starting at
						// FromIndex.
						setData();
					}
				});
	}

	@Override
	protected void configTitleView() {
		setCenterText("那年今日", 0, 0);
	}

}
