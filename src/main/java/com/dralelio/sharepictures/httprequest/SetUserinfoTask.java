/*
 * Posts caller-built JSON to a URL the caller supplies and reports only success or failure. SUCC
 * "0" leads to onLoaderFinish(null); any other reply leads to onLoaderFail and a toast with the
 * server's ERROR text or a connection-failure string. Reply data is neither passed to the callback
 * nor stored. The progress dialog is dismissed after the callback.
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

public class SetUserinfoTask extends BaseRequest {

	private Context context;
	String url;
	private JSONObject jsObject;

	/**
	 * The endpoint is passed in by the caller rather than fixed in this class.
	 */
	public SetUserinfoTask(Context context, String url, JSONObject obj) {
		this.context = context;
		this.url = url;
		this.jsObject = obj;
	}

	public void start(final RequestCallBack back) {
		new AsyncTask<JSONObject, Void, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(JSONObject... params) {
				// The JSONObject given to execute arrives as params[0] and is serialized with
				// toString.
				return HttpUtils.postByJson(url, params[0].toString());
			}

			@Override
			protected void onPostExecute(String result) {
				if (resoloveResult(result, back)) {
					back.onLoaderFinish(null);
				} else {
					back.onLoaderFail();
				}
				ProgressDialogUtils.dismiss();
			}

		}.execute(jsObject);
	}

	/**
	 * Returns true only when SUCC is "0". A null reply or any other code shows a toast and returns
	 * false, and a parse error is logged and returns false.
	 */
	protected boolean resoloveResult(String result, RequestCallBack back) {
		if (result != null) {
			try {
				result = StringUtil.getJsonString(result);
				JSONObject jsonObject = (JSONObject) JSONObject
						.parse(result);
				if(jsonObject != null && StringUtil.getString(jsonObject,"SUCC").equals("0")){
					return true;
				}else{
					String error = StringUtil.getString(jsonObject, "ERROR");
					if (error != null && !error.isEmpty()) {
						ToastUtil.show(context, "" + error);
					} else {
						ToastUtil.show(context, R.string.connect_fail);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			ToastUtil.show(context, R.string.connect_fail);
		}
		return false;
	}

	@Override
	protected void setRequestParams() {
		
	}
}
