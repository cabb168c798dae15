/*
 * Uploads a profile head image as a form post and reports the result through a RequestCallBack.
 * The constructor keeps a JSON object whose "map" entry holds the form fields. On the background
 * thread, start reads the stored tokenUid preference, adds it as the Name query parameter, and
 * passes the map to UploadUtil.formUpload. resoloveResult treats SUCC "0" as success and otherwise
 * toasts the server's ERROR text or a generic error.
 */
package com.dralelio.sharepictures.httprequest;

import android.content.Context;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSONObject;
import com.dralelio.frame.util.MyPreferencesHelper;
import com.dralelio.sharepictures.R;
import com.dralelio.sharepictures.utils.ProgressDialogUtils;
import com.dralelio.sharepictures.utils.StringUtil;
import com.dralelio.sharepictures.utils.ToastUtil;
import com.dralelio.sharepictures.utils.UploadUtil;

import java.util.HashMap;

public class UploadHeadTask extends BaseRequest {
	private Context context;
	private JSONObject jsObject;

	public UploadHeadTask(Context context, String url, JSONObject jsObject) {
		this.context = context;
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
				// The preference is read when the upload runs, not when the task is built.
				String tokenUid = MyPreferencesHelper.getInstance()
						.getStringValue("tokenUid");
				String url = "https://api.photoshare.example/v1/" + "user.uploadhead.php"
						+ "?Name=" + tokenUid;
			
				// The "map" entry is cast to HashMap here, so any other type throws
				// ClassCastException in doInBackground.
				String result = UploadUtil.formUpload(url, null,
						(HashMap) params[0].get("map"));
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				if (resoloveResult(result, callBack)) {
					callBack.onLoaderFinish(null);

				} else {
					callBack.onLoaderFail();

				}
				// The dialog is dismissed after either callback, so it closes on both outcomes.
				ProgressDialogUtils.dismiss();

			}
		}.execute(jsObject);
	}

	/**
	 * 解析服务器返回的数据，SUCC 为 0 表示上传成功
	 */
	protected boolean resoloveResult(String result, RequestCallBack callBack) {
		if (result != null) {
			try {
				JSONObject root;
				root = (JSONObject) JSONObject.parse(StringUtil
						.getJsonString(result));
				if (root != null) {
					String succ = StringUtil.getString(root, "SUCC");
					if (succ.equals("0")) {
						return true;
					}
				}
				// Reached for a non-"0" SUCC or a null root; a non-empty ERROR is shown as it
				// stands.
				String error = StringUtil.getString(root, "ERROR");
				if (error == null || error.isEmpty()) {
					ToastUtil.show(context, R.string.op_error);
				} else {
					ToastUtil.show(context, error + "");
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		} else {
			ToastUtil.show(context, R.string.op_error);
		}
		return false;
	}
}
