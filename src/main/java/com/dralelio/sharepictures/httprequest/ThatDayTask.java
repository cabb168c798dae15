/*
 * Fetches the "that day" photos from the server and hands them to a RequestCallBack. start first
 * fills in TokenUid through setRequestParams, then posts params as JSON on a background thread.
 * resoloveResult runs on the main thread: on success it calls onLoaderFinish with a map holding
 * "dataList" and returns true; otherwise it returns false and start calls onLoaderFail. The
 * progress dialog is dismissed after either outcome.
 */
package com.dralelio.sharepictures.httprequest;

import android.content.Context;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dralelio.frame.util.HttpUtils;
import com.dralelio.frame.util.MyPreferencesHelper;
import com.dralelio.sharepictures.R;
import com.dralelio.sharepictures.bean.MainBean;
import com.dralelio.sharepictures.utils.ConstantValue;
import com.dralelio.sharepictures.utils.JSONUtil;
import com.dralelio.sharepictures.utils.ProgressDialogUtils;
import com.dralelio.sharepictures.utils.StringUtil;
import com.dralelio.sharepictures.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 那年今日：往年今天的照片，一页（最多 20 条），结果为 dataList（List&lt;MainBean&gt;）
 */
public class ThatDayTask extends BaseRequest {
	private Context context;
	private JSONObject params;
	/**
	 * The endpoint is a fixed base joined with ConstantValue.getthatday, built once per instance.
	 */
	String url = "https://api.photoshare.example/v1/" + ConstantValue.getthatday;

	/**
	 * @param params
	 *            Today（yyyy-MM-dd）和 FromIndex；未带 TokenUid 时补上当前用户
	 */
	public ThatDayTask(Context context, JSONObject params) {
		this.context = context;
		this.params = params;
	}

	@Override
	protected void setRequestParams() {
		// Adds the stored tokenUid only when the caller left TokenUid out, so an explicit value
		// wins; the caller's own JSONObject is changed.
		if (!params.containsKey("TokenUid")) {
			params.put("TokenUid", MyPreferencesHelper.getInstance()
					.getStringValue("tokenUid"));
		}
	}

	public void start(final RequestCallBack back) {
		setRequestParams();
		new AsyncTask<JSONObject, Void, String>() {

			@Override
			protected String doInBackground(JSONObject... params) {
				// params[0] is the object passed to execute, which setRequestParams has already
				// completed.
				return HttpUtils.postByJson(url, params[0].toJSONString());
			}

			@Override
			protected void onPostExecute(String result) {
				// A true result means onLoaderFinish has already run inside resoloveResult, so
				// only the false path needs a callback here.
				if (!resoloveResult(result, back)) {
					back.onLoaderFail();
				}
				ProgressDialogUtils.dismiss();
			}
		}.execute(params);
	}

	/**
	 * RESP 为照片（MainBean）数组
	 */
	@Override
	protected boolean resoloveResult(String result, RequestCallBack back) {
		// A null body means the HTTP call returned nothing; the network-error toast is shown and
		// start reports failure.
		if (result == null) {
			ToastUtil.show(context, R.string.net_error);
			return false;
		}
		List<MainBean> dataList = new ArrayList<MainBean>();
		try {
			JSONObject object = JSONObject.parseObject(StringUtil
					.getJsonString(result));
			// When the call fails, the server's ERROR text is shown only if it is non-empty; the
			// request fails either way.
			if (!JSONUtil.isInvokeSuccess(object)) {
				String error = StringUtil.getString(object, "ERROR");
				if (error != null && !error.isEmpty()) {
					ToastUtil.show(context, error);
				}
				return false;
			}
			JSONArray array = object.getJSONArray("RESP");
			// A missing RESP array is not an error: the callback gets an empty dataList.
			if (array != null) {
				dataList.addAll(JSONArray.parseArray(array.toJSONString(),
						MainBean.class));
			}
		} catch (Exception e) {
			// Any parse or MainBean mapping failure is reported to start as a failure.
			e.printStackTrace();
			return false;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("dataList", dataList);
		back.onLoaderFinish(map);
		return true;
	}
}
