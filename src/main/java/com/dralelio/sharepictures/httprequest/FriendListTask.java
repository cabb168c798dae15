package com.dralelio.sharepictures.httprequest;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.dralelio.frame.util.MyPreferencesHelper;
import com.dralelio.sharepictures.utils.StringUtil;
import com.dralelio.sharepictures.utils.ToastUtil;

/**
 * 获取朋友列表
 * 
 */
public class FriendListTask extends BaseRequest {
	String url;
	private Context context;
	private JSONObject jsObject;

	public FriendListTask(Context context) {
		this.context = context;
		this.url = "https://api.photoshare.example/v1/" + "friend.getall.php";
		String tokenUid = MyPreferencesHelper.getInstance().getStringValue("tokenUid");
		JSONObject obj = new JSONObject();
		obj.put("TokenUid", tokenUid);
		jsObject = obj;
	}

	@Override
	protected void setRequestParams() {

	}

	public void start(final RequestCallBack requestCallBack) {
		new FriendListTask$1(this, requestCallBack).execute(jsObject);
	}

	protected boolean resoloveResult(String result, RequestCallBack requestCallBack) {
		if (result != null) {
			try {
				String jsonStr = StringUtil.getJsonString(result);
				JSONObject obj = (JSONObject) JSONObject.parse(jsonStr);
				if (obj != null && StringUtil.getString(obj, "SUCC").equals("0")) {
					getFriendsSuccess(obj, requestCallBack);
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

	private void getFriendsSuccess(JSONObject obj, RequestCallBack requestCallBack) {
	}
}
