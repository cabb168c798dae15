/*
 * Uploads a new feed entry. start hands the AddFeedTaskBean to a fresh AsyncTask. Its background
 * step packs the tags, photo-name list, owner uid, privacy level and location into one JSON body
 * and posts it. Back on the UI thread the reply is checked, and the callback gets either a map
 * with result set to 1 or a failure call. The shared progress dialog is dismissed on every path.
 */
package com.dralelio.sharepictures.httprequest;

import android.os.AsyncTask;

import com.alibaba.fastjson.JSONObject;
import com.dralelio.frame.util.HttpUtils;
import com.dralelio.frame.util.StringUtil;
import com.dralelio.sharepictures.bean.AddFeedTaskBean;
import com.dralelio.sharepictures.bean.PhotoBean;
import com.dralelio.sharepictures.utils.JSONUtil;
import com.dralelio.sharepictures.utils.ProgressDialogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 传照片接口
 * 
 */
public class AddFeedTask extends BaseRequest {
	private static final String url = "https://api.photoshare.example/v1/cmfeed.add.php";
	private AddFeedTaskBean bean;

	public AddFeedTask(AddFeedTaskBean bean) {
		this.bean = bean;
	}

	@Override
	protected void setRequestParams() {

	}

	public void start(final RequestCallBack requestCallBack) {
		// Each call creates a new PostTask, since an AsyncTask instance can be executed only once;
		// the bean travels as the sole execute argument, read back as beans[0].
		new PostTask(this, requestCallBack).execute(bean);
	}

	static class PostTask extends AsyncTask<AddFeedTaskBean, String, String> {
		final AddFeedTask task;

		private final BaseRequest.RequestCallBack requestCallBack;
	

		PostTask(AddFeedTask addFeedTask, BaseRequest.RequestCallBack requestCallBack)
		{
			super();
			task = addFeedTask;
			this.requestCallBack = requestCallBack;
		
		
		}


		protected String doInBackground(AddFeedTaskBean[] beans) {
			AddFeedTaskBean bean = beans[0];
			 JSONObject obj = new JSONObject();
			 obj.put("Tag1", bean.getTag1());

			 // Tag1 is always put, while Tag2 and Tag3 are put only when they are non-null.
			 if (bean.getTag2() != null) {
			 obj.put("Tag2", bean.getTag2());
			 }

			 if (bean.getTag3() != null) {
			 obj.put("Tag3", bean.getTag3());
			 }

			 obj.put("NidList", getNidList(bean.getPhotoList()));
			 obj.put("BelongToTUid", bean.getBelongToTUid());
			 obj.put("PrivateLv", bean.getPrivateLv());
			 obj.put("Longitude", bean.getLongitude());
			 obj.put("Latitude", bean.getLatitude());
			 obj.put("ReverseGeo", bean.getReverseGeo());

			 return HttpUtils.postByJson("https://api.photoshare.example/v1/cmfeed.add.php", JSONUtil.getChineseJsonString(obj));//post
		}

		// 照片名去掉扩展名后以逗号连接
		private String getNidList(List<PhotoBean> photoList) {
			StringBuffer strBuffer = new StringBuffer();
			for (int n = 0;n < photoList.size(); ++n) {
				String str = photoList.get(n).getPhotoName();
				// Keeps the text before the first dot, so "a.jpg" and "b.v2.png" give "a,b,"
				// before the trailing comma is removed; a name with no dot makes indexOf return -1
				// and substring throw.
				strBuffer.append(str.substring(0, str.indexOf(".")));
				strBuffer.append(",");
			}
			return StringUtil.removeLastCharacter(strBuffer.toString(), ",");
		}

		protected void onPostExecute(String result) {
			// Parse errors and exceptions thrown by onLoaderFinish both land in the catch, so a
			// throwing success callback is followed by onLoaderFail.
			try {
				 JSONObject obj = JSONObject.parseObject(result);
				 if (JSONUtil.isInvokeSuccess(obj))  {
					 Map<String, Object> map = new HashMap<String, Object>();
					 map.put("result", 1);
					 requestCallBack.onLoaderFinish(map);
				 }else  {
					 requestCallBack.onLoaderFail();
				 }
				ProgressDialogUtils.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
				requestCallBack.onLoaderFail();
				ProgressDialogUtils.dismiss();
			}

		}

		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
}
