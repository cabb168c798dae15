/*
 * Renames a friend group on the server. start runs an AsyncTask: the background step posts the new
 * group name and group id as JSON, and the main-thread step checks the reply, calls the callback
 * and then dismisses the progress dialog. The reply counts as success only when its SUCC field
 * equals "0". Otherwise the server's ERROR text, or a generic connection message, is shown as a
 * toast.
 */
package com.dralelio.sharepictures.httprequest;

import android.content.Context;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSONObject;
import com.dralelio.frame.util.HttpUtils;
import com.dralelio.sharepictures.R;
import com.dralelio.sharepictures.utils.JSONUtil;
import com.dralelio.sharepictures.utils.ProgressDialogUtils;
import com.dralelio.sharepictures.utils.StringUtil;
import com.dralelio.sharepictures.utils.ToastUtil;

public class RenameGroupTask extends BaseRequest {

	/**
	 * The endpoint is fixed here, and setRequestParams is empty, so the request body is built in
	 * doInBackground from the constructor's fields.
	 */
	String url = "https://api.picshare.example/v1/friend.renamegroup.php";
	String newGroupName;
	String groupId;
	Context context;

	public RenameGroupTask(Context context, String newGroupName, String groupId) {
		this.context = context;
		this.newGroupName = newGroupName;
		this.groupId = groupId;
	}

	@Override
	protected void setRequestParams() {

	}

	public void start(final RequestCallBack back) {
		// execute is called with no arguments, so params in doInBackground is empty and the fields
		// newGroupName and groupId are read instead.
		new AsyncTask<String, Void, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(String... params) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("GroupName", newGroupName);
				jsonObject.put("Gid", groupId);
				String jsonString = JSONUtil.getChineseJsonString(jsonObject);
				return HttpUtils.postByJson(url, jsonString);
			}

			@Override
			protected void onPostExecute(String result) {
				// Renaming returns no data, so onLoaderFinish gets null; each reply leads to
				// exactly one of onLoaderFinish or onLoaderFail.
				if (resoloveResult(result, back)) {
					back.onLoaderFinish(null);
				} else {
					back.onLoaderFail();
				}
				ProgressDialogUtils.dismiss();
			}

			protected boolean resoloveResult(String result, RequestCallBack back) {
				if (result == null) {
					// A null reply shows the register_fail string, while the other tasks use
					// connect_fail for this case.
					ToastUtil.show(context, R.string.register_fail);
					return false;
				}
				try {
					result = StringUtil.getJsonString(result);
					JSONObject jsonObject = (JSONObject) JSONObject
							.parse(result);
					String value = StringUtil.getString(jsonObject, "SUCC");
					if (jsonObject != null && value.equals("0")) {
						return true;
					} else {
						String error = StringUtil.getString(jsonObject,
								"ERROR");
						if (error != null && !error.isEmpty()) {
							ToastUtil.show(context, "" + error);
						} else {
							ToastUtil.show(context, R.string.connect_fail);
						}
					}
				} catch (Exception e) {
					// Parse errors are only logged, and control falls to return false, so the
					// caller gets onLoaderFail.
					e.printStackTrace();
				}
				return false;
			}

		}.execute();
	}
}
