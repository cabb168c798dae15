/*
 * Shows a server-fed list in pages of PAGE_NUM items, optionally filtered by a keyword. Pull-down
 * reloads from the start, and pull-up appends the next page. onCreateView binds the views, then
 * SetDataMethod attaches the adapter and refresh listener and starts the first load. Every load
 * goes through reFreshMethod, which resets paging on "down" and runs a GetDataTask. The task posts
 * FromIndex, KeywordMine and tokenUid, then feeds the reply to loadDataMethod and ends the refresh
 * gesture with setListUpdate. The host activity must implement both listener interfaces, because
 * onAttach casts it to each.
 */
package com.dralelio.sharepictures.ui.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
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
import com.dralelio.sharepictures.ui.LabelSearchActivity;
import com.dralelio.sharepictures.utils.ConstantValue;
import com.dralelio.sharepictures.utils.DateUtil;
import com.dralelio.sharepictures.utils.JSONUtil;
import com.dralelio.sharepictures.utils.ToastUtil;
import com.dralelio.sharepictures.view.pullrefresh.PullToRefreshBase;
import com.dralelio.sharepictures.view.pullrefresh.PullToRefreshListView;

import java.util.List;

/**
 * 首页fragment，显示所有用户公开的作品
 * 
 */
public class MainFragMent extends Fragment implements View.OnClickListener {
	/**
	 * 一次请求数据返回数据条数
	 */
	private static final int PAGE_NUM = 12;

	private ImageView mainbtn_left;
	private ImageView mainbtn_right;
	private TextView maintv_title_center;
	private PullToRefreshListView mainlistview;
	private ListView mListView;
	/**
	 * Stays null until SetDataMethod runs, and reFreshMethod treats null as "view not built yet"
	 * and skips the request.
	 */
	MainAndCircleAdapter mainAdapter = null;

	/**
	 * 登录用token
	 */
	String tokenUid = "";

	/**
	 * 标签搜索返回的标签名
	 */
	String KeywordMine = "";

	/**
	 * 数据集合
	 */
	List mainlist = ConstantValue.mListItems;

	/**
	 * 对应接口的FromIndex字段
	 */
	int FromIndex = 0;

	/**
	 * 标识是否有更多数据
	 */
	boolean hasMoreData = true;

	/**
	 * Both are the host activity, assigned by cast in onAttach, so they are non-null once the
	 * fragment is attached.
	 */
	MainOpenMenuListener openmenulistener;
	MainChangeMenuListener changemenulistener;

	/**
	 * 左侧菜单打开时，点击图片由adapter发送消息1，关闭菜单
	 */
	Handler hand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only message 1 is handled, and it makes the same OpenMenu call as the left button.
			if (msg.what == 1) {
				openmenulistener.OpenMenu();
			}
		}
	};

	/**
	 * 加载控件内容
	 */
	private void InitViewMethod(View v) {
		mainbtn_left = (ImageView) v.findViewById(R.id.mainbtn_left);
		mainbtn_right = (ImageView) v.findViewById(R.id.mainbtn_right);
		maintv_title_center = (TextView) v.findViewById(R.id.maintv_title_center);
		mainlistview = (PullToRefreshListView) v.findViewById(R.id.mainlistview);
		// The adapter goes on the inner ListView returned here, not on the pull-to-refresh
		// wrapper.
		mListView = mainlistview.getRefreshableView();
		mListView.setDivider(null);

		// 列表宽度与adapter中图片尺寸的计算一致：屏幕宽度减去1/15
		int Width = MyPreferencesHelper.getInstance().getIntValue("width");
		// For example, a stored width of 1080 gives a margin of 72 and a list width of 1008.
		int margin = Width / 15;
		// This cast assumes the list's parent in fragment_main is a LinearLayout.
		LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) mainlistview.getLayoutParams();
		para.width = Width - margin;
		mainlistview.setLayoutParams(para);
		mainlistview.setPullLoadEnabled(true);
		mainlistview.setScrollLoadEnabled(true);

		// Read once per view creation and sent with every request.
		tokenUid = MyPreferencesHelper.getInstance().getStringValue("tokenUid");
	}

	/**
	 * 设置控件样式，对控件绑定数据
	 */
	private void SetDataMethod() {
		maintv_title_center.setTextSize(21);
		showTitle();
		mainbtn_left.setOnClickListener(this);
		mainbtn_right.setOnClickListener(this);
		mainlistview.setOnClickListener(this);
		// The adapter gets the handler so it can post message 1 back here.
		mainAdapter = new MainAndCircleAdapter(getActivity(), mainlist, hand, 1);
		mListView.setAdapter(mainAdapter);

		mainlistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// When offline, setListUpdate still runs so the pull indicator stops spinning.
				if (ParamConstants.checkinternet(getActivity())) {
					// Pull-down passes an empty keyword, so it drops any tag filter and reloads
					// from index 0.
					reFreshMethod(getActivity(), "", "down");
				} else {
					setListUpdate();
					ToastUtil.show(getActivity(),
							getResources().getString(R.string.nowifi));
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (ParamConstants.checkinternet(getActivity())) {
					// Pull-up keeps the current keyword and continues from FromIndex.
					reFreshMethod(getActivity(), KeywordMine, "up");
				} else {
					setListUpdate();
					ToastUtil.show(getActivity(),
							getResources().getString(R.string.nowifi));
				}
			}
		});

		// 可能在界面创建之前已经通过reFreshMethod设置了搜索标签
		reFreshMethod(getActivity(), KeywordMine, "down");
	}

	/**
	 * 标题：有搜索标签时显示标签名
	 */
	private void showTitle() {
		if (KeywordMine == null || KeywordMine.equals("")) {
			maintv_title_center.setText("首页");
		} else {
			maintv_title_center.setText(KeywordMine);
		}
	}

	/**
	 * 解析服务器返回数据并更新列表
	 */
	final void loadDataMethod(String result) {
		try {
			// A null or empty reply ends paging. A reply whose call is not a success changes
			// neither the list nor hasMoreData.
			if (null != result && !result.equals("")) {
				JSONObject object = JSONObject.parseObject(result);
				if (JSONUtil.isInvokeSuccess(object)) { /* 请求成功 */
					String resp = object.getString("RESP");
					if (JSONUtil.isData(resp)) { /* 请求数据不为空 */
						List<MainBean> tempdata = JSONArray.parseArray(resp,
								MainBean.class);
						// With PAGE_NUM 12, receiving 12 items moves FromIndex from 12 to 24 and
						// keeps hasMoreData true. Receiving 5 items moves it to 17 and sets
						// hasMoreData false.
						FromIndex += tempdata.size();
						hasMoreData = tempdata.size() == PAGE_NUM;
						mainlist.addAll(tempdata);
					} else { /* 请求数据为空 */
						hasMoreData = false;
						ToastUtil.show(getActivity(), R.string.toast_nocontent);
					}
				}
			} else {
				hasMoreData = false;
			}
			// The adapter is refreshed even when nothing was added, so an earlier clear by
			// reFreshMethod is displayed.
			mainAdapter.setList(mainlist);
			mainAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 下拉刷新，上拉加载完成后
	 */
	final void setListUpdate() {
		// Both completions are called because the same method ends either gesture.
		mainlistview.onPullDownRefreshComplete();
		mainlistview.onPullUpRefreshComplete();
		mainlistview.setHasMoreData(hasMoreData);
		String label = DateUtil.formatDateTime(System.currentTimeMillis());
		mainlistview.setLastUpdatedLabel(label);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 标签搜索返回
		if (requestCode == 1 && resultCode == 1 && data != null) {
			String keywordMine = data.getStringExtra("keywordMine");
			boolean searchMyself = data.getBooleanExtra("searchMyself", false);
			changemenulistener.ChangeMenu(keywordMine, searchMyself);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		openmenulistener = (MainOpenMenuListener) activity;
		changemenulistener = (MainChangeMenuListener) activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mainbtn_left: // 打开左侧菜单
			openmenulistener.OpenMenu();
			break;
		case R.id.mainlistview:
			// Tapping the list while the left menu is open calls OpenMenu, as the adapter's
			// message 1 does.
			if (ConstantValue.LeftIsOpen) {
				openmenulistener.OpenMenu();
			}
			break;
		case R.id.mainbtn_right: // 按标签搜索
			Intent intent = new Intent(getActivity(), LabelSearchActivity.class);
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_main, null);
		// InitViewMethod must run first, because SetDataMethod uses the views and tokenUid it
		// sets.
		InitViewMethod(v);
		SetDataMethod();
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 标签修改、删除等会改动缓存的列表，回到首页时刷新显示
		if (mainAdapter != null) {
			mainAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 刷新列表
	 * 
	 * @param keywordMine
	 *            搜索的标签名
	 * @param type
	 *            刷新类型 up - 列表上拉 down - 列表下拉
	 */
	public void reFreshMethod(Context context, String keywordMine, String type) {
		// A null keyword is stored as "", so showTitle and the request see an empty filter.
		KeywordMine = keywordMine == null ? "" : keywordMine;
		// Any type other than "down" appends, keeping FromIndex and the existing items.
		if (type.equals("down")) {
			FromIndex = 0;
			mainlist.clear();
		}
		// 界面还未创建时（切换tab的事务尚未执行），由onCreateView按保存的标签加载
		if (mainAdapter == null) {
			// The keyword and reset state are already saved, so onCreateView's first load uses
			// them.
			return;
		}
		// This shows the cleared list at once, before the reply arrives.
		mainAdapter.notifyDataSetChanged();
		showTitle();
		// A new task is needed per call, since an AsyncTask can execute only once.
		new GetDataTask(this).execute();
	}

	/**
	 * 异步加载服务器数据
	 */
	static class GetDataTask extends AsyncTask<Void, Void, String> {

		private final MainFragMent fragment;

		GetDataTask(MainFragMent fragment) {
			this.fragment = fragment;
		}

		@Override
		protected String doInBackground(Void... urls) {
			// These fields are read on the worker thread when the task runs, not when it was
			// created.
			JSONObject paramsobj = new JSONObject();
			paramsobj.put("TokenUid", fragment.tokenUid);
			paramsobj.put("PageNum", PAGE_NUM);
			paramsobj.put("FromIndex", fragment.FromIndex);
			paramsobj.put("KeywordMine", fragment.KeywordMine);
			return HttpUtils.postByJson(
					ConstantValue.host.concat(ConstantValue.getmaininfo),
					paramsobj.toString());
		}

		@Override
		protected void onPostExecute(String result) {
			// A null reply skips parsing, but setListUpdate still ends the refresh.
			if (result != null) {
				fragment.loadDataMethod(result);
			}
			fragment.setListUpdate();
		}
	}

	public interface MainOpenMenuListener {
		public void OpenMenu();
	}

	public interface MainChangeMenuListener {
		public void ChangeMenu(String keywordMine, boolean searchMyself);
	}
}
