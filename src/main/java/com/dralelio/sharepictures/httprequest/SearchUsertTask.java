/*
 * Looks up a user by Uid. start posts a JSON body holding the Uid in the background. On the main
 * thread, a reply that JSONUtil.isInvokeSuccess accepts is mapped onto a UserToken and handed to
 * the callback under the key "result". Any other reply calls onLoaderFail with no toast, and the
 * progress dialog is dismissed either way.
 */
package com.dralelio.sharepictures.httprequest;

import android.os.AsyncTask;

import com.alibaba.fastjson.JSONObject;
import com.dralelio.frame.util.HttpUtils;
import com.dralelio.sharepictures.bean.UserToken;
import com.dralelio.sharepictures.utils.JSONUtil;
import com.dralelio.sharepictures.utils.ProgressDialogUtils;

import java.util.HashMap;
import java.util.Map;

public class SearchUsertTask extends BaseRequest{

	String url = "https://api.picshare.example/v1/user.findtuid.php";
	private String uid;
	public SearchUsertTask(String uid){
		this.uid = uid;
	}
	@Override
	protected void setRequestParams() {
		
	}

	public void start(final RequestCallBack back) {
		// The uid passed to execute arrives as params[0].
		new AsyncTask<String, Void, String>(){

			@Override
			protected String doInBackground(String... params) {
				JSONObject param = new JSONObject();
				param.put("Uid", params[0]);
				return HttpUtils.postByJson(url, param.toJSONString());
			}
			
			@Override
			protected void onPostExecute(String result) {
				JSONObject json = JSONUtil.parseObject(result);
				if(JSONUtil.isInvokeSuccess(json)){
					// The whole reply is serialized again and bound to UserToken, so its fields
					// come from the top level of the reply, not from RESP.
					UserToken token = JSONObject.parseObject(json.toJSONString(), UserToken.class);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("result", token);
					back.onLoaderFinish(map);
				}else{
					back.onLoaderFail();
				}
				ProgressDialogUtils.dismiss();
			}
			
		}.execute(uid);
	}

}
