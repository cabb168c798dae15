/*
 * Fetches the members of group groupId from the by-gid endpoint and hands them to the callback as
 * a List<GroupUser> under "result". Unlike the other tasks here, it neither cleans the reply with
 * StringUtil.getJsonString nor dismisses the progress dialog, and it shows no toast.
 */
package com.dralelio.sharepictures.httprequest;

import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dralelio.frame.util.HttpUtils;
import com.dralelio.sharepictures.bean.GroupUser;
import com.dralelio.sharepictures.utils.JSONUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取分组下的用户
 */
public class GroupUserTask extends BaseRequest {

	String url = "https://api.picshare.example/v1/friend.getbygid.php";
	private String groupId;

	public GroupUserTask(String groupId) {
		this.groupId = groupId;
	}

	@Override
	protected void setRequestParams() {
	}

	public void start(final RequestCallBack back) {
		new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... params) {
				JSONObject object = new JSONObject();
				object.put("Gid", params[0]);
				return HttpUtils.postByJson(url, object.toJSONString());
			}

			@Override
			protected void onPostExecute(String result) {
				JSONObject object = JSONUtil.parseObject(result);
				if (JSONUtil.isInvokeSuccess(object)) {
					// Members come from the RESP array, the same field GroupUserInfotask reads for
					// a non-empty group id.
					List<GroupUser> array = JSON.parseArray(object.getJSONArray("RESP").toJSONString(),
							GroupUser.class);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("result", array);
					back.onLoaderFinish(map);
				} else {
					back.onLoaderFail();
				}

			}

		}.execute(groupId);
	}
}
