/*
 * Posts the stored tokenUid to the friend.getall endpoint; the constructor builds a body holding
 * only that value. resoloveResult returns true when SUCC is "0", and otherwise shows the server's
 * ERROR text or a connection-failure message. Only a false result reaches the callback, as
 * onLoaderFail. After either outcome the progress dialog is dismissed.
 */
package com.dralelio.sharepictures.httprequest;

import android.content.Context;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSONObject;
import com.dralelio.frame.util.HttpUtils;
import com.dralelio.frame.util.MyPreferencesHelper;
import com.dralelio.sharepictures.R;
import com.dralelio.sharepictures.utils.ProgressDialogUtils;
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
		// The token is read at construction, so the body is fixed before start is called.
		String tokenUid = MyPreferencesHelper.getInstance().getStringValue("tokenUid");
		JSONObject obj = new JSONObject();
		obj.put("TokenUid", tokenUid);
		jsObject = obj;
	}

	@Override
	protected void setRequestParams() {

	}

	public void start(final RequestCallBack requestCallBack) {
		new PostTask(this, requestCallBack).execute(jsObject);
	}

	protected boolean resoloveResult(String result, RequestCallBack requestCallBack) {
		if (result != null) {
			try {
				String jsonStr = StringUtil.getJsonString(result);
				JSONObject obj = (JSONObject) JSONObject.parse(jsonStr);
				if (obj != null && StringUtil.getString(obj, "SUCC").equals("0")) {
					// The parsed reply goes only to getFriendsSuccess; nothing from it reaches the
					// callback's data map.
					getFriendsSuccess(obj, requestCallBack);
					return true;
				} else {
					String error = StringUtil.getString(obj, "ERROR");
					if (error != null && !error.isEmpty()) {
						ToastUtil.show(context, error + "");
					} else {
						ToastUtil.show(context, R.string.connect_fail);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// A null reply shows connect_fail and returns false.
			ToastUtil.show(context, R.string.connect_fail);
		}
		return false;
	}

	private void getFriendsSuccess(JSONObject obj, RequestCallBack requestCallBack) {
	}

	static class PostTask extends AsyncTask<JSONObject, String, String>
	{
	  final FriendListTask task;

	  private final BaseRequest.RequestCallBack requestCallBack;

	  PostTask(FriendListTask friendListTask, BaseRequest.RequestCallBack requestCallBack)
	  {
	    super();
	    this.task = friendListTask;
	    this.requestCallBack = requestCallBack;
	  }

	  protected String doInBackground(JSONObject[] params)
	  {
	    return HttpUtils.postByJson(this.task.url, params[0].toString());
	  }

	  protected void onPostExecute(String result)
	  {
	    // onLoaderFinish is not called here, so a caller learns of success only by not receiving
	    // onLoaderFail.
	    if (!this.task.resoloveResult(result, this.requestCallBack))
	      this.requestCallBack.onLoaderFail();

	    ProgressDialogUtils.dismiss();
      
	  }

	  protected void onPreExecute()
	  {
	    super.onPreExecute();
	  }
	}
}
