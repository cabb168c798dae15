/*
 * Posts a caller-built JSON object to a caller-given URL and interprets the reply itself.
 * resoloveResult parses it and shows a success toast when SUCC is "0", or the server's ERROR text
 * otherwise, then returns whether the call succeeded. The AsyncTask's result step turns that
 * boolean into onLoaderFinish(null) or onLoaderFail and then dismisses the progress dialog.
 */
package com.dralelio.sharepictures.httprequest;

import android.content.Context;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSONObject;
import com.dralelio.frame.util.HttpUtils;
import com.dralelio.sharepictures.R;
import com.dralelio.sharepictures.utils.ProgressDialogUtils;
import com.dralelio.sharepictures.utils.StringUtil;
import com.dralelio.sharepictures.utils.ToastUtil;

/**
 * 添加标签
 * 
 */
public class AddLabelTask extends BaseRequest {
	String url;
	private Context context;
	private JSONObject jsObject;

	public AddLabelTask(Context context, String url, JSONObject jsObject) {
		this.context = context;
		this.url = url;
		this.jsObject = jsObject;
	}

	@Override
	protected void setRequestParams() {

	}

	public void start(final RequestCallBack requestCallBack) {
		new PostTask(this, requestCallBack).execute(jsObject);
	}

	protected boolean resoloveResult(String result, RequestCallBack requestCallBack) {
		// A null reply shows the register_fail string and returns false.
		if (result != null) {
			try {
				String jsonStr = StringUtil.getJsonString(result);
				JSONObject obj = (JSONObject) JSONObject.parse(jsonStr);
				String succ = StringUtil.getString(obj, "SUCC");
				if (obj != null && succ.equals("0")) {
					addLabelSuccess(obj, requestCallBack);
					return true;
				} else {
					String error = StringUtil.getString(obj, "ERROR");
					ToastUtil.show(context, error);
				}
			} catch (Exception e) {
				// Any exception thrown while parsing is only logged, and the method falls through
				// to return false without a toast.
				e.printStackTrace();
			}
		} else {
			ToastUtil.show(context, R.string.register_fail);
		}
		return false;
	}

	private void addLabelSuccess(JSONObject obj, RequestCallBack requestCallBack) {
		ToastUtil.show(context, R.string.add_label_success);
	}

	static class PostTask extends AsyncTask<JSONObject, String, String> {
		final AddLabelTask task;

		private final BaseRequest.RequestCallBack requestCallBack;

		PostTask(AddLabelTask task, BaseRequest.RequestCallBack requestCallBack) {
			super();
			this.task = task;
			this.requestCallBack = requestCallBack;
		}

		protected String doInBackground(JSONObject[] params) {
			// The request body is the JSON object's own string form, and the target comes from the
			// task's url field rather than a fixed address.
			return HttpUtils.postByJson(task.url, params[0].toString());
		}

		protected void onPostExecute(String result) {
			try {
				if (task.resoloveResult(result, requestCallBack)) {
					// Success passes null data, so callbacks must not read from the map.
					requestCallBack.onLoaderFinish(null);
				} else {
					requestCallBack.onLoaderFail();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			ProgressDialogUtils.dismiss();
		}

		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
}
