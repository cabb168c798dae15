package com.dralelio.sharepictures.httprequest;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.dralelio.sharepictures.utils.StringUtil;
import com.dralelio.sharepictures.utils.ToastUtil;

/**
 * 删除照片
 * 
 */
public class DeletePhotoTask extends BaseRequest {
	String url;
	private Context context;
	private JSONObject jsObject;

	public DeletePhotoTask(Context context, JSONObject jsObject) {
		this.context = context;
		this.url = "https://api.photoshare.example/v1/" + "cmfeed.invisible.php";
		this.jsObject = jsObject;
	}

	@Override
	protected void setRequestParams() {

	}

	public void start(final RequestCallBack requestCallBack) {
		new DeletePhotoTask$1(this, requestCallBack).execute(jsObject);
	}

	protected boolean resoloveResult(String result, RequestCallBack requestCallBack) {
		if (result != null) {
			try {
				String jsonStr = StringUtil.getJsonString(result);
				JSONObject obj = (JSONObject) JSONObject.parse(jsonStr);
				if (obj != null && StringUtil.getString(obj, "SUCC").equals("0")) {
					return true;
				} else {
					String error = StringUtil.getString(obj, "ERROR");
					if (error != null && !error.isEmpty()) {
						ToastUtil.show(context, error + "");
					} else {
						ToastUtil.show(context, 2131099695);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			ToastUtil.show(context, 2131099695);
		}
		return false;
	}
}
