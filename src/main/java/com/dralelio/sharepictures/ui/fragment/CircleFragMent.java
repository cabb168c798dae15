/*
 * Shows the friends' circle feed as a pull-to-refresh list, fetched 12 items per request.
 * Pull-down clears the shared list and restarts from index 0, and pull-up asks for the next page
 * from FromIndex. GetDataTask posts TokenUid, PageNum and FromIndex in the background.
 * loadDataMethod then appends the page and updates FromIndex and hasMoreData, and setListUpdate
 * ends the refresh animations. The host activity must implement CircleOpenMenuListener, which the
 * fragment calls for the side menu.
 */
package com.dralelio.sharepictures.ui.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dralelio.frame.ParamConstants;
import com.dralelio.frame.util.HttpUtils;
import com.dralelio.frame.util.MyPreferencesHelper;
import com.dralelio.sharepictures.R;
import com.dralelio.sharepictures.adapter.MainAndCircleAdapter;
import com.dralelio.sharepictures.bean.MainBean;
import com.dralelio.sharepictures.utils.ConstantValue;
import com.dralelio.sharepictures.utils.DateUtil;
import com.dralelio.sharepictures.utils.JSONUtil;
import com.dralelio.sharepictures.utils.ToastUtil;
import com.dralelio.sharepictures.view.pullrefresh.PullToRefreshBase;
import com.dralelio.sharepictures.view.pullrefresh.PullToRefreshListView;

import java.util.List;

/**
 * 圈子fragment，显示好友的作品
 * 
 */
public class CircleFragMent extends Fragment implements View.OnClickListener {
	/**
	 * 一次请求数据返回数据条数
	 */
	private static final int PAGE_NUM = 12;

	private ImageView circlebtn_left;
	private ImageView circlebtn_right;
	private TextView circletv_title_center;
	private PullToRefreshListView circlelistview;
	private ListView cListView;
	MainAndCircleAdapter circleAdapter = null;

	/**
	 * 登录用token
	 */
	String tokenUid = "";

	/**
	 * 数据集合
	 */
	List circlelist = ConstantValue.cListItems;

	/**
	 * 对应接口的FromIndex字段
	 */
	int FromIndex = 0;

	/**
	 * 标识是否有更多数据
	 */
	boolean hasMoreData = true;

	/**
	 * Set in onAttach from the host activity; the menu button, list taps and the handler all call
	 * it.
	 */
	CircleOpenMenuListener openmenulistener;

	/**
	 * 左侧菜单打开时，点击图片由adapter发送消息1，关闭菜单
	 */
	Handler hand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// Message 1 comes from the adapter, which is given this handler.
				openmenulistener.OpenMenu();
			}
		}
	};

	/**
	 * 加载控件内容
	 */
	private void InitViewMethod(View v) {
		circlebtn_left = (ImageView) v.findViewById(R.id.circlebtn_left);
		circlebtn_right = (ImageView) v.findViewById(R.id.circlebtn_right);
		circletv_title_center = (TextView) v.findViewById(R.id.circletv_title_center);
		circlelistview = (PullToRefreshListView) v.findViewById(R.id.circlelistview);
		cListView = circlelistview.getRefreshableView();
		cListView.setDivider(null);

		// 列表宽度与adapter中图片尺寸的计算一致：屏幕宽度减去1/15
		int Width = MyPreferencesHelper.getInstance().getIntValue("width");
		// For example, a width of 1080 gives a margin of 72, so the list is 1008 pixels wide.
		int margin = Width / 15;
		LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) circlelistview.getLayoutParams();
		para.width = Width - margin;
		circlelistview.setLayoutParams(para);
		circlelistview.setPullLoadEnabled(true);
		circlelistview.setScrollLoadEnabled(true);

		tokenUid = MyPreferencesHelper.getInstance().getStringValue("tokenUid");
	}

	/**
	 * 设置控件样式，对控件绑定数据
	 */
	private void SetDataMethod() {
		circletv_title_center.setTextSize(21);
		circlebtn_right.setVisibility(View.GONE);
		circlebtn_left.setOnClickListener(this);
		circlelistview.setOnClickListener(this);
		// The adapter wraps circlelist, the same object as ConstantValue.cListItems, which other
		// screens read and change; 2 is the circle tab number.
		circleAdapter = new MainAndCircleAdapter(getActivity(), circlelist, hand, 2);
		cListView.setAdapter(circleAdapter);

		circlelistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (ParamConstants.checkinternet(getActivity())) {
					reFreshMethod("down");
				} else {
					// With no network no request is sent, but the refresh indicator still has to
					// be stopped.
					setListUpdate();
					ToastUtil.show(getActivity(),
							getResources().getString(R.string.nowifi));
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (ParamConstants.checkinternet(getActivity())) {
					reFreshMethod("up");
				} else {
					setListUpdate();
					ToastUtil.show(getActivity(),
							getResources().getString(R.string.nowifi));
				}
			}
		});

		// The first load always starts from an empty list at index 0.
		reFreshMethod("down");
	}

	/**
	 * 解析服务器返回数据并更新列表
	 */
	final void loadDataMethod(String result) {
		try {
			if (null != result && !result.equals("")) {
				JSONObject object = JSONObject.parseObject(result);
				if (JSONUtil.isInvokeSuccess(object)) { /* 请求成功 */
					String resp = object.getString("RESP");
					if (JSONUtil.isData(resp)) { /* 请求数据不为空 */
						List<MainBean> tempdata = JSONArray.parseArray(resp,
								MainBean.class);
						// FromIndex counts the items received so far, so the next pull-up
						// continues after them.
						FromIndex += tempdata.size();
						// A full page of 12 means more may follow, and 7 items mean the end. A
						// total that is an exact multiple of 12 needs one more request, which
						// comes back empty.
						hasMoreData = tempdata.size() == PAGE_NUM;
						circlelist.addAll(tempdata);
					} else { /* 请求数据为空 */
						// An empty RESP ends paging and tells the user there is no content.
						hasMoreData = false;
						ToastUtil.show(getActivity(), R.string.toast_nocontent);
					}
				}
			} else {
				// An empty body also ends paging; a failed call leaves hasMoreData as it was.
				hasMoreData = false;
			}
			// The list is redrawn even after a failed response.
			circleAdapter.setList(circlelist);
			circleAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 下拉刷新，上拉加载完成后
	 */
	final void setListUpdate() {
		circlelistview.onPullDownRefreshComplete();
		circlelistview.onPullUpRefreshComplete();
		// Stops both indicators because one method ends both pull-down and pull-up loads, and
		// turns off further loading when no more data is expected.
		circlelistview.setHasMoreData(hasMoreData);
		String label = DateUtil.formatDateTime(System.currentTimeMillis());
		circlelistview.setLastUpdatedLabel(label);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host activity does not implement
		// CircleOpenMenuListener.
		openmenulistener = (CircleOpenMenuListener) activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.circlebtn_left: // 打开左侧菜单
			openmenulistener.OpenMenu();
			break;
		case R.id.circlelistview:
			// A tap on the list only acts when the left menu is open.
			if (ConstantValue.LeftIsOpen) {
				openmenulistener.OpenMenu();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_circle, null);
		InitViewMethod(v);
		SetDataMethod();
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 标签修改、删除等会改动缓存的列表，回到圈子时刷新显示
		if (circleAdapter != null) {
			circleAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 刷新列表
	 * 
	 * @param type
	 *            刷新类型 up - 列表上拉 down - 列表下拉
	 */
	final void reFreshMethod(String type) {
		if (type.equals("down")) {
			// Any type other than "down" appends. Only "down" resets paging and empties the list
			// before the request returns.
			FromIndex = 0;
			circlelist.clear();
			circleAdapter.notifyDataSetChanged();
		}
		new GetDataTask(this).execute();
	}

	/**
	 * 异步加载服务器数据
	 */
	static class GetDataTask extends AsyncTask<Void, Void, String> {

		/**
		 * The task class is static, so the fragment is passed in explicitly.
		 */
		private final CircleFragMent fragment;

		GetDataTask(CircleFragMent fragment) {
			this.fragment = fragment;
		}

		@Override
		protected String doInBackground(Void... urls) {
			JSONObject paramsobj = new JSONObject();
			paramsobj.put("TokenUid", fragment.tokenUid);
			paramsobj.put("PageNum", PAGE_NUM);
			paramsobj.put("FromIndex", fragment.FromIndex);
			return HttpUtils.postByJson(
					ConstantValue.host.concat(ConstantValue.getcircleinfo),
					paramsobj.toString());
		}

		@Override
		protected void onPostExecute(String result) {
			// A null body skips parsing, but setListUpdate still stops the indicators.
			if (result != null) {
				fragment.loadDataMethod(result);
			}
			fragment.setListUpdate();
		}
	}

	/**
	 * Implemented by the host activity to open or close the side menu.
	 */
	public interface CircleOpenMenuListener {
		public void OpenMenu();
	}
}
