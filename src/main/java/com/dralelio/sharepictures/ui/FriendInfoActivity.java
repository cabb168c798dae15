/*
 * Shows another user's profile and lets the current user send them a friend request. The target
 * token comes from the intent extras. If the shared ConstantValue.friendsList already holds it,
 * the add button is hidden; otherwise the group context is also kept for forwarding. The profile
 * is requested with TokenUid and Act "GET", turned into icon-and-text rows for nickname, gender
 * and the optional phone and email, and shown through the inner adapter. The add button opens
 * FriendVerifyPopupActivity with request code 1, and a result of 1 hides the button and records
 * the token in the shared list.
 */
package com.dralelio.sharepictures.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dralelio.sharepictures.R;
import com.dralelio.sharepictures.bean.TbUserInfo;
import com.dralelio.sharepictures.httprequest.BaseRequest.RequestCallBack;
import com.dralelio.sharepictures.httprequest.RequestFriendsInfoTask;
import com.dralelio.sharepictures.utils.ConstantValue;
import com.dralelio.sharepictures.utils.ImageUtil;
import com.dralelio.sharepictures.utils.ToastUtil;
import com.dralelio.sharepictures.view.MyListView;
import com.dralelio.sharepictures.view.MyNetworkImageView;

import java.util.ArrayList;
import java.util.Map;

public class FriendInfoActivity extends BaseActivity {
	private MyNetworkImageView iv_item_frined_info_icon;
	private MyListView lv_user_info;
	/**
	 * Holds UserItem rows; the adapter reads this field live through its activity reference.
	 */
	ArrayList userList;
	private ImageButton ib_add_friend;
	String toUserTokenUid;
	/**
	 * Filled only when the target is not already a friend; otherwise false and null are what get
	 * forwarded.
	 */
	boolean isFromGroup;
	String groupId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.friend_info_activity);
		// setView must precede getBundle, which changes ib_add_friend's visibility.
		setView();
		getBundle();
		loadUserInfo();
		setAddFriendOnclickListener();
	}

	@Override
	protected void configTitleView() {
		setCenterText(R.string.tv_friend_info, 0, 0);
	}

	private void setAddFriendOnclickListener() {
		ib_add_friend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						FriendVerifyPopupActivity.class);
				intent.putExtra("toUserTokenUid", toUserTokenUid);
				intent.putExtra("isFromGroup", isFromGroup);
				intent.putExtra("groupId", groupId);
				// Request code 1 is the one onActivityResult checks.
				startActivityForResult(intent, 1);
			}
		});
	}

	private void getBundle() {
		Bundle extras = getIntent().getExtras();
		toUserTokenUid = extras.getString("toUserTokenUid");
		// Membership uses string equality on the token; a null token always shows the button.
		if(toUserTokenUid!=null && ConstantValue.friendsList.contains(toUserTokenUid)){
			ib_add_friend.setVisibility(View.GONE);
		}else{
			ib_add_friend.setVisibility(View.VISIBLE);
			isFromGroup = extras.getBoolean("isFromGroup");
			groupId = extras.getString("groupId");
		}
	}

	private void loadUserInfo() {
		userList = new ArrayList();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("TokenUid", toUserTokenUid);
			jsonObject.put("Act", "GET");
			new RequestFriendsInfoTask(context, jsonObject)
					.start(new RequestCallBack() {

						@Override
						public void onLoaderFinish(Map map) {
							TbUserInfo tbUserInfo = (TbUserInfo) map
									.get("tbUserInfo");
							showUserInfo(tbUserInfo);
						}

						@Override
						public void onLoaderFail() {

						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setView() {
		ib_add_friend = (ImageButton) findViewById(R.id.ib_add_friend);
		iv_item_frined_info_icon = (MyNetworkImageView) findViewById(R.id.iv_item_frined_info_icon);
		lv_user_info = (MyListView) findViewById(R.id.lv_user_info);
	}
	
	protected void showUserInfo(TbUserInfo tbUserInfo) {
		// A null profile shows a failure toast and leaves the list without an adapter.
		if(tbUserInfo==null){
			ToastUtil.show(getApplicationContext(), R.string.request_fail);
			return;
		}
		
		// The avatar URL is the fixed base path with the head image name appended.
		String imgRoad = "http://api.photoshare.example/v1/usrhd/" + tbUserInfo.getHeadImg();
		ImageUtil.loadImageByVolley(iv_item_frined_info_icon, imgRoad);
		
		String nickName = tbUserInfo.getNickName();
		int gender = tbUserInfo.getGender();
		String phoneNum = tbUserInfo.getPhoneNum();
		String mailAddr = tbUserInfo.getMailAddr();

		UserItem userItem_0 = new UserItem(this);
		userItem_0.setMsg(nickName);
		userItem_0.setDrableId(R.drawable.ic_nickname);
		userList.add(userItem_0);

		// Gender 0 gets a fixed undecided label; 1 gets one label and any other nonzero value the
		// other.
		if (gender != 0) {
			UserItem userItem_1 = new UserItem(this);
			userItem_1.setMsg(gender == 1 ? "男" : "女");
			userItem_1.setDrableId(R.drawable.ic_gender);
			userList.add(userItem_1);
		} else {
			UserItem userItem_1 = new UserItem(this);
			userItem_1.setMsg("不确定");
			userItem_1.setDrableId(R.drawable.ic_gender);
			userList.add(userItem_1);
		}
		// Phone and email rows are added only when non-null and non-empty, so the list has two to
		// four rows.
		if (phoneNum != null && !phoneNum.isEmpty()) {
			UserItem userItem_2 = new UserItem(this);
			userItem_2.setMsg(phoneNum);
			userItem_2.setDrableId(R.drawable.ic_phone);
			userList.add(userItem_2);
		}
		if (mailAddr != null && !mailAddr.isEmpty()) {
			UserItem userItem_3 = new UserItem(this);
			userItem_3.setMsg(mailAddr);
			userItem_3.setDrableId(R.drawable.ic_email);
			userList.add(userItem_3);
		}

		// Created after all rows are added; it reads userList directly, so it holds exactly these
		// rows.
		UserInfoAdapter adapter = new UserInfoAdapter(FriendInfoActivity.this);
		lv_user_info.setAdapter(adapter);
	}

	/**
	 * Renders each UserItem as an icon set as background resource plus a line of text.
	 */
	class UserInfoAdapter extends BaseAdapter {
		final FriendInfoActivity activity;

		UserInfoAdapter(FriendInfoActivity activity) {
			this.activity = activity;
		}

		@Override
		public int getCount() {
			return activity.userList.size();
		}

		@Override
		public Object getItem(int position) {
			return activity.userList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates the item_info layout and binds the row at this position.
			View v = LayoutInflater.from(activity).inflate(
					R.layout.item_info, null);
			ImageView iv_item_info_icon = (ImageView) v
					.findViewById(R.id.iv_item_info_icon);
			TextView tv_item_info_text = (TextView) v
					.findViewById(R.id.tv_item_info_text);
			UserItem item = (UserItem) activity.userList.get(position);
			iv_item_info_icon.setBackgroundResource(item.getDrableId());
			tv_item_info_text.setText(item.getMsg());
			return v;
		}

	}

	/**
	 * Pairs a drawable resource id with the text shown beside it.
	 */
	class UserItem {
		final FriendInfoActivity activity;

		UserItem(FriendInfoActivity activity) {
			this.activity = activity;
		}

		int drableId;
		String msg;

		public int getDrableId() {
			return drableId;
		}

		public String getMsg() {
			return msg;
		}

		public void setDrableId(int drableId) {
			this.drableId = drableId;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result 1 from request 1 counts as a sent request; closing the popup without a
		// result leaves the button visible.
		if (requestCode == 1 && resultCode == 1) {
			ib_add_friend.setVisibility(View.GONE);
			// Guards against adding the same token twice to the shared list.
			if(!ConstantValue.friendsList.contains(toUserTokenUid)){
				ConstantValue.friendsList.add(toUserTokenUid);
			}
		}

	}

}
