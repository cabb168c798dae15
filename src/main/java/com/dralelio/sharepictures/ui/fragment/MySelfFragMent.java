/*
 * Shows the signed-in user's own photos in a pull-to-refresh grid, with the user's name and head
 * image above it. onCreateView binds the views, sets up the listeners and starts a first "down"
 * load. Each load runs a GetDataTask that posts the user id, page size, offset and keyword in the
 * background; loadDataMethod then appends the parsed page to a list shared through ConstantValue,
 * and setListUpdate ends the pull state. FromIndex and hasMoreData carry paging state between
 * loads. The host activity must implement both listener interfaces, since onAttach casts it to
 * them.
 */
package com.dralelio.sharepictures.ui.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dralelio.frame.ParamConstants;
import com.dralelio.frame.util.HttpUtils;
import com.dralelio.frame.util.MyPreferencesHelper;
import com.dralelio.sharepictures.R;
import com.dralelio.sharepictures.adapter.MySelfAdapter;
import com.dralelio.sharepictures.bean.MainBean;
import com.dralelio.sharepictures.bean.TbUserInfo;
import com.dralelio.sharepictures.dao.TbUserInfoDao;
import com.dralelio.sharepictures.ui.GalleryCommentActivity;
import com.dralelio.sharepictures.ui.LabelSearchActivity;
import com.dralelio.sharepictures.ui.SelfInfoActivity;
import com.dralelio.sharepictures.utils.ConstantValue;
import com.dralelio.sharepictures.utils.DateUtil;
import com.dralelio.sharepictures.utils.ImageUtil;
import com.dralelio.sharepictures.utils.JSONUtil;
import com.dralelio.sharepictures.utils.ToastUtil;
import com.dralelio.sharepictures.utils.UnicodeUtil;
import com.dralelio.sharepictures.view.MyNetworkImageView;
import com.dralelio.sharepictures.view.pullrefresh.PullToRefreshBase;
import com.dralelio.sharepictures.view.pullrefresh.PullToRefreshGridView;

import java.util.List;

/**
 * 我的摄影(我的作品)fragment
 * 
 */
public class MySelfFragMent extends Fragment implements View.OnClickListener {
	/**
	 * 一次请求数据返回数据条数
	 */
	private static final int PAGE_NUM = 12;

	private ImageView btn_left;
	private ImageView myselfbtn_right;
	private TextView tv_title_center;
	private MyNetworkImageView userlogo_iv_id;
	private TextView username_tv_id;
	private GridView mGridView;
	/**
	 * Built in SetDataMethod over mylist; loadDataMethod hands it mylist again before each
	 * notifyDataSetChanged.
	 */
	MySelfAdapter mySelfAdapter = null;
	private PullToRefreshGridView myselfgridview;
	/**
	 * Created in SetDataMethod before getUserInfo runs, and used to read the stored profile for
	 * tokenUid.
	 */
	private TbUserInfoDao tbUserInfoDao;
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
	List mylist = ConstantValue.myListItems;

	/**
	 * 对应接口的FromIndex字段
	 */
	int FromIndex = 0;

	/**
	 * 标识是否有更多数据
	 */
	boolean hasMoreData = true;

	/**
	 * Both hold the host activity, cast in onAttach, so they are set before any click or result
	 * callback uses them.
	 */
	MySelfOpenMenuListener openmenulistener;
	MySelfChangeMenuListener changemenulistener;

	/**
	 * 加载控件内容
	 */
	private void InitViewMethod(View v) {
		btn_left = (ImageView) v.findViewById(R.id.btn_left);
		myselfbtn_right = (ImageView) v.findViewById(R.id.myselfbtn_right);
		userlogo_iv_id = (MyNetworkImageView) v
				.findViewById(R.id.userlogo_iv_id);
		userlogo_iv_id.hasDefaultImage(false);
		tv_title_center = (TextView) v.findViewById(R.id.tv_title_center);
		username_tv_id = (TextView) v.findViewById(R.id.username_tv_id);
		myselfgridview = (PullToRefreshGridView) v
				.findViewById(R.id.myselfgridview);
		// The inner GridView is what carries the adapter and the item-click listener.
		mGridView = myselfgridview.getRefreshableView();

		// The grid is narrowed by a fifteenth of the stored screen width, in integer division:
		// 1080 gives a margin of 72 and a grid width of 1008.
		int Width = MyPreferencesHelper.getInstance().getIntValue("width");
		int margin = Width / 15;
		int gridViewWidth = Width - margin;
		// The cast holds only while the grid's parent in the layout is a LinearLayout.
		LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) myselfgridview.getLayoutParams();
		para.width = gridViewWidth;
		myselfgridview.setLayoutParams(para);
		// These enable pull-up and scroll-to-bottom loading, which both end in onPullUpToRefresh.
		myselfgridview.setPullLoadEnabled(true);
		myselfgridview.setScrollLoadEnabled(true);
		userlogo_iv_id.setOnClickListener(this);

		// Read here, before SetDataMethod, because getUserInfo and GetDataTask both depend on it.
		tokenUid = MyPreferencesHelper.getInstance().getStringValue("tokenUid");

	}

	/**
	 * 设置控件样式，字体，对控件绑定数据
	 */
	private void SetDataMethod() {
		tbUserInfoDao = new TbUserInfoDao(getActivity());
		tv_title_center.setTextSize(21);
		tv_title_center.setText(getActivity().getResources().getString(
				R.string.myself_title));
		btn_left.setOnClickListener(this);
		myselfbtn_right.setOnClickListener(this);
		getUserInfo();
		myselfgridview.setOnClickListener(this);
		// The adapter wraps the shared list, so the clear and addAll calls on mylist appear after
		// notifyDataSetChanged.
		mySelfAdapter = new MySelfAdapter(getActivity(), mylist);
		mGridView.setAdapter(mySelfAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView parent, View view,
					int position, long id) {
				// While the left menu is open, a tap goes to OpenMenu instead of opening the
				// photo.
				if (ConstantValue.LeftIsOpen) {
					openmenulistener.OpenMenu();
				} else {
					// The position indexes mylist directly; the detail screen receives the bean,
					// tab 4 and that position.
					MainBean mymainBean = (MainBean) mylist.get(position);
					Intent intent = new Intent(getActivity(),GalleryCommentActivity.class);
					intent.putExtra("mainbean",mymainBean);
					intent.putExtra("tab", 4);
					intent.putExtra("position", position);
					startActivity(intent);
				}
			}

		});

		myselfgridview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// A pull down reloads from offset 0 with no keyword; offline, setListUpdate only
				// ends the pull animation.
				if (ParamConstants.checkinternet(getActivity())) {
					reFreshMethod(getActivity(), "", "down");
				} else {
					setListUpdate();
					ToastUtil.show(getActivity(),
							getResources().getString(R.string.nowifi));
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				if (ParamConstants.checkinternet(getActivity())) {
					// A pull up keeps KeywordMine, so the next page continues the same search from
					// FromIndex.
					reFreshMethod(getActivity(), KeywordMine, "up");
				} else {
					setListUpdate();
					ToastUtil.show(getActivity(),
							getResources().getString(R.string.nowifi));
				}
			}
		});

		reFreshMethod(getActivity(), "", "down");
		// 新建的界面已经加载了刚发布的照片，onResume 不再重复加载
		ConstantValue.TAKE_PHOTO_SUCCESS = false;
	}

	/**
	 * 获取个人用户信息
	 */
	private void getUserInfo() {
		// Any failure here, such as no stored row for tokenUid, is caught and printed, leaving the
		// name and image unchanged.
		try {
			// 本地获取个人用户信息
			TbUserInfo mTbUserInfo = tbUserInfoDao.queryTbUserInfobyId(tokenUid);
			username_tv_id
					.setText(UnicodeUtil.UnicodeToString(mTbUserInfo
							.getNickName()));
			String error_imageUrl = "http://api.photoshare.example/v1/usrhd/"
					+ mTbUserInfo.getHeadImg();
			ImageUtil.loadHeadImageBySelf(getActivity(), userlogo_iv_id,
					error_imageUrl);
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * 解析服务器返回数据并更新列表
	 */
	final void loadDataMethod(String result) {
		try {
			// A null or empty result ends paging without touching the list; the adapter is still
			// refreshed below.
			if (null != result && !result.equals("")) {
				JSONObject object = JSONObject.parseObject(result);
				// When the call is not successful, neither the list nor hasMoreData changes.
				if (JSONUtil.isInvokeSuccess(object)) { /* 请求成功 */
					String resp = object
							.getString("RESP");
					if (JSONUtil.isData(resp)) { /* 请求数据不为空 */
						// 解析数据
						List<MainBean> tempdata = JSONArray.parseArray(resp,
								MainBean.class);
						// The offset advances by the count actually received: 12 after a full
						// first page, then 17 after a second page of 5.
						FromIndex += tempdata.size();
						// 可以再次请求
						if (null != tempdata && tempdata.size() == PAGE_NUM) {
							hasMoreData = true;
						} else {
							// 数据到达最底
							hasMoreData = false;
						}
						mylist.addAll(tempdata);
					} else { /* 请求数据为空 */
						// 数据到达最底
						hasMoreData = false;
						ToastUtil.show(getActivity(), R.string.toast_nocontent);
					}
				}
			} else {
				// 数据到达最底
				hasMoreData = false;
			}
			mySelfAdapter.setList(mylist);
			mySelfAdapter.notifyDataSetChanged();
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * 下拉刷新，上拉加载完成后
	 */
	final void setListUpdate() {
		// Both completions are called because either pull direction may have started this load.
		myselfgridview.onPullDownRefreshComplete();
		myselfgridview.onPullUpRefreshComplete();
		// This decides whether the grid keeps offering further loads at the bottom.
		myselfgridview.setHasMoreData(hasMoreData);
		String label = DateUtil.formatDateTime(System.currentTimeMillis());
		myselfgridview.setLastUpdatedLabel(label);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the label search started from the right button; on result code 1 the
		// keyword and flag go to the host through ChangeMenu rather than being searched here.
		switch (requestCode) {
		case 1:
			switch (resultCode) {
			case 1:
				String keywordMine = data.getStringExtra("keywordMine");
				boolean searchMyself = data.getBooleanExtra("searchMyself",
						false);
				changemenulistener.ChangeMenu(keywordMine, searchMyself);
				break;

			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// If the host does not implement either interface, these casts throw ClassCastException.
		openmenulistener = (MySelfOpenMenuListener) activity;
		changemenulistener = (MySelfChangeMenuListener) activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left: // 打开左侧菜单
			openmenulistener.OpenMenu();
			break;
		// The head image and the grid share the same handling.
		case R.id.userlogo_iv_id:
		case R.id.myselfgridview:
			if (ConstantValue.LeftIsOpen) {
				openmenulistener.OpenMenu();
			} else {
				startActivity(new Intent(getActivity(), SelfInfoActivity.class));
			}
			break;
		case R.id.myselfbtn_right: // 搜索自己摄影作品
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
		View v = inflater.inflate(R.layout.fragment_myself, null);
		InitViewMethod(v);
		SetDataMethod();
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// When the shared flag is set, the list restarts from offset 0 with the current
			// KeywordMine, and the flag is cleared so the next resume does not reload again.
			if (ConstantValue.TAKE_PHOTO_SUCCESS) {
				mylist.clear();
				FromIndex = 0;
				new GetDataTask(this).execute();
				ConstantValue.TAKE_PHOTO_SUCCESS = false;
			}
			// The profile is read again on each resume, so changes made elsewhere show up.
			getUserInfo();
		} catch (Exception e) {

			e.printStackTrace();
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
	public void reFreshMethod(Context context, String keywordMine,
			String type) {
		// 获取刷新数据
		KeywordMine = keywordMine;
		// Only "down" resets; any other type, such as "up", appends the next page from the current
		// FromIndex.
		if (type.equals("down")) {
			FromIndex = 0;
			mylist.clear();
		}
		// 异步加载刷新数据
		new GetDataTask(this).execute();
	}

	/**
	 * 异步加载服务器数据
	 */
	class GetDataTask extends AsyncTask<Void, Void, String> {

		/**
		 * The fields of this fragment are read when doInBackground runs, not when the task is
		 * created.
		 */
		private final MySelfFragMent fragment;

		GetDataTask(MySelfFragMent fragment) {
			this.fragment = fragment;
		}

		@Override
		protected String doInBackground(Void... urls) {
			JSONObject paramsobj = new JSONObject();
			paramsobj.put("BelongToTUid", fragment.tokenUid);
			paramsobj.put("PageNum", PAGE_NUM);
			paramsobj.put("FromIndex", fragment.FromIndex);
			paramsobj.put("KeywordMine", fragment.KeywordMine);
			// The post blocks on the worker thread, and its result may be null.
			String mainJsonData = HttpUtils.postByJson("https://api.photoshare.example/v1/"
					.concat("cmfeed.getbyuid.php"), paramsobj.toString());
			return mainJsonData;
		}

		@Override
		protected void onPostExecute(String result) {
			// 更新数据到列表
			if (result != null) {
				// A null result skips parsing, but setListUpdate still ends the pull.
				fragment.loadDataMethod(result);
			}
			// 更新刷新状态
			fragment.setListUpdate();
		}
	}

	/**
	 * Called to open the side menu, and also whenever a tap arrives while ConstantValue.LeftIsOpen
	 * is set.
	 */
	public interface MySelfOpenMenuListener {
		public void OpenMenu();
	}

	/**
	 * Receives the label and search flag returned by LabelSearchActivity.
	 */
	public interface MySelfChangeMenuListener {
		public void ChangeMenu(String keywordMine, boolean searchMyself);
	}
}
