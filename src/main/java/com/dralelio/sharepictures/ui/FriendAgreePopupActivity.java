/*
 * Shows a popup where the user accepts a friend request and can pick one of their groups for the
 * new friend. On create it reads the request's message id and sender token from the intent extras,
 * loads the current user's groups into a spinner, and keeps the chosen group's id in sync with the
 * spinner. Confirm posts the message id on a worker thread, and the result comes back to the main
 * thread through the handler. The handler either adds the sender to the chosen group before
 * finishing, or finishes at once when no group id is set. The activity result is 1 on success and
 * 0 on cancel or on a failed group add.
 */
package com.dralelio.sharepictures.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dralelio.frame.util.HttpUtils;
import com.dralelio.frame.util.MyPreferencesHelper;
import com.dralelio.sharepictures.R;
import com.dralelio.sharepictures.adapter.AddFriendPopAdapter;
import com.dralelio.sharepictures.bean.GroupsBean;
import com.dralelio.sharepictures.httprequest.AddGroupFriendTask;
import com.dralelio.sharepictures.httprequest.BaseRequest.RequestCallBack;
import com.dralelio.sharepictures.httprequest.GroupListTask;
import com.dralelio.sharepictures.utils.JSONUtil;
import com.dralelio.sharepictures.utils.StringUtil;

import java.util.ArrayList;
import java.util.Map;

public class FriendAgreePopupActivity extends Activity implements OnClickListener {

	Spinner sp_selector;
	private Button ib_agree_group_add_cancel;
	private Button ib_agree_group_add_confirm;
	/**
	 * Replaced wholesale by the server's list when loading finishes; spinner positions index
	 * straight into it.
	 */
	protected ArrayList groupsList;
	private String tokenUid;
	private TextView tv_agree_center_title;
	String msgRealId;
	String fromUserTokenUid;
	/**
	 * Set only by spinner selection, so it stays null until the spinner reports one, and the
	 * accept path then skips the group add.
	 */
	String groupId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agree_popup_activity);
		// setView must run first, because the loader callback and the selection listener both use
		// sp_selector.
		setView();
		getBundle();
		getData();
		setOnSelectedListener();
	}

	private void setOnSelectedListener() {
		sp_selector.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The adapter is built over this same list, so a spinner position maps directly to
				// a GroupsBean here.
				GroupsBean groupsBean = (GroupsBean) groupsList.get(position);
				groupId = groupsBean.getGid();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	private void getData() {
		// Empty placeholder so the field is non-null until the group list arrives.
		groupsList = new ArrayList();
		tokenUid = MyPreferencesHelper.getInstance().getStringValue(
				"tokenUid");		
		GroupListTask groupListTask = new GroupListTask(tokenUid);		
		setCallBack(groupListTask);
	}

	private void setCallBack(GroupListTask groupListTask) {
		groupListTask.start(new RequestCallBack() {
			@Override
			public void onLoaderFinish(Map map) {
				// Swaps in a new list reference rather than filling the old one, and the adapter
				// is created over that new list.
				groupsList = (ArrayList)map.get("groupsList");
				AddFriendPopAdapter a = new AddFriendPopAdapter(FriendAgreePopupActivity.this, groupsList);
				sp_selector.setAdapter(a);
			}
			// On failure the spinner stays empty, so no group id is ever chosen.
			@Override
			public void onLoaderFail() {

			}
		});
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may show
	 * toasts and finish; what 1 carries the accept result as a Boolean.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				boolean agree = (Boolean) msg.obj;
				if (agree) {
					// A non-empty group id starts a second request to add the sender to that
					// group, and its callback finishes the popup; otherwise success is reported
					// straight away.
					if(groupId != null && !groupId.equals("")){
						new AddGroupFriendTask(groupId, fromUserTokenUid).start(new AddGroupFriendCallBack(FriendAgreePopupActivity.this));
					}else{
						Toast.makeText(FriendAgreePopupActivity.this, R.string.agree_scuess, Toast.LENGTH_SHORT).show();
						setResult(1);
						finish();
					}
				} else {
					// On a failed accept the popup stays open, so the user can press confirm
					// again.
					Toast.makeText(FriendAgreePopupActivity.this,
							R.string.network_error, Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};
	
	/**
	 * Reports the group-add outcome to the user and closes the popup with result 1 on success or 0
	 * on failure.
	 */
	class AddGroupFriendCallBack implements RequestCallBack {
		final FriendAgreePopupActivity activity;

		AddGroupFriendCallBack(FriendAgreePopupActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onLoaderFail() {
			Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT).show();
			activity.setResult(0);
			activity.finish();
		}

		@Override
		public void onLoaderFinish(Map map) {
			Toast.makeText(activity, R.string.agree_scuess, Toast.LENGTH_SHORT).show();
			activity.setResult(1);
			activity.finish();
		}
		
	}

	/**
	 * 取到传递过来的参数
	 */
	private void getBundle() {
		Intent intent = getIntent();
		Bundle b = intent.getExtras();
		// Keys must match what the launching screen puts in the intent; extras are assumed
		// present.
		fromUserTokenUid = b.getString("fromUserTokenUid");
		msgRealId = b.getString("msgRealId");
	}

	private void setView() {
		tv_agree_center_title = (TextView) findViewById(R.id.tv_agree_center_title);
		tv_agree_center_title.setText(R.string.agree_add_freinds);
		sp_selector = (Spinner) findViewById(R.id.sp_selector);
		
		ib_agree_group_add_cancel = (Button) findViewById(R.id.ib_agree_group_add_cancel);
		ib_agree_group_add_confirm = (Button) findViewById(R.id.ib_agree_group_add_confirm);
		
		ib_agree_group_add_cancel.setOnClickListener(this);
		ib_agree_group_add_confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_agree_group_add_cancel:
			setResult(0);
			this.finish();
			break;
		case R.id.ib_agree_group_add_confirm:
			agreeAddFriend();
			break;
		}
	}

	/**
	 * Accepts the friend request on a worker thread and reports the outcome to the handler.
	 */
	private void agreeAddFriend() {
		try {
			Thread t = new Thread() {
				@Override
				public void run() {
					com.alibaba.fastjson.JSONObject job = new com.alibaba.fastjson.JSONObject();
					// The request body is one JSON object whose MsgRelId field carries the message
					// id.
					job.put("MsgRelId", msgRealId);
					String jsonData = "";
					boolean flag = false;
					String friendAdd = HttpUtils.postByJson(
							"https://api.photoshare.example/v1/friend.accept.php", job.toJSONString());
					
					// The raw response is passed through getJsonString before parsing, and
					// isInvokeSuccess turns the parsed object into the flag.
					jsonData = StringUtil.getJsonString(friendAdd);
					com.alibaba.fastjson.JSONObject jo = JSONUtil.parseObject(jsonData);
					flag = JSONUtil.isInvokeSuccess(jo);
					Message msg = new Message();
					msg.obj = flag;
					msg.what = 1;
					// Hands the flag back to the main thread, since this runs on the worker
					// thread.
					handler.sendMessage(msg);
				}
			};
			t.start();
		} catch (Exception e) {
			Toast.makeText(FriendAgreePopupActivity.this,R.string.network_error, Toast.LENGTH_SHORT).show();
		}
	}
	
}
