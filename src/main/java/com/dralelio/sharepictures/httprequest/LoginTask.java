/*
 * Sends a login request as JSON on a background thread and, back on the UI thread, turns the
 * server reply into either a stored session or an on-screen error. start posts jsObject to url,
 * and onPostExecute hands the reply to resoloveResult. On SUCC "0", resoloveResult calls
 * loginSuccess, which saves TokenUid, SearchDidGuide and IsProfiled in MyPreferencesHelper and
 * passes them to the callback. Any other outcome ends in onLoaderFail, and the progress dialog is
 * dismissed after the callback in every case.
 */
package com.dralelio.sharepictures.httprequest;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.dralelio.frame.util.HttpUtils;
import com.dralelio.frame.util.MyPreferencesHelper;
import com.dralelio.sharepictures.R;
import com.dralelio.sharepictures.ui.VerifyMailActivity;
import com.dralelio.sharepictures.utils.ProgressDialogUtils;
import com.dralelio.sharepictures.utils.StringUtil;
import com.dralelio.sharepictures.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class LoginTask extends BaseRequest {

	private Context context;
	String url;
	private JSONObject jsObject;

	public LoginTask(Context context, String url, JSONObject jsObject) {
		this.context = context;
		this.url = url;
		this.jsObject = jsObject;
	}

	/**
	 * 登录成功: 保存 TokenUid 等信息并回调
	 * 
	 * @param jsObject
	 * @param back
	 */
	private void loginSuccess(JSONObject jsObject, RequestCallBack back) {
		// Nothing is saved and onLoaderFinish is not called unless TokenUid is non-empty; the
		// other two values are stored only alongside it.
		String tokenUid = StringUtil.getString(jsObject, "TokenUid");
		String searchDidGuide = StringUtil
				.getString(jsObject, "SearchDidGuide");
		String isProfiled = StringUtil.getString(jsObject, "IsProfiled");
		if (tokenUid != null && !tokenUid.isEmpty()) {
			MyPreferencesHelper.getInstance().setUpString("tokenUid", tokenUid);
			MyPreferencesHelper.getInstance().setUpString("searchDidGuide",
					searchDidGuide);
			MyPreferencesHelper.getInstance().setUpString("isProfiled",
					isProfiled);
			Map<String, Object> result = new HashMap<String, Object>();
			result.put("tokenUid", tokenUid);// 保存tokenUid
			result.put("searchDidGuide", searchDidGuide);// 是否要提示
			result.put("isProfiled", isProfiled);// 是否已完善资料
			back.onLoaderFinish(result);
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
				// A false result covers a null reply, a body that fails to parse and every SUCC
				// other than "0". resoloveResult has already shown any toast, so this line only
				// notifies the caller.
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
				String SUCC = StringUtil.getString(jsObject, "SUCC");
				// Example: {"SUCC":"11","ERROR":"..."} skips this branch. The server text is
				// replaced with the fixed wrong-password message below, shown as a toast, and the
				// method returns false. The three codes are remapped only when the server sent a
				// non-empty ERROR.
				if (jsObject != null && SUCC.equals("0")) {
					loginSuccess(jsObject, back);
					return true;
				} else {
					String ERROR = StringUtil.getString(jsObject, "ERROR");
					if (ERROR != null && !ERROR.isEmpty()) {
						if (SUCC.equals("12")) {
							ERROR = "用户不存在";
						}else if(SUCC.equals("11")){
							ERROR = "密码不正确,请重新输入密码";
						}
						else if(SUCC.equals("10")){
							ERROR = "用户未激活";
						}
						ToastUtil.show(context, ERROR);
					} else {
						ToastUtil.show(context, R.string.connect_fail);
					}
					// Code "10", the not-activated case, also opens VerifyMailActivity whether or
					// not ERROR was present. The method still returns false, so onLoaderFail fires
					// as well.
					if (SUCC.equals("10")) { 
						// 进入验证成功界面
						Intent intent = new Intent(context,
								VerifyMailActivity.class);
						context.startActivity(intent);
					}
				}
			} catch (Exception e) { 
				// Parse or cast failures end here without a toast and fall through to return
				// false.
				e.printStackTrace();
			}
		} else {
			ToastUtil.show(context, "登录失败");
		}
		return false;
	}

}
