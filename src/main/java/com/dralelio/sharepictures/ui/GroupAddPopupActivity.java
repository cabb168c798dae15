/*
 * Dialog-style screen that takes a new group name, checks it locally and, if it passes, sends
 * GroupAddTask with the stored tokenUid. onCreate must bind the views first, then read the names
 * passed in, then attach the listeners, because the confirm listener reads both the input field
 * and groupList. GroupAddRequestCallBack closes the screen with result 1 on success or 0 on
 * failure, and the caller reloads only on 1.
 */
package com.dralelio.sharepictures.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dralelio.frame.util.MyPreferencesHelper;
import com.dralelio.sharepictures.R;
import com.dralelio.sharepictures.httprequest.BaseRequest.RequestCallBack;
import com.dralelio.sharepictures.httprequest.GroupAddTask;
import com.dralelio.sharepictures.utils.ProgressDialogUtils;
import com.dralelio.sharepictures.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Map;

public class GroupAddPopupActivity extends Activity {
	private Button ib_group_add_cancel;
	private Button ib_group_add_confirm;
	EditText et_popup_input;
	/**
	 * Names of groups that already exist, taken from the "groupList" extra; it is null when the
	 * caller sends none, and the duplicate check allows for that.
	 */
	ArrayList groupList;

	private void getBundle() {
		Bundle bundle = getIntent().getExtras();
		groupList = bundle.getStringArrayList("groupList");
	}

	private void setListener() {
		ib_group_add_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ib_group_add_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String groupName = et_popup_input.getText().toString();
				// The checks run in order and stop at the first failure: empty, then longer than
				// five characters (for example "abcdef", length 6, is refused), then an exact
				// match with an existing name.
				if (groupName.equals("")) {
					Toast.makeText(GroupAddPopupActivity.this, "请输入信息再确认",
							Toast.LENGTH_SHORT).show();
				} else if (groupName.length() > 5) {
					ToastUtil.show(GroupAddPopupActivity.this,
							R.string.input_five_element_hint);
				} else if (groupList != null && groupList.contains(groupName)) {
					ToastUtil.show(GroupAddPopupActivity.this,
							R.string.group_has_exist);
				} else {
					ProgressDialogUtils.show(GroupAddPopupActivity.this);
					String tokenUid = MyPreferencesHelper.getInstance()
							.getStringValue("tokenUid");
					// The token is read at the moment of confirming rather than kept from
					// onCreate.
					new GroupAddTask(tokenUid, groupName)
							.start(new GroupAddRequestCallBack(
									GroupAddPopupActivity.this));
				}
			}
		});
	}

	private void setView() {
		et_popup_input = (EditText) findViewById(R.id.et_popup_input);
		ib_group_add_cancel = (Button) findViewById(R.id.ib_group_add_cancel);
		ib_group_add_confirm = (Button) findViewById(R.id.ib_group_add_confirm);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_add_popup);
		setView();
		getBundle();
		setListener();
	}

	static class GroupAddRequestCallBack implements RequestCallBack {

		final GroupAddPopupActivity activity;

		GroupAddRequestCallBack(GroupAddPopupActivity act) {
			activity = act;
		}

		/**
		 * Success and failure both close the screen, so the result code alone tells the caller
		 * whether to refresh.
		 */
		public void onLoaderFinish(Map map) {
			Toast.makeText(activity, "添加分组成功", Toast.LENGTH_SHORT).show();
			activity.setResult(1);
			activity.finish();
		}

		public void onLoaderFail() {
			Toast.makeText(activity, "添加分组失败", Toast.LENGTH_SHORT).show();
			activity.setResult(0);
			activity.finish();
		}
	}

}
