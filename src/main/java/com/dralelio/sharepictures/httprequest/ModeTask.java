/*
 * Posts a JSON body to a caller-supplied url in the background and checks whether the reply
 * carries SUCC "0". start drives the AsyncTask, and onPostExecute passes the reply to
 * resoloveResult. When the request did not succeed, that method shows the server's ERROR text or a
 * generic connect_fail toast.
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

public class ModeTask extends BaseRequest {

	private Context context;
	String url;
	private JSONObject jsObject;

	public ModeTask(Context context, String url, JSONObject jsObject) {
		this.context = context;
		this.url = url;
		this.jsObject = jsObject;
	}

	private void registerSuccess(JSONObject jsObject, RequestCallBack back) {

	}

	@Override
	protected void setRequestParams() {

	}

	public void start(final RequestCallBack back) {
		// 耗时操作放在子线程中进行
		AsyncTask<JSONObject, Void, String> task = new AsyncTask<JSONObject, Void, String>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(JSONObject... params) {
				String result = HttpUtils.postByJson(url, params[0].toString());
				return result;
			}

			/**
			 * 修改UI
			 */
			protected void onPostExecute(String result) {
				// Only a false result reaches the callback, as onLoaderFail. On success neither
				// callback method is invoked here, and only the dialog is dismissed.
				if (!resoloveResult(result, back)) {
					back.onLoaderFail();
				}
				ProgressDialogUtils.dismiss();
			};
		};
		task.execute(jsObject); // 类型Params[]
	}

	@Override
	protected boolean resoloveResult(String result, RequestCallBack back) {
		if (result != null) {
			try {
				JSONObject jsObject = (JSONObject) JSONObject
						.parse(StringUtil.getJsonString(result));
				// Success requires a parsed object whose SUCC is "0". Anything else, including a
				// reply with no ERROR, ends in a toast and a false result.
				if (jsObject != null
						&& StringUtil.getString(jsObject, "SUCC").equals("0")) {
					registerSuccess(jsObject, back);
					return true;
				} else {
					String ERROR = StringUtil.getString(jsObject, "ERROR");
					if (ERROR != null && !ERROR.isEmpty()) {
						ToastUtil.show(context, ERROR);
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

}
