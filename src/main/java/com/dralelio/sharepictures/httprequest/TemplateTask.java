/*
 * Fetches the template list in an AsyncTask: the stored tokenUid goes out in a JSON POST, and the
 * reply is parsed on the main thread. A null reply, a response not marked as successful, or a
 * parse error calls onLoaderFail and dismisses the progress dialog. On success the templates reach
 * onLoaderFinish as the "resultList" entry of a map.
 */
package com.dralelio.sharepictures.httprequest;

import android.content.Context;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dralelio.frame.util.HttpUtils;
import com.dralelio.frame.util.MyPreferencesHelper;
import com.dralelio.sharepictures.R;
import com.dralelio.sharepictures.bean.TemplateBean;
import com.dralelio.sharepictures.utils.ConstantValue;
import com.dralelio.sharepictures.utils.JSONUtil;
import com.dralelio.sharepictures.utils.ProgressDialogUtils;
import com.dralelio.sharepictures.utils.StringUtil;
import com.dralelio.sharepictures.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 获取全部拼图模板，结果为 resultList（ArrayList&lt;TemplateBean&gt;）
 */
public class TemplateTask extends BaseRequest {
	private Context context;
	String url = "https://api.photoshare.example/v1/" + ConstantValue.gettemplates;

	public TemplateTask(Context context) {
		this.context = context;
	}

	@Override
	protected void setRequestParams() {
	}

	public void start(final RequestCallBack back) {
		// AsyncTask must be created and executed on the main thread; each start builds a new one.
		new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... params) {
				JSONObject object = new JSONObject();
				// The token is read when start runs and arrives here as params[0].
				object.put("TokenUid", params[0]);
				return HttpUtils.postByJson(url, object.toJSONString());
			}

			@Override
			protected void onPostExecute(String result) {
				// Every false result ends in onLoaderFail here, so resoloveResult itself only
				// shows toasts.
				if (!resoloveResult(result, back)) {
					back.onLoaderFail();
					ProgressDialogUtils.dismiss();
				}
			}
		}.execute(MyPreferencesHelper.getInstance().getStringValue("tokenUid"));
	}

	/**
	 * 解析 RESP 中的模板数组，成功时回调 resultList
	 */
	@Override
	protected boolean resoloveResult(String result, RequestCallBack back) {
		if (result == null) {
			ToastUtil.show(context, R.string.net_error);
			return false;
		}
		ArrayList<TemplateBean> resultList;
		try {
			JSONObject object = JSONObject.parseObject(StringUtil
					.getJsonString(result));
			if (!JSONUtil.isInvokeSuccess(object)) {
				String error = StringUtil.getString(object, "ERROR");
				// A failure without ERROR text shows no toast; only onLoaderFail follows.
				if (error != null && !error.isEmpty()) {
					ToastUtil.show(context, error);
				}
				return false;
			}
			resultList = new ArrayList<TemplateBean>();
			JSONArray array = object.getJSONArray("RESP");
			// A missing RESP array still counts as success, with an empty list.
			if (array != null) {
				resultList.addAll(JSONArray.parseArray(array.toJSONString(),
						TemplateBean.class));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("resultList", resultList);
		back.onLoaderFinish(map);
		return true;
	}
}
