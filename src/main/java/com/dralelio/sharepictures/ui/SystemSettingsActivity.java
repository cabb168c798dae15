/*
 * Shows six on/off account settings as check boxes and changes them only through the server. The
 * boxes are loaded from the locally stored user record for the saved tokenUid. Lifting a finger on
 * a box sends the requested new value as a 0/1 JSON field, together with TokenUid and Act SET.
 * When the request finishes, the box flips and the one changed field is written to the local
 * record; when it fails, every box is reloaded from the stored record. Boxes accept touches only
 * if the network check at setup passed, and a separate row opens the group screen.
 */
package com.dralelio.sharepictures.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.dralelio.frame.util.MyPreferencesHelper;
import com.dralelio.sharepictures.R;
import com.dralelio.sharepictures.bean.TbUserInfo;
import com.dralelio.sharepictures.dao.TbUserInfoDao;
import com.dralelio.sharepictures.httprequest.BaseRequest.RequestCallBack;
import com.dralelio.sharepictures.httprequest.SetUserinfoTask;
import com.dralelio.sharepictures.utils.ProgressDialogUtils;

import java.util.Map;

/**
 * 系统设置界面
 */
public class SystemSettingsActivity extends BaseActivity implements View.OnTouchListener {
	private RelativeLayout grouplayout_id;// 群组管理
	private CheckBox cb_sound, cb_vibration, cb_add_friend_verify, cb_recommended_address_book, cb_search_by_phone,
			cb_search_by_email;// 勾选选项
	private TbUserInfo tbUserInfo,initTbUserInfo;
	TbUserInfoDao tbUserInfoDao;
	private String tokenUid;
	/**
	 * Settings copied from the stored record by initData; gender is read too, but no box shows it.
	 */
	private int isSoundOn,isShakeOn,ifNeedVerifyInvite,ifRecmConnection,ifSearchableByPhone,ifSearchableByEmail,gender;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_settings);
		// setView must run first, because initData sets the check state of the boxes it finds.
		setView();
		initData();
	}

	private boolean checkTurned(TbUserInfo tbUserInfo1,TbUserInfo tbUserInfo2){
		if (isSoundOn != tbUserInfo2.getIsSoundOn() || isShakeOn != tbUserInfo2.getIsShakeOn()
				|| ifNeedVerifyInvite != tbUserInfo2.getIfNeedVerifyInvite()
				|| ifRecmConnection != tbUserInfo2.getIfRecmConnection()
				|| ifSearchableByPhone != tbUserInfo2.getIfSearchableByPhone()
				|| ifSearchableByEmail != tbUserInfo2.getIfSearchableByEmail()) {
			return true;
		}else{
			return false;
		}
	}
	/**
	 * 用户的的个人信息
	 */
	final void initData() { 
		tbUserInfoDao = new TbUserInfoDao(context);
		tokenUid = MyPreferencesHelper.getInstance().getStringValue("tokenUid");
		// With no saved tokenUid there is no record to load, so the screen closes before touching
		// any box.
		if (tokenUid.isEmpty()) {
			finish();
			return;
		} else {
			tbUserInfo = tbUserInfoDao.queryTbUserInfobyId(tokenUid);
			initTbUserInfo = tbUserInfo;
			isSoundOn = tbUserInfo.getIsSoundOn();
			isShakeOn = tbUserInfo.getIsShakeOn();
			ifNeedVerifyInvite = tbUserInfo.getIfNeedVerifyInvite();
			ifRecmConnection = tbUserInfo.getIfRecmConnection();
			ifSearchableByPhone = tbUserInfo.getIfSearchableByPhone();
			ifSearchableByEmail = tbUserInfo.getIfSearchableByEmail();
			gender = tbUserInfo.getGender();
		}
		// Each box is checked only when its stored value is exactly 1; 0 or any other value leaves
		// it unchecked.
		if (isSoundOn == 1) {
			cb_sound.setChecked(true);
		}else{
			cb_sound.setChecked(false);
		}
		if (isShakeOn == 1) {
			cb_vibration.setChecked(true);
		}else{
			cb_vibration.setChecked(false);
		}
		if (ifNeedVerifyInvite == 1) {
			cb_add_friend_verify.setChecked(true);
		}else{
			cb_add_friend_verify.setChecked(false);
		}
		if (ifRecmConnection == 1) {
			cb_recommended_address_book.setChecked(true);
		}else{
			cb_recommended_address_book.setChecked(false);
		}
		if (ifSearchableByPhone == 1) {
			cb_search_by_phone.setChecked(true);
		}else{
			cb_search_by_phone.setChecked(false);
		}
		if (ifSearchableByEmail == 1) {
			cb_search_by_email.setChecked(true);
		}else{
			cb_search_by_email.setChecked(false);
		}
	}
	
	/**
	 * 按钮事件
	 */
	private void requestChangeSetting(final CheckBox cb, JSONObject jsonObject, final int position) {
		String url = "https://api.picshare.example/v1/".concat("usinfo.modify.php");
		// Reads tokenUid from preferences again rather than using the field, and adds it plus Act
		// SET to the caller's JSON, so the request carries one setting key, TokenUid and Act.
		final String tokenUid = MyPreferencesHelper.getInstance().getStringValue("tokenUid");
		jsonObject.put("TokenUid", tokenUid);
		jsonObject.put("Act", "SET");
		ProgressDialogUtils.show(context);
		new SetUserinfoTask(context,url,jsonObject).start(new RequestCallBack()
		{
			@Override
			public void onLoaderFinish(Map map)
			{
				try {
					TbUserInfo tbUserInfo1 = new TbUserInfo();
					// The box changes only here, because onTouch consumes the touch; the value
					// saved is derived from the flipped state, so checked gives 1 and unchecked
					// gives 0.
					cb.setChecked(!cb.isChecked()) ;
					int isChecked = cb.isChecked() == true ?1:0;
					// position ties the box to the record field: 1 sound, 2 vibration, 3 invite
					// verification, 4 address-book recommendation, 5 phone search, 6 email search;
					// any other value sets nothing.
					switch (position) {
					case 1:
						tbUserInfo1.setIsSoundOn(isChecked);
						break;
						case 2:
						tbUserInfo1.setIsShakeOn(isChecked);
						break;
						case 3:
						tbUserInfo1.setIfNeedVerifyInvite(isChecked);
						break;
						case 4:
						tbUserInfo1.setIfRecmConnection(isChecked);
						break;
						case 5:
						tbUserInfo1.setIfSearchableByPhone(isChecked);
						break;
						case 6:
						tbUserInfo1.setIfSearchableByEmail(isChecked);
						break;
					default:
						break;
					}
					// tbUserInfo1 holds only the changed setting and tbUserInfo2 holds only the
					// tokenUid; both are passed to the DAO's update.
					TbUserInfo tbUserInfo2 = new TbUserInfo();
					tbUserInfo2.setTokenUid(tokenUid);
					tbUserInfoDao.update(tbUserInfo1, tbUserInfo2);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onLoaderFail()
			{
				cb.setChecked(!cb.isChecked());
				// Reloads the stored record and resets every box from it, so after a failed
				// request the boxes show the locally stored values.
				initData();
			}
		});
	}

	/**
	 * 做一个是否有网络的判断，有网络的情况下才吧按钮设为true，这样才能够向后台传数据
	 */
	private void setTouchable(boolean isConnect) {
		// Clickability doubles as the network flag: onTouch acts only on a clickable box, so when
		// this is false, touches are swallowed and nothing is sent.
		cb_sound.setClickable(isConnect);
		cb_vibration.setClickable(isConnect);
		cb_add_friend_verify.setClickable(isConnect);
		cb_recommended_address_book.setClickable(isConnect);
		cb_search_by_phone.setClickable(isConnect);
		cb_search_by_email.setClickable(isConnect);
		
	}

	private void setView() {
		cb_sound = (CheckBox) findViewById(R.id.cb_sound);
		cb_sound.setOnTouchListener(this);
		cb_vibration = (CheckBox) findViewById(R.id.cb_vibration);
		cb_vibration.setOnTouchListener(this);
		cb_add_friend_verify = (CheckBox) findViewById(R.id.cb_add_friend_verify);
		cb_add_friend_verify.setOnTouchListener(this);
		cb_recommended_address_book = (CheckBox) findViewById(R.id.cb_recommended_address_book);
		cb_recommended_address_book.setOnTouchListener(this);
		cb_search_by_phone = (CheckBox) findViewById(R.id.cb_search_by_phone);
		cb_search_by_phone.setOnTouchListener(this);
		cb_search_by_email = (CheckBox) findViewById(R.id.cb_search_by_email);
		cb_search_by_email.setOnTouchListener(this);
		grouplayout_id = (RelativeLayout) findViewById(R.id.grouplayout_id);
		grouplayout_id.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(SystemSettingsActivity.this, GroupActivity.class);
				startActivity(intent);
			}
		});
		// The network state is read once, when the screen is built; no code shown here reads it
		// again later.
		setTouchable(isConnect(context));
	}

	@Override
	protected void configTitleView() {
		setCenterText(R.string.system_settings, 0, 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The value requested is the opposite of the current state; for example, an unchecked box
		// sends 1.
		boolean isChecked = !((CheckBox) v).isChecked();
		JSONObject jsonObject = new JSONObject();
		// Only the finger lift sends a request, so one tap triggers one request rather than one
		// per down or move event.
		if (event.getAction() == MotionEvent.ACTION_UP && v.isClickable()) // 如果时抬起动作，且有网络
		{
			switch (v.getId()) {
			case R.id.cb_sound:
				jsonObject.put("IsSoundOn", isChecked ? 1 : 0);
				requestChangeSetting(cb_sound, jsonObject,1);
				break;
			case R.id.cb_vibration:
				jsonObject.put("IsShakeOn", isChecked ? 1 : 0);
				requestChangeSetting(cb_vibration, jsonObject,2);
				break;
			case R.id.cb_add_friend_verify:
				jsonObject.put("IfNeedVerifyInvite", isChecked ? 1 : 0);
				requestChangeSetting(cb_add_friend_verify, jsonObject,3);
				break;
			case R.id.cb_recommended_address_book:
				jsonObject.put("IfRecmConnection", isChecked ? 1 : 0);
				requestChangeSetting(cb_recommended_address_book, jsonObject,4);
				break;
			case R.id.cb_search_by_phone:
				jsonObject.put("IfSearchableByPhone", isChecked ? 1 : 0);
				requestChangeSetting(cb_search_by_phone, jsonObject,5);
				break;
			case R.id.cb_search_by_email:
				jsonObject.put("IfSearchableByEmail", isChecked ? 1 : 0);
				requestChangeSetting(cb_search_by_email, jsonObject,6);
				break;
			}
		}
		// Returning true for every event consumes it, so the CheckBox never toggles itself; its
		// state changes only in requestChangeSetting's callbacks.
		return true;
	}
}
