/*
 * Shows the signed-in user's profile and lets each field be edited. Fields are read from the local
 * user table by the stored token uid and shown as a five-row list: nickname, gender, phone, mail
 * and password. Tapping a row opens an edit screen with request code row index plus one.
 * onActivityResult turns the returned value into a SET request, or a password request for code 5,
 * then reloads the profile. Tapping the head image opens a photo screen under code 10; its result
 * drops the cached head bitmap and reloads.
 */
package com.dralelio.sharepictures.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dralelio.frame.util.MyInterger;
import com.dralelio.frame.util.MyPreferencesHelper;
import com.dralelio.sharepictures.R;
import com.dralelio.sharepictures.bean.TbUserInfo;
import com.dralelio.sharepictures.dao.TbUserInfoDao;
import com.dralelio.sharepictures.httprequest.SaveSelfInfoTask;
import com.dralelio.sharepictures.httprequest.SetPassWordTask;
import com.dralelio.sharepictures.httprequest.SetUserinfoTask;
import com.dralelio.sharepictures.utils.ImageUtil;
import com.dralelio.sharepictures.utils.MD5Util;
import com.dralelio.sharepictures.utils.ProgressDialogUtils;
import com.dralelio.sharepictures.utils.ToastUtil;
import com.dralelio.sharepictures.view.MyListView;
import com.dralelio.sharepictures.view.MyNetworkImageView;

import com.dralelio.sharepictures.httprequest.BaseRequest.RequestCallBack;

import java.util.ArrayList;
import java.util.Map;

/**
 * Fields here are shared between the list build, the row click listener and onActivityResult, so
 * all three must agree on row order.
 */
public class SelfInfoActivity extends BaseActivity implements View.OnClickListener{

	private MyNetworkImageView iv_item_self_info_icon;
	private MyListView lv_user_info;
	private ImageButton ib_contact_info_pencil;
	private String tokenUid;
	/**
	 * Holds UserItem rows in a fixed order; a row's index plus one is the request code that
	 * onActivityResult switches on.
	 */
	ArrayList userList;
	/**
	 * Set from the stored profile and updated when a gender edit returns, so the next gender edit
	 * starts from the latest value.
	 */
	Integer gender;
	private TbUserInfo user;
	private TbUserInfoDao tbUserInfoDao;
	String loginName;
	


	
	
	/**
	 * 初始化传递的数据
	 */
	private void getBundle() {
		// Must run after setView, because it makes the pencil button visible and would fail on an
		// unbound view.
		tbUserInfoDao = new TbUserInfoDao(context);
		tokenUid = MyPreferencesHelper.getInstance().getStringValue("tokenUid");
		ib_contact_info_pencil.setVisibility(View.VISIBLE);
		loginName = MyPreferencesHelper.getInstance().getStringValue("loginName");
	}
    /**
     * Sends a GET with the token uid. On success it does not read the returned map; showUserInfo
     * reloads the row from the local table instead.
     */
    final void loadUserInfo (){
		 try {
		JSONObject params = new JSONObject();
		params.put("TokenUid", tokenUid);
		params.put("Act", "GET");
		String url = "https://api.photoshare.example/v1/".concat("usinfo.modify.php");
		ProgressDialogUtils.show(context);
		new SaveSelfInfoTask(context, url, params).start(new RequestCallBack() {

			@Override
			public void onLoaderFinish(Map result) {
				showUserInfo();
				
			}

			@Override
			public void onLoaderFail() {
				
				
			}

		});
		
	} catch (Exception e) {
		e.printStackTrace();
	}
    }
	/**
	 * 设置点击事件
	 */
	private void setListItemOnClickListener() {
		lv_user_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(SelfInfoActivity.this,ChangeInfoPopActivity.class);
				// Rows whose text equals the login name are not opened for editing; the adapter
				// also strips their trailing icon.
				String message = ((UserItem)userList.get(position)).getMsg();
				
				message = (message==null)?"":message;
				if (!message.equals(loginName)) {
					// Position 1 is the gender row, so the current gender is passed along as a
					// starting value.
					if (position==1) {
						intent.putExtra("gender", gender);
					}
					// Request codes run from 1 to 5. For example, tapping the phone row at
					// position 2 sends code 3, which onActivityResult maps to PhoneNum.
					intent.putExtra("position", position+1);
					startActivityForResult(intent, position+1);
				}
				
			}
		});
	}

	/**
	 * 初始化界面
	 */
	private void setView() {
		ib_contact_info_pencil = (ImageButton) findViewById(R.id.ib_contact_info_pencil);
		iv_item_self_info_icon = (MyNetworkImageView) findViewById(R.id.iv_item_self_info_icon);
		iv_item_self_info_icon.hasDefaultImage(false);
		lv_user_info = (MyListView) findViewById(R.id.lv_self_info_show);
		iv_item_self_info_icon.setOnClickListener(this);
	}

	@Override
	protected void configTitleView() {
		setCenterText(R.string.title_my_info, 0, 0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 is the only accepted result; any other non-cancel code is ignored.
		if (resultCode == RESULT_CANCELED){
			return;
		}else if(resultCode == 1){
			
			// 用于接收子界面的数据
			if (requestCode == 10) {
				 // The head image URL is the cache key. Removing it keeps the cache from holding
				 // the bitmap for the previous image, then the profile is reloaded.
				 LruCache mCache = MyApplication.getBitmapCache();
				String headImg = "http://api.photoshare.example/v1/usrhd/" + user.getHeadImg();
				if(mCache.get(headImg)!=null){
					 mCache.remove(headImg);
				}
				loadUserInfo();
			} 
			else {
				// Edit results return their value under the "groupName" extra, whatever field was
				// edited.
				Bundle extras = data.getExtras();
				String value = extras.getString("groupName");
				String url = "https://api.photoshare.example/v1/".concat("usinfo.modify.php");
				JSONObject params = new JSONObject();
				params.put("Act", "SET");
				params.put("TokenUid", tokenUid);
				if (requestCode<5) {
					switch (requestCode) {
					case 1:
						// 昵称
						params.put("NickName", value);
						break;
					case 2:
						// 性别
						gender = MyInterger.parseInt(value);
						params.put("Gender", gender);
						break;
					case 3:
						// 电话
						params.put("PhoneNum", value);
						break;
					case 4:
						// 邮箱
						params.put("MailAddr", value);
						break;
					default:
						break;
					}
					// After a successful SET, the profile is fetched again so the list shows the
					// saved values.
					new SetUserinfoTask(context, url, params).start(
							new RequestCallBack() {
								@Override public void onLoaderFinish(Map result) {
									loadUserInfo();
								}
								
								@Override public void onLoaderFail() {
									
								}

							});
				}else if (requestCode==5) {
					try {
					// The password is sent as its MD5 encoding rather than as entered.
					JSONObject json = new JSONObject();
					json.put("TokenUid", tokenUid);
					json.put("Pswd", MD5Util.encode(value));
					
					new SetPassWordTask(context,  json).start(
							new RequestCallBack() {
								@Override public void onLoaderFinish(Map result) {
									ToastUtil.show(context, "修改密码成功");
									// The same encoded value is kept as the stored login password,
									// read back from the request object.
									MyPreferencesHelper.getInstance().setUpString("loginPwd", json.getString("Pswd"));
								}
								
								@Override public void onLoaderFail() {
									
								}

							});
					} catch (Exception e) {
					e.printStackTrace();
					}
				}
				
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.iv_item_self_info_icon:
			Intent intent = new Intent(context, PhotoActivity.class);
			startActivityForResult(intent, 10);
			
			break;

		default:
			break;
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_self_info);
		setView();
		// Runs before showUserInfo because that method needs the DAO and token uid set here.
		getBundle();
		showUserInfo();
		setListItemOnClickListener();
	}
	/**
	 * 加载信息
	 */
	protected void showUserInfo() {
		// Rebuilds the whole list on each call, so both onCreate and a completed reload end up
		// here.
		user = tbUserInfoDao.queryTbUserInfobyId(tokenUid);
		String headImg = "http://api.photoshare.example/v1/usrhd/" + user.getHeadImg();
		ImageUtil.loadHeadImageBySelf(context, iv_item_self_info_icon, headImg);

		String nickName = user.getNickName();
		gender = user.getGender();
		String phoneNum = user.getPhoneNum();
		String mailAddr = user.getMailAddr();

		userList = new ArrayList<UserItem>();
		UserItem userItem_name = new UserItem();
		userItem_name.setMsg(nickName);
		userItem_name.setDrableId(R.drawable.personal_information_ico_name);
		userList.add(userItem_name);

		UserItem userItem_gender = new UserItem();
		// Gender 1 shows the first label; any other value shows the second.
		userItem_gender.setMsg(gender==1?"男":"女");
		userItem_gender.setDrableId(R.drawable.personal_information_ico_sex);
		userList.add(userItem_gender);

		UserItem userItem_phone = new UserItem();
		userItem_phone.setMsg(phoneNum);
		userItem_phone.setDrableId(R.drawable.personal_information_ico_telephone);
		userList.add(userItem_phone);

		UserItem userItem_mail = new UserItem();
		userItem_mail.setMsg(mailAddr);
		userItem_mail.setDrableId(R.drawable.personal_information_ico_mail);
		userList.add(userItem_mail);

		UserItem userItem_account = new UserItem();
		// The password row shows a fixed label rather than the stored value, and reuses the mail
		// icon.
		userItem_account.setMsg("密码");
		userItem_account.setDrableId(R.drawable.personal_information_ico_mail);
		userList.add(userItem_account);
		
		UserInfoAdapter adapter = new UserInfoAdapter();

		lv_user_info.setAdapter(adapter);

	}

	class UserInfoAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {

			return userList.size();
		}

		@Override
		public Object getItem(int position) {

			return userList.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row view on each call and fills it from the UserItem at that
			// position.
			View view = LayoutInflater.from(SelfInfoActivity.this).inflate(
					R.layout.formfield_item, null);

			ImageView iv_icon = (ImageView) view
					.findViewById(R.id.iv_main_formfield_icon);
			TextView tv_msg = (TextView) view
					.findViewById(R.id.tv_main_formfield_msg);
			UserItem userItem = (UserItem) userList
					.get(position);
			iv_icon.setBackgroundResource(userItem.getDrableId());
			String msg = userItem.getMsg();
			msg = (msg==null)?"":msg;
			tv_msg.setText(msg);
			if (msg != null) {
				if (msg.equals(loginName)) {
					tv_msg.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				}
			}

			return view;
		}
	}

	/**
	 * One list row: the text shown and the drawable resource for its icon.
	 */
	class UserItem {
		String msg;
		int drableId;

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

}
