/*
 * Adds a user to a friend group by posting the group id and the user's token uid as Gid and
 * ToTUid. The callback then gets a map with result set to 1 on success, or a failure call
 * otherwise. Unlike the upload task, the result step has no try block and does not dismiss a
 * progress dialog.
 */
package com.dralelio.sharepictures.httprequest;

import android.os.AsyncTask;

import com.alibaba.fastjson.JSONObject;
import com.dralelio.frame.util.HttpUtils;
import com.dralelio.sharepictures.utils.JSONUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加组内朋友
 * 
 */
public class AddGroupFriendTask extends BaseRequest {
	private static final String url = "https://api.photoshare.example/v1/friend.addtogroup.php";
	private String groupId;
	private String toUserTokenUid;

	public AddGroupFriendTask(String groupId, String toUserTokenUid) {
		this.groupId = groupId;
		this.toUserTokenUid = toUserTokenUid;
	}

	@Override
	protected void setRequestParams() {

	}

	public void start(final RequestCallBack requestCallBack) {
		// Argument order matters: doInBackground reads the group id from index 0 and the user uid
		// from index 1.
		new PostTask(this, requestCallBack).execute(groupId, toUserTokenUid);
	}

	static class PostTask extends AsyncTask<String, String, String> {

		final AddGroupFriendTask task;

		private final BaseRequest.RequestCallBack requestCallBack;

		PostTask(AddGroupFriendTask task,
				BaseRequest.RequestCallBack requestCallBack) {
			super();
			this.task = task;
			this.requestCallBack = requestCallBack;
		}

		protected String doInBackground(String[] ss) {
			String groupId = ss[0];
			String toUserTokenUid = ss[1];
			JSONObject obj = new JSONObject();
			obj.put("Gid", groupId);
			obj.put("ToTUid", toUserTokenUid);
			return HttpUtils.postByJson("https://api.photoshare.example/v1/friend.addtogroup.php",
					JSONUtil.getChineseJsonString(obj));
		}

		protected void onPostExecute(String result) {
			JSONObject obj = JSONUtil.parseObject(result);
			if (JSONUtil.isInvokeSuccess(obj)) {
				Map<String, Object> map = new HashMap<String, Object>();
				// The map carries only this flag; no reply data is passed on.
				map.put("result", 1);
				requestCallBack.onLoaderFinish(map);
			} else {
				requestCallBack.onLoaderFail();
			}
		}

		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
}
