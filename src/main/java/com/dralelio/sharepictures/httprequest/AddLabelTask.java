package com.dralelio.sharepictures.httprequest;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.dralelio.sharepictures.utils.StringUtil;
import com.dralelio.sharepictures.utils.ToastUtil;

/**
 * 添加标签
 * 
 */
public class AddLabelTask extends BaseRequest {
	String url;
	private Context context;
	private JSONObject jsObject;

	public AddLabelTask(Context context, String url, JSONObject jsObject) {
		this.context = context;
		this.url = url;
		this.jsObject = jsObject;
	}

	@Override
	protected void setRequestParams() {

	}

	public void start(final RequestCallBack requestCallBack) {
		new AddLabelTask$1(this, requestCallBack).execute(jsObject);
	}

	protected boolean resoloveResult(String result, RequestCallBack requestCallBack) {
		if (result != null) {
			try {
				String jsonStr = StringUtil.getJsonString(result);
				JSONObject obj = (JSONObject) JSONObject.parse(jsonStr);
				String succ = StringUtil.getString(obj, "SUCC");
				if (obj != null && succ.equals("0")) {
					addLabelSuccess(obj, requestCallBack);
					return true;
				} else {
					String error = StringUtil.getString(obj, "ERROR");
					ToastUtil.show(context, error);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			ToastUtil.show(context, 2131099694);
		}
		return false;
	}

	private void addLabelSuccess(JSONObject obj, RequestCallBack requestCallBack) {
		ToastUtil.show(context, 2131099737);
	}
}
