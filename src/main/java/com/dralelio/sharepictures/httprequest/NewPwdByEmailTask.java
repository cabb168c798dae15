/*
 * Submits a JSON request to a fixed endpoint on a background thread and reports the outcome with a
 * toast and a callback. resoloveResult decides success from SUCC "0". onPostExecute then calls
 * onLoaderFinish(null) or onLoaderFail and always dismisses the progress dialog.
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

public class NewPwdByEmailTask extends BaseRequest {

	private Context context;
	private JSONObject jsonObject;

	public NewPwdByEmailTask(Context context, JSONObject jsonObject) {
		this.context = context;
		this.jsonObject = jsonObject;
	}

	/**
	 * 服务器返回 { "SUCC": "0"}
	 * 
	 * @param jsonObject
	 */
	private void getCodeSuccess(JSONObject jsonObject) {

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
				// The endpoint is built from a fixed base address and script name, which is why
				// the constructor takes no url.
				String url = "https://api.photoshare.example/v1/".concat("user.newpsmail.php");
				String result = HttpUtils.postByJson(url, params[0].toString());
				return result;
			}

			/**
			 * 修改UI
			 */
			protected void onPostExecute(String result) {
				if(resoloveResult(result, back)){
					back.onLoaderFinish(null);
				}else{
					back.onLoaderFail();
				}
				ProgressDialogUtils.dismiss();
			};
		};
		task.execute(jsonObject); // 类型Params[]
	}

	@Override
	protected boolean resoloveResult(String result, RequestCallBack back) {
		if (result != null) {
			try {
				JSONObject jsObject = (JSONObject) JSONObject
						.parse(StringUtil.getJsonString(result));
				// Any non-"0" reply shows the fixed get_code_fail message and ignores the server's
				// ERROR field. A null reply shows register_fail instead, and a parse error shows
				// nothing before returning false.
				if (jsObject != null && StringUtil.getString(jsObject, "SUCC").equals("0")) {
					// 提交成功
					ToastUtil.show(context, R.string.new_pwd_email_suss);
					getCodeSuccess(jsObject);
					return true;
				} else {
					ToastUtil.show(context, R.string.get_code_fail);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			ToastUtil.show(context, R.string.register_fail);
		}
		return false;
	}
}
