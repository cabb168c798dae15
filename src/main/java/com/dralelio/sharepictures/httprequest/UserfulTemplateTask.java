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
import java.util.List;
import java.util.Map;

/**
 * 获取当前用户可用的模板：后台返回可用模板的 TmplIndex 数组，从全部模板中按原顺序选出，
 * 结果为 resultList（ArrayList&lt;TemplateBean&gt;）
 */
public class UserfulTemplateTask extends BaseRequest {
	private Context context;
	private ArrayList allList;
	String url = "http://api.photoshare.example/v1/" + ConstantValue.getusefultemplates;

	public UserfulTemplateTask(Context context, ArrayList allList) {
		this.context = context;
		this.allList = allList;
	}

	@Override
	protected void setRequestParams() {
	}

	public void start(final RequestCallBack back) {
		new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... params) {
				JSONObject object = new JSONObject();
				object.put("TokenUid", params[0]);
				return HttpUtils.postByJson(url, object.toJSONString());
			}

			@Override
			protected void onPostExecute(String result) {
				if (!resoloveResult(result, back)) {
					back.onLoaderFail();
					ProgressDialogUtils.dismiss();
				}
			}
		}.execute(MyPreferencesHelper.getInstance().getStringValue("tokenUid"));
	}

	/**
	 * RESP 为可用模板的 TmplIndex 数组
	 */
	@Override
	protected boolean resoloveResult(String result, RequestCallBack back) {
		if (result == null) {
			ToastUtil.show(context, R.string.net_error);
			return false;
		}
		ArrayList<TemplateBean> resultList = new ArrayList<TemplateBean>();
		try {
			JSONObject object = JSONObject.parseObject(StringUtil
					.getJsonString(result));
			if (!JSONUtil.isInvokeSuccess(object)) {
				String error = StringUtil.getString(object, "ERROR");
				if (error != null && !error.isEmpty()) {
					ToastUtil.show(context, error);
				}
				return false;
			}
			JSONArray array = object.getJSONArray("RESP");
			List<String> usefulIndexes = array == null ? new ArrayList<String>()
					: JSONArray.parseArray(array.toJSONString(), String.class);
			if (allList != null) {
				for (int i = 0; i < allList.size(); i++) {
					TemplateBean template = (TemplateBean) allList.get(i);
					if (template != null
							&& usefulIndexes.contains(template.getTmplIndex())) {
						resultList.add(template);
					}
				}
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
