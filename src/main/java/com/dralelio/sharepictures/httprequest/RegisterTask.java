/*
 * Sends a registration request as JSON in the background. On SUCC "0" it saves the returned
 * TokenUid in MyPreferencesHelper before the callback's onLoaderFinish(null) runs. A failure shows
 * the server's ERROR, one of two remapped messages for known codes, connect_fail or register_fail,
 * and then onLoaderFail runs. The progress dialog is dismissed after either callback.
 */
package com.dralelio.sharepictures.httprequest;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.dralelio.frame.util.HttpUtils;
import com.dralelio.frame.util.MyPreferencesHelper;
import com.dralelio.sharepictures.R;
import com.dralelio.sharepictures.utils.ProgressDialogUtils;
import com.dralelio.sharepictures.utils.StringUtil;
import com.dralelio.sharepictures.utils.ToastUtil;

public class RegisterTask extends BaseRequest {

	private Context context;
	String url;
	private String emailUrl;
	private JSONObject jsObject;

	public RegisterTask(Context context, String url, JSONObject jsObject) {
		this.context = context;
		this.url = url;
		this.jsObject = jsObject;
		emailUrl = "https://api.photoshare.example/v1/".concat("user.sendvermail.php");
	}

	/**
	 * 注册成功: 保存服务器返回的 TokenUid
	 * 
	 * @param jsObject
	 */
	private void registerSuccess(JSONObject jsObject) {
		// 保存 TokenUid
		String tokenUid = StringUtil.getString(jsObject, "TokenUid");
		// Registration still counts as success when TokenUid is missing or empty. Nothing is
		// written then, so any earlier saved value stays.
		if (tokenUid != null && !tokenUid.isEmpty()) {
			MyPreferencesHelper.getInstance().setUpString("tokenUid", tokenUid);
			Log.i("tokenUid", tokenUid);
		}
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
				// resoloveResult has already stored the token and shown any toast, so the callback
				// only reports the outcome.
				if (resoloveResult(result, back)) {
					back.onLoaderFinish(null);
				} else {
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
				if (jsObject != null
						&& StringUtil.getString(jsObject, "SUCC").equals("0")) {
					registerSuccess(jsObject);
					return true;
				} else {
					String ERROR = StringUtil.getString(jsObject, "ERROR");
					if (ERROR != null && !ERROR.isEmpty()) {
						// SUCC is read only inside this branch. Codes "2" and "11" replace the
						// server text with fixed prompts: for example, {"SUCC":"11","ERROR":"..."}
						// shows the already-registered message and returns false. Other codes show
						// ERROR as sent.
						String SUCC = StringUtil.getString(jsObject, "SUCC");
						if (SUCC.equals("2")) {
							ERROR = "请输入密码";
						}else if(SUCC.equals("11")){
							ERROR = "用户已经存在,请登录";
						}
						ToastUtil.show(context, ERROR);
					} else {
						ToastUtil.show(context, R.string.connect_fail);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// A null reply uses register_fail rather than connect_fail.
			ToastUtil.show(context, R.string.register_fail);
		}
		return false;
	}

}
