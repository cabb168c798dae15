/*
 * Loads one page of the user's messages. start builds a JSON body from the token, index and page
 * size held in the fields, then posts it off the UI thread. On return, JSONUtil.isInvokeSuccess
 * checks the reply. On success, the "RESP" array becomes a list of MessageBean handed to
 * onLoaderFinish under the key "result". An empty reply, a failed check or an exception leads to
 * onLoaderFail, and the progress dialog is dismissed afterwards.
 */
package com.dralelio.sharepictures.httprequest;

import android.os.AsyncTask;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dralelio.frame.util.HttpUtils;
import com.dralelio.sharepictures.bean.MessageBean;
import com.dralelio.sharepictures.utils.JSONUtil;
import com.dralelio.sharepictures.utils.ProgressDialogUtils;

import java.util.HashMap;

/**
 * 消息列表
 */
public class UserMessageTask extends BaseRequest {
	String tokenUid;
	int page;
	int pageNum;
	String url = "https://api.photoshare.example/v1/msg.getbytuid.php";

	public UserMessageTask(String tokenUid, int page, int pageNum) {
		this.tokenUid = tokenUid;
		this.page = page;
		this.pageNum = pageNum;
	}

	/**
	 * 重写获取数据变量的方法，可以根据不同的请求设置不同的参数
	 */

	@Override
	protected void setRequestParams() {

	}

	public void start(final RequestCallBack callBack) {
		new AsyncTask<String, Void, String>() {
			protected void onPreExecute() {
				super.onPreExecute();
			};

			@Override
			protected String doInBackground(String... params) {

				JSONObject object = new JSONObject();
				object.put("TokenUid", tokenUid);
				// page is sent as FromIndex and pageNum as PageNum.
				object.put("FromIndex", page);
				object.put("PageNum", pageNum);
				String send = HttpUtils.postByJson(url, object.toJSONString());
				return send;
			}

			@Override
			protected void onPostExecute(String result) {
				try {
					if (result != null && !result.equals("")) {
						JSONObject object = JSONObject.parseObject(result);
						if (JSONUtil.isInvokeSuccess(object)) {
							JSONArray array = object.getJSONArray("RESP");
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("result", JSONArray.parseArray(
									array.toJSONString(), MessageBean.class));
							// The inner try keeps an exception from the caller's callback out of
							// the outer catch, which would also call onLoaderFail after
							// onLoaderFinish.
							try {
								callBack.onLoaderFinish(map);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							callBack.onLoaderFail();
						}
						ProgressDialogUtils.dismiss();
					} else {
						callBack.onLoaderFail();
						ProgressDialogUtils.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
					callBack.onLoaderFail();
					ProgressDialogUtils.dismiss();
				}
			}
		}.execute(tokenUid);
	}
}
