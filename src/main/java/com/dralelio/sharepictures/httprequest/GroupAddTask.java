/*
 * Creates a friend group for tokenUid by POSTing JSON on a background thread. The two values reach
 * doInBackground through execute as params[0] and params[1], in that order. On success the
 * callback gets an empty map, otherwise onLoaderFail, and the progress dialog is dismissed in both
 * cases.
 */
package com.dralelio.sharepictures.httprequest;

import android.os.AsyncTask;

import com.alibaba.fastjson.JSONObject;
import com.dralelio.frame.util.HttpUtils;
import com.dralelio.sharepictures.utils.JSONUtil;
import com.dralelio.sharepictures.utils.ProgressDialogUtils;
import com.dralelio.sharepictures.utils.StringUtil;
import com.dralelio.sharepictures.utils.UnicodeUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 新建分组
 */
public class GroupAddTask extends BaseRequest {

	private String tokenUid;
	private String groupName;

	public GroupAddTask(String tokenUid, String groupName) {
		this.tokenUid = tokenUid;
		this.groupName = groupName;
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
				
				JSONObject obj = new JSONObject();
				obj.put("TokenUid", params[0]);
				// The group name is sent after conversion by UnicodeUtil.StringToUnicode rather
				// than as raw text.
				obj.put("GroupName", UnicodeUtil.StringToUnicode(params[1]));
				return HttpUtils.postByJson("https://api.picshare.example/v1/friend.creategroup.php",
						JSONUtil.getChineseJsonString(obj));
			}

			@Override
			protected void onPostExecute(String result) {

				result = StringUtil.getJsonString(result);
				
				// An empty or null cleaned reply counts as failure and returns early, which is why
				// the dismiss call is repeated here.
				if (result == null || result.equals("")) {
					back.onLoaderFail();
					ProgressDialogUtils.dismiss();
					return;
				}

				JSONObject o = JSONUtil.parseObject(result);
				if (JSONUtil.isInvokeSuccess(o)) {
					// The map stays empty: the caller gets only the success signal, not the new
					// group's data.
					Map<String, Object> response = new LinkedHashMap<String, Object>();
					back.onLoaderFinish(response);
				} else {
					back.onLoaderFail();
				}
				ProgressDialogUtils.dismiss();
			}

		}.execute(tokenUid, groupName);

	}

}
