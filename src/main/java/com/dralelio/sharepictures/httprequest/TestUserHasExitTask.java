/*
 * Asks the server whether a user name is already registered, posting the constructor's JSON to the
 * same login endpoint that TestLoginTask uses. start does the post off the UI thread, and
 * resoloveResult turns the reply into a yes or no. The callback then gets onLoaderFinish(null) or
 * onLoaderFail, and the progress dialog is dismissed.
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

/*
 * 判断用户名是否被注册
 */
public class TestUserHasExitTask extends BaseRequest {
	private Context context;
	String url;
	private JSONObject jsObject;

	public TestUserHasExitTask(Context context, JSONObject jsObject) {
		this.context = context;
		this.url = "https://api.photoshare.example/v1/" + "user.login.php";
		this.jsObject = jsObject;
	}

	/**
	 * 重写获取数据变量的方法，可以根据不同的请求设置不同的参数
	 */
	@Override
	protected void setRequestParams() {
	}

	public void start(final RequestCallBack callBack) {
		new AsyncTask<JSONObject, Void, String>() {
			protected void onPreExecute() {
				super.onPreExecute();
			};

			@Override
			protected String doInBackground(JSONObject... params) {
				String send = HttpUtils.postByJson(url, params[0].toString());
				return send;
			}

			@Override
			protected void onPostExecute(String result) {
				if (resoloveResult(result, callBack)) {
					ProgressDialogUtils.dismiss();
					callBack.onLoaderFinish(null);

				} else {
					callBack.onLoaderFail();
					ProgressDialogUtils.dismiss();
				}
			}
		}.execute(jsObject);
	}

	/**
	 * 解析服务器返回的数据，SUCC 为 12 表示用户不存在，用户名可用
	 */
	protected boolean resoloveResult(String result, RequestCallBack callBack) {
		// Starts false, so a null reply, a null parse result or an exception all end as failure;
		// only the "12" branch sets it true.
		boolean isSucc = false;

		if (result != null) {
			try {
				JSONObject root;
				root = (JSONObject) JSONObject.parse(StringUtil
						.getJsonString(result));
				String succ = StringUtil.getString(root, "SUCC");
				if (root != null) {

					// This reads the opposite way from the login task: SUCC "12" means no such
					// user, so the name is free. Any other code, such as "0", is reported as
					// already taken.
					if (!succ.equals("12")) {
						isSucc = false;
						ToastUtil.show(context, "用户已存在" + "");

					} else {
						isSucc = true;

					}
				} else {

					ToastUtil.show(context, R.string.op_error);
				}
			} catch (Exception exception) {
				exception.printStackTrace();

			}
		} else {
			ToastUtil.show(context, R.string.op_error);
		}
		return isSucc;

	}
}
