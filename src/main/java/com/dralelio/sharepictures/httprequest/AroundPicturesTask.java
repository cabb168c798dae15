/*
 * Fetches photos near a location. The task posts latitude and longitude, and on a successful reply
 * unpacks the RESP object's SEC0 to SEC3 arrays into lists of MainBean, keyed by section name. The
 * callback receives that map or a failure call; no progress dialog is touched here.
 */
package com.dralelio.sharepictures.httprequest;

import android.os.AsyncTask;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dralelio.frame.util.HttpUtils;
import com.dralelio.sharepictures.bean.MainBean;
import com.dralelio.sharepictures.utils.JSONUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 附近照片
 * 
 * 
 */
public class AroundPicturesTask extends BaseRequest {
	private Double latitude = 0.0;
	private Double longitude = 0.0;

	private static final String url = "https://api.photoshare.example/v1/cmfeed.getbylocate.php";

	public AroundPicturesTask(Double latitude, Double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	protected void setRequestParams() {

	}

	public void start(RequestCallBack requestCallBack) {
		// Latitude goes first and longitude second, matching the indexes doInBackground reads.
		new PostTask(this, requestCallBack).execute(latitude, longitude);
	}

	static class PostTask extends AsyncTask<Double, String, String> {
		final AroundPicturesTask task;

		private final BaseRequest.RequestCallBack requestCallBack;

		PostTask(AroundPicturesTask task,
				BaseRequest.RequestCallBack requestCallBack) {
			super();
			this.task = task;
			this.requestCallBack = requestCallBack;
		}

		protected String doInBackground(Double[] params) {
			Double latitude = params[0];
			Double longitude = params[1];
			JSONObject obj = new JSONObject();
			obj.put("Longitude", longitude);
			obj.put("Latitude", latitude);

			return HttpUtils.postByJson("https://api.photoshare.example/v1/cmfeed.getbylocate.php", obj.toJSONString());
		}

		protected void onPostExecute(String result) {
			JSONObject obj = JSONUtil.parseObject(result);
			if (JSONUtil.isInvokeSuccess(obj)) {
				JSONObject respObj = obj.getJSONObject("RESP");
				// A LinkedHashMap keeps the sections in the SEC0, SEC1, SEC2, SEC3 order in which
				// they are added.
				Map<String, Object> map = new LinkedHashMap<String, Object>();
				parseResult(respObj, map, "SEC0");
				parseResult(respObj, map, "SEC1");
				parseResult(respObj, map, "SEC2");
				parseResult(respObj, map, "SEC3");

				requestCallBack.onLoaderFinish(map);
			} else {
				requestCallBack.onLoaderFail();
			}
		}

		private void parseResult(JSONObject respObj, Map<String, Object> map,
				String section) {
			// Absent sections are skipped, so a reply holding only SEC0 and SEC2 gives a map with
			// just those two keys.
			if (respObj.containsKey(section)) {
				JSONArray sectorArray = respObj.getJSONArray(section);
				// The array is written back to a JSON string so fastjson can bind each element to
				// a MainBean.
				String jsonString = sectorArray.toJSONString();
				List<MainBean> beans = JSONArray.parseArray(jsonString,
						MainBean.class);
				map.put(section, beans);
			}
		}

		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
}
