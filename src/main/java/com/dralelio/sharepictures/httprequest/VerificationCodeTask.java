/*
 * Requests a verification code from the address given to the constructor. start posts the stored
 * JSON off the UI thread. resoloveResult then shows a success toast and returns true when SUCC is
 * "0"; otherwise it shows a failure toast, or a network error toast when no reply came back. The
 * callback gets onLoaderFinish(null) or onLoaderFail, and the progress dialog is dismissed after
 * either.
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
 * 获取验证码
 */
public class VerificationCodeTask extends BaseRequest {
	private Context context;
	String url;
	private JSONObject jsonObject;

	public VerificationCodeTask(Context context, String url,
			JSONObject jsonObject) {
		this.context = context;
		this.url = url;
		this.jsonObject = jsonObject;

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

					callBack.onLoaderFinish(null);

				} else {
					callBack.onLoaderFail();

				}
				ProgressDialogUtils.dismiss();
			}
		}.execute(jsonObject);
	}

	/**
	 * 解析服务器返回的数据，SUCC 为 0 表示获取成功
	 */
	protected boolean resoloveResult(String result, RequestCallBack callBack) {

		if (result != null) {
			try {
				JSONObject root;
				root = (JSONObject) JSONObject.parse(StringUtil
						.getJsonString(result));
				// A null root skips the SUCC lookup through short-circuit evaluation and drops to
				// the failure toast below.
				if (root != null && StringUtil.getString(root, "SUCC").equals("0")) {
					ToastUtil.show(context, R.string.get_code_success);
					// This runs before true is returned, so anything it does happens before the
					// callback's onLoaderFinish.
					getCodeSuccess(root);
					return true;
				}
				ToastUtil.show(context, R.string.get_veritycode_fail);
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		} else {
			// A null reply from postByJson is reported as a network error rather than a failed
			// request.
			ToastUtil.show(context, R.string.net_error);
		}
		return false;
	}

	/**
	 * 请求完成验证码后执行的方法
	 */
	private void getCodeSuccess(JSONObject object) {

	}
}
