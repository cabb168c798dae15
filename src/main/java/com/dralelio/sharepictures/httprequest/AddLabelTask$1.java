package com.dralelio.sharepictures.httprequest;

import android.os.AsyncTask;

import com.alibaba.fastjson.JSONObject;
import com.dralelio.frame.util.HttpUtils;
import com.dralelio.sharepictures.utils.ProgressDialogUtils;

class AddLabelTask$1 extends AsyncTask<JSONObject, String, String> {
	final AddLabelTask task;

	private final BaseRequest.RequestCallBack requestCallBack;

	AddLabelTask$1(AddLabelTask task, BaseRequest.RequestCallBack requestCallBack) {
		super();
		this.task = task;
		this.requestCallBack = requestCallBack;
	}

	protected String doInBackground(JSONObject[] params) {
		return HttpUtils.postByJson(task.url, params[0].toString());
	}

	protected void onPostExecute(String result) {
		try {
			if (task.resoloveResult(result, requestCallBack)) {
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
