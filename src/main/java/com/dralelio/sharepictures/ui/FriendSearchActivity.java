/*
 * A search screen that looks a user up by the text in its input field when the title bar's right
 * button is pressed. isFromGroup and groupId come from the intent extras and are forwarded. A hit
 * on the current user's own token opens SelfInfoActivity; any other hit opens FriendInfoActivity
 * with the token and group context. The list view is bound to an adapter over usersList, which
 * starts empty.
 */
package com.dralelio.sharepictures.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.dralelio.frame.util.MyPreferencesHelper;
import com.dralelio.sharepictures.R;
import com.dralelio.sharepictures.adapter.AddFriendAdapter;
import com.dralelio.sharepictures.bean.UserToken;
import com.dralelio.sharepictures.httprequest.BaseRequest.RequestCallBack;
import com.dralelio.sharepictures.httprequest.SearchUsertTask;
import com.dralelio.sharepictures.utils.ProgressDialogUtils;

import java.util.ArrayList;
import java.util.Map;

public class FriendSearchActivity extends BaseActivity {
	EditText et_friend_search;
	private ListView lv_friend_search;
	private AddFriendAdapter addFriendAdapter;
	boolean isFromGroup = false;
	String groupId;
	private ArrayList usersList = new ArrayList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.friend_search_activity);
		// setView must precede setData, which binds the adapter to lv_friend_search.
		setView();
		getBundle();
		setData();
	}

	private void setData() {
		addFriendAdapter = new AddFriendAdapter(this, usersList);
		lv_friend_search.setAdapter(addFriendAdapter);
	}

	/**
	 * 取到传递过来的参数
	 */
	private void getBundle() {
		Intent intent = getIntent();
		Bundle b = intent.getExtras();
		// The extras bundle is assumed present; a missing groupId key leaves the field null.
		isFromGroup = b.getBoolean("isFromGroup");
		groupId = b.getString("groupId");
	}

	private void setView() {
		et_friend_search = (EditText) this.findViewById(R.id.et_friend_search);
		lv_friend_search = (ListView) this.findViewById(R.id.lv_friend_search);
	}

	@Override
	protected void configTitleView() {
		setCenterText(R.string.tv_friend_search, 0, 0);
		setRightBg(R.drawable.ic_search);
		btn_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String sNickname = et_friend_search.getText().toString();
				// Needs at least two characters, so "a" is ignored while "ab" is searched.
				if(sNickname.length()>1){
					ProgressDialogUtils.show(context);
					SearchUsertTask task = new SearchUsertTask(sNickname);
					task.start(new RequestCallBack() {
								
						@Override
						public void onLoaderFinish(Map map) {
							// The task returns its found user under the "result" key.
							UserToken userToken = (UserToken) map.get("result");
							try {
								String tokenUid = userToken.getTokenUid();
								String currentTokenUid =MyPreferencesHelper.getInstance().getStringValue(
										"tokenUid");
								// A null result token falls into the other-user branch; a match
								// with the stored token means the user searched for themselves.
								if(tokenUid!=null && currentTokenUid.equals(tokenUid)){
									Intent intent = new Intent(FriendSearchActivity.this,SelfInfoActivity.class);
									startActivity(intent);
								}else{
									Intent intent = new Intent(
											FriendSearchActivity.this,
											FriendInfoActivity.class);
									intent.putExtra(
											"toUserTokenUid", tokenUid);
									intent.putExtra("isFromGroup", isFromGroup);
									intent.putExtra("groupId", groupId);
									startActivity(intent);
								}
								
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onLoaderFail() {
							// Failure only shows a toast; the query stays in the field for another
							// try.
							Toast.makeText(context, R.string.search_fail, Toast.LENGTH_SHORT).show();
							
						}
					});
				}
				
			}
		});
	}


}
