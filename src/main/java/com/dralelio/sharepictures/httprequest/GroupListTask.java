/*
 * Fetches all of tokenUid's friends and groups and turns the reply into one list of GroupsBean for
 * the caller. On success the first entry is a synthetic group named "全部" with an empty Gid that
 * holds the whole FrdTUidList, and the server's GidList groups follow in reply order. The list is
 * delivered under "groupsList". An unsuccessful reply or any exception ends in onLoaderFail, and
 * the progress dialog is dismissed afterwards in every case.
 */
package com.dralelio.sharepictures.httprequest;

import android.os.AsyncTask;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dralelio.frame.util.HttpUtils;
import com.dralelio.sharepictures.bean.GroupUser;
import com.dralelio.sharepictures.bean.GroupsBean;
import com.dralelio.sharepictures.utils.JSONUtil;
import com.dralelio.sharepictures.utils.ProgressDialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取自己所有的好友及分组列表
 */
public class GroupListTask extends BaseRequest {

	String url = "https://api.picshare.example/v1/friend.getall.php";
	private String tokenUid;

	public GroupListTask(String tokenUid) {
		this.tokenUid = tokenUid;
	}

	@Override
	protected void setRequestParams() {
	}

	public void start(final RequestCallBack back) {

		new AsyncTask<String, Void, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(String... params) {
				JSONObject object = new JSONObject();
				object.put("TokenUid", params[0]);
				return HttpUtils.postByJson(url, object.toJSONString());
			}

			@Override
			protected void onPostExecute(String result) {
				try {
					// The raw reply is parsed directly, without StringUtil.getJsonString; anything
					// that throws here is caught below and reported as a failure.
					JSONObject object = JSONObject.parseObject(result);
					if (JSONUtil.isInvokeSuccess(object)) {
						List<GroupsBean> groupsList = new ArrayList<GroupsBean>();

						JSONArray jsonFriends = object
								.getJSONArray("FrdTUidList");
						GroupsBean groupBean = new GroupsBean();
						groupBean.setGroupName("全部");
						// The empty Gid marks the all-friends entry, matching the empty-id
						// convention GroupUserInfotask uses to pick the all-friends endpoint.
						groupBean.setGid("");
						// With no friends, the "全部" entry is still added but its member list is
						// left unset.
						if (jsonFriends != null && jsonFriends.size() != 0) {
							groupBean.setAllTUidList(JSONArray.parseArray(
									jsonFriends.toJSONString(), GroupUser.class));
						}
						groupsList.add(groupBean);

						JSONArray jsonArray = object.getJSONArray("GidList");
						if (jsonArray != null && jsonArray.size() > 0) {
							// Example: two groups in GidList give a list of three, "全部" first.
							groupsList.addAll(JSONArray.parseArray(
									jsonArray.toJSONString(), GroupsBean.class));
						}

						Map<String, Object> response = new HashMap<String, Object>();
						response.put("groupsList", groupsList);
						back.onLoaderFinish(response);
					} else {
						back.onLoaderFail();
					}

				} catch (Exception e) {
					e.printStackTrace();
					back.onLoaderFail();
				}

				ProgressDialogUtils.dismiss();

			}

		}.execute(tokenUid);

	}
}
