/*
 * A popup where the user writes a verification message and sends a friend request. onCreate binds
 * views, then reads the target token, group context and the current user's stored token, then sets
 * the button listeners. Confirm sends all of these with the message through FriendVerifyTask.
 * Success sets result 1 and finishes, which FriendInfoActivity treats as a sent request; cancel
 * finishes without setting a result.
 */
package com.dralelio.sharepictures.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dralelio.frame.util.MyPreferencesHelper;
import com.dralelio.sharepictures.R;
import com.dralelio.sharepictures.httprequest.BaseRequest.RequestCallBack;
import com.dralelio.sharepictures.httprequest.FriendVerifyTask;
import com.dralelio.sharepictures.utils.ProgressDialogUtils;

import java.util.Map;

public class FriendVerifyPopupActivity extends Activity{ 

	 EditText et_popup_input;
	 private Button ib_group_add_cancel;
	private Button ib_group_add_confirm;
	private TextView tv;
	String toUserTokenUid;
	String tokenUid;
	boolean isFromGroup = false;
	String groupId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.friend_verify_popup_activity);
		// setView must run before setData, which writes to tv.
		setView();
		setData();
		setListener();		
	}

	private void setListener() {
		ib_group_add_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FriendVerifyPopupActivity.this.finish();
			}
		});
		
		ib_group_add_confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is sent as typed, empty included.
				String description = et_popup_input.getText().toString();							
				// The progress dialog is shown before the task starts.
				ProgressDialogUtils.show(FriendVerifyPopupActivity.this);
				FriendVerifyTask friendVerifyTask = new FriendVerifyTask(FriendVerifyPopupActivity.this,tokenUid,toUserTokenUid,isFromGroup,groupId,description);
				friendVerifyTask.start(new FriendVerifyRequestCallBack(FriendVerifyPopupActivity.this));
				
			}
		});
	}
	
	class FriendVerifyRequestCallBack implements RequestCallBack {
		final FriendVerifyPopupActivity activity;

		FriendVerifyRequestCallBack(FriendVerifyPopupActivity activity) {
			this.activity = activity;
		}

		/**
		 * On failure the popup stays open with no result set.
		 */
		@Override
		public void onLoaderFail() {

		}

		@Override
		public void onLoaderFinish(Map map) {
			// Result 1 is the value the caller checks to hide its add button.
			activity.setResult(1);
			activity.finish();
		}
		
	}

	/**
	 * 设置传递过来的数据
	 */
	private void setData() {
		tv.setText(R.string.verification);
		Intent intent = getIntent();
		Bundle b = intent.getExtras();
		toUserTokenUid = b.getString("toUserTokenUid");
		isFromGroup = b.getBoolean("isFromGroup");
		groupId = b.getString("groupId");
		// The current user's token, read from stored preferences, identifies the sender of the
		// request.
		tokenUid = MyPreferencesHelper.getInstance().getStringValue(
				"tokenUid");
	}

	private void setView() {
		tv = (TextView) findViewById(R.id.tv_add_group_title);
		et_popup_input = (EditText) findViewById(R.id.et_popup_input);
		et_popup_input.setHint(R.string.input_friend_info);
		ib_group_add_cancel = (Button) findViewById(R.id.ib_group_add_cancel);
		ib_group_add_confirm = (Button) findViewById(R.id.ib_group_add_confirm);
	}

}
