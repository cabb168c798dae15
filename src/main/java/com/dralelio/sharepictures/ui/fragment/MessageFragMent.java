/*
 * Shows the signed-in user's messages in a pull-to-refresh list and opens a message's detail
 * screen when a row is tapped. Pages are requested from UserMessageTask using the shared start
 * offset and PAGE_NUM. UserMessageRequestCallBack appends each page to dataList, creates or
 * refreshes the adapter, advances start and then calls closePull. A pull-down, or building the
 * view, resets start, dataList and pressSign before fetching again, while a pull-up asks for the
 * page after the current start. The fields are package-private because the listener, adapter and
 * callback classes read and write them directly.
 */
package com.dralelio.sharepictures.ui.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dralelio.frame.ParamConstants;
import com.dralelio.frame.util.HttpUtils;
import com.dralelio.frame.util.MyPreferencesHelper;
import com.dralelio.sharepictures.R;
import com.dralelio.sharepictures.bean.MainBean;
import com.dralelio.sharepictures.bean.MessageBean;
import com.dralelio.sharepictures.httprequest.UserMessageTask;
import com.dralelio.sharepictures.ui.GalleryCommentActivity;
import com.dralelio.sharepictures.utils.ConstantValue;
import com.dralelio.sharepictures.utils.DateUtil;
import com.dralelio.sharepictures.utils.JSONUtil;
import com.dralelio.sharepictures.utils.ProgressDialogUtils;
import com.dralelio.sharepictures.utils.ToastUtil;
import com.dralelio.sharepictures.view.pullrefresh.PullToRefreshBase;
import com.dralelio.sharepictures.view.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MessageFragMent extends Fragment implements View.OnClickListener {

//	<--------------------------数据-------------------------->
	/*
	 * 当前用户的tokenUid
	 */
	String tokenUid;
	
	/*
	 * PageNum数量
	 */
	static final int PAGE_NUM = 20;
	
	/*
	 * 开始的加载位置
	 */
	int start = 0;
	/*
	 * 存储数据源
	 */
	List dataList = new ArrayList();
	/*
	 * 是否还存在更多数据
	 */
	boolean hasMoreData = true;
	/**
	 * Set in onAttach from the host activity and used by the title button, list clicks and row
	 * clicks.
	 */
	MessageOpenMenuListener openmenulistener;
	
	/*
	 * 点击选择的位置
	 */
	int selectedPosition=0;
	
	/**
	 * Stays null until the first page arrives, when UserMessageRequestCallBack creates it.
	 */
	MessageInnerAdapter adapter;
	/*
	 * 按下的Position
	 */
	int pressSign = -1;
	
//	<--------------------------界面-------------------------->
	/*
	 * 标题布局部分
	 */
	private ImageView btn_left;
	private TextView tv_title_center;
	private ImageView btn_right;
	
	/*
	 * MessaageList布局部分
	 */
	private PullToRefreshListView lv_message_list;
	/**
	 * The inner ListView of lv_message_list; the adapter and the row click listener are attached
	 * to it, not to the wrapper.
	 */
	ListView lv_data_message_list;
//	<--------------------------生命周期-------------------------->
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement MessageOpenMenuListener, or this cast throws
		// ClassCastException.
		openmenulistener = (MessageOpenMenuListener) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_message, null);
		// Read before SetDataMethod so that the first request sends the stored tokenUid.
		tokenUid = MyPreferencesHelper.getInstance().getStringValue("tokenUid");
		
		InitViewMethod(view);
		// Must run after InitViewMethod because it uses the views found there, and it starts the
		// first load.
		SetDataMethod();
		return view;
	}
	
//	<--------------------------初始化-------------------------->
	private void InitViewMethod(View view){
//		<--------------------------标题布局部分-------------------------->
		btn_left = (ImageView) view.findViewById(R.id.btn_left);
		btn_right = (ImageView) view.findViewById(R.id.btn_right);
		tv_title_center=(TextView) view.findViewById(R.id.tv_title_center);
		
//		<--------------------------列表布局部分-------------------------->
		lv_message_list = (PullToRefreshListView) view.findViewById(R.id.lv_message_list);
		lv_data_message_list = lv_message_list.getRefreshableView();
		lv_data_message_list.setDivider(null);
		lv_message_list.setPullLoadEnabled(true);
		lv_message_list.setScrollLoadEnabled(true);
		
		btn_right.setVisibility(View.GONE);
		lv_data_message_list.setOnItemClickListener(new ItemClickListener(this));
		lv_message_list.setOnClickListener(this);
	}
	
//	<--------------------------设置方法-------------------------->
	private void SetDataMethod(){
		tv_title_center.setTextSize(21f);
		tv_title_center.setText(this.getActivity().getResources().getString(R.string.message_button));
		
		btn_left.setOnClickListener(this);
		
		lv_message_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				showPullDownMsg();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				/*
				 * 网络是否联通
				 */
				if (ParamConstants.checkinternet(getActivity())) {
					// Asks for the next PAGE_NUM items from the current start without clearing
					// dataList, so the callback appends them after the rows already shown.
					new UserMessageTask(tokenUid,start,PAGE_NUM).start(new UserMessageRequestCallBack(MessageFragMent.this));
				}else{
					ToastUtil.show(getActivity(), getResources().getString(R.string.net_toast));
					// Ends the pull-up animation even though no request was sent.
					closePull();
				}
			}
		});
		
		// Loads the first page as soon as the view is built.
		showPullDownMsg();
	}
	
//	<--------------------------显示和交互方法-------------------------->
	/**
	 * 关闭刷新
	 */
	final void closePull () {
		// Both refresh states are cleared because closePull ends pull-downs and pull-ups alike.
		// The current time is then stamped as the last update label, and any progress dialog is
		// hidden.
		lv_message_list.onPullDownRefreshComplete();
		lv_message_list.onPullUpRefreshComplete();
		lv_message_list.setHasMoreData(true);
		/*
		 * 设置上一次更新标题
		 */
		String label = DateUtil.formatDateTime(System.currentTimeMillis());
		lv_message_list.setLastUpdatedLabel(label);
		ProgressDialogUtils.dismiss();
	}
	
	/**
	 * 获取最新数据
	 */
	final void showPullDownMsg () {
		/*
		 * 网络是否联通
		 */
		if (ParamConstants.checkinternet(getActivity())) {
			// Resets paging and the highlighted row before the first page is requested. For
			// example, after a full first page of 20 the callback sets start to 20, and the next
			// pull-up asks from 20.
			start = 0;
			dataList.clear();
			pressSign = -1;
			new UserMessageTask(tokenUid,start,PAGE_NUM).start(new UserMessageRequestCallBack(MessageFragMent.this));
		}else{
			closePull();
			ToastUtil.show(getActivity(), getResources().getString(R.string.net_toast));
		}
	}

	/*
	 * 跳转取得个人留言详细信息
	 */
	final void loadItemInfoMethod(int position){
		try {
			// If position is past the end of the list, or the item is not a MessageBean, the
			// exception is caught below and printed.
			MessageBean mb = (MessageBean) dataList.get(position);
			if (mb != null && mb.getMFid() != null) {
				ProgressDialogUtils.show(getActivity());
				String mFid = mb.getMFid();
				new AsyncTask<String, Void, String>() {

					@Override
					protected String doInBackground(String... params) {
						JSONObject json = new JSONObject();
						// Runs on a background thread: it posts the message's MFid as a JSON body
						// and returns the raw response text.
						json.put("MFid", params[0]);
						String result = HttpUtils.postByJson("https://api.photoshare.example/v1/cmfeed.getbymfid.php", json.toJSONString());
						return result;
					}
					
					@Override
					protected void onPostExecute(String result) {
						super.onPostExecute(result);
						ProgressDialogUtils.dismiss();
						// Back on the main thread. Only a response that JSONUtil.isInvokeSuccess
						// accepts has its RESP field parsed into a MainBean, which is passed to
						// GalleryCommentActivity with position 0 and tab 5.
						JSONObject json = JSONObject.parseObject(result);
						if(JSONUtil.isInvokeSuccess(json)){
							String resp = json.getString("RESP");
							MainBean mb = JSONObject.parseObject(resp, MainBean.class);
							
							Intent i = new Intent(getActivity(), GalleryCommentActivity.class);
							i.putExtra("mainbean", mb);
							i.putExtra("position", 0);
							i.putExtra("tab", 5);
							startActivity(i);
						}
						System.out.println(result);
					}
				}.execute(mFid);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The adapter sets selectedPosition just before it starts the friend request screen.
		// Result code 1 marks that bean as status "1", so the adapter then shows the status text
		// instead of the button.
		if (resultCode==1) {
			((MessageBean)dataList.get(selectedPosition)).setStatus("1");
			adapter.setList(dataList);
			adapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	
	
	
//	<--------------------------监听-------------------------->
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			openmenulistener.OpenMenu();
			break;
		case R.id.lv_message_list:
			// A tap on the list itself acts only while the menu flag is set; otherwise it does
			// nothing.
			if (ConstantValue.LeftIsOpen) {
				openmenulistener.OpenMenu();
			}
			break;
		default:
			break;
		}
	}

	/*
	 * 打开menu接口
	 * 
	 */
	public interface MessageOpenMenuListener {
		/**
		 * Implemented by the host activity; called from the title button, and from list or row
		 * taps while the menu flag is set.
		 */
		public void OpenMenu();	
	}

}
