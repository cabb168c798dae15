/*
 * Shows the current user's groups in a list and lets them open a group or add a new one. onCreate
 * reads the stored tokenUid and calls getGroupMap. Its GroupListTask answers through
 * GroupListRequestCallBack, which replaces groupsList and binds a new adapter over that same list,
 * so row positions in onItemClick index straight into groupsList. The list is fetched again on
 * every restart, and also when the add popup returns result 1.
 */
package com.dralelio.sharepictures.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dralelio.frame.util.MyPreferencesHelper;
import com.dralelio.sharepictures.R;
import com.dralelio.sharepictures.adapter.GroupListAdapter;
import com.dralelio.sharepictures.bean.GroupsBean;
import com.dralelio.sharepictures.httprequest.BaseRequest.RequestCallBack;
import com.dralelio.sharepictures.httprequest.GroupListTask;
import com.dralelio.sharepictures.utils.ProgressDialogUtils;

import java.util.ArrayList;
import java.util.Map;

public class GroupActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private String tokenUid;
	/**
	 * Starts empty so that onClick can build the name list before the first answer arrives; after
	 * that it is the same list the adapter shows.
	 */
	ArrayList groupsList;
	ListView group_list_view;

	private void getGroupMap() {
		ProgressDialogUtils.show(context);
		// The callback is a static class holding the activity, and it writes the activity's fields
		// directly when the request finishes.
		new GroupListTask(tokenUid).start(new GroupListRequestCallBack(this));
	}

	@Override
	protected void configTitleView() {
		setCenterText(R.string.group, 0, 0);
		btn_right.setOnClickListener(this);
		tv_right.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == 1) {
			getGroupMap();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_right:
		case R.id.btn_right:
			// The existing group names go to the popup, which refuses a name already in this list
			// before sending any request.
			ArrayList<String> list = new ArrayList<String>();
			for (int i = 0; i < groupsList.size(); i++) {
				GroupsBean groupsBean = (GroupsBean) groupsList.get(i);
				list.add(groupsBean.getGroupName());
			}
			Intent intent = new Intent(context, GroupAddPopupActivity.class);
			intent.putStringArrayListExtra("groupList", list);
			// Request code 1 pairs with the check in onActivityResult, where result 1 means a
			// group was added.
			startActivityForResult(intent, 1);
			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_group);
		group_list_view = (ListView) findViewById(R.id.group_list_view);

		tokenUid = MyPreferencesHelper.getInstance()
				.getStringValue("tokenUid");

		groupsList = new ArrayList();

		getGroupMap();
		group_list_view.setOnItemClickListener(this);
		setRightText(R.string.add, 0, 0);

	}

	static class GroupListRequestCallBack implements RequestCallBack {

		final GroupActivity activity;

		GroupListRequestCallBack(GroupActivity act) {
			activity = act;
		}

		@Override
		public void onLoaderFinish(Map map) {
			// Assigned before setAdapter, so the adapter and onItemClick always read the same list
			// object.
			activity.groupsList = (ArrayList) map.get("groupsList");
			activity.group_list_view.setAdapter(new GroupListAdapter(
					activity, activity.groupsList));
		}

		@Override
		public void onLoaderFail() {
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (parent.getId() == R.id.group_list_view) {
			Intent intent = new Intent(this, GroupUserActivity.class);
			// The bean, its id and its name all travel as extras; GroupUserActivity reads groupId
			// and groupName.
			GroupsBean groupsBean = (GroupsBean) groupsList.get(position);
			intent.putExtra("groupsBean", groupsBean);
			intent.putExtra("groupId", groupsBean.getGid());
			intent.putExtra("groupName",
					groupsBean.getGroupName());
			startActivity(intent);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		getGroupMap();
	}

}
