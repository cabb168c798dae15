/*
 * Fetches the default tags and the current user's tags, then stores both in one local UserTags row
 * keyed by the stored tokenUid. doInBackground makes two POSTs in sequence, first to the defaults
 * endpoint and then to the caller's url with the caller's JSON, and packs the two parsed replies
 * into an array in that order. resoloveResult relies on that order. Each part is stored only when
 * its reply has SUCC "0"; a failed part shows a toast while the other part is still stored.
 */
package com.dralelio.sharepictures.httprequest;

import android.content.Context;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dralelio.frame.util.HttpUtils;
import com.dralelio.frame.util.MyPreferencesHelper;
import com.dralelio.sharepictures.R;
import com.dralelio.sharepictures.bean.UserTags;
import com.dralelio.sharepictures.dao.UserTagsDao;
import com.dralelio.sharepictures.utils.ProgressDialogUtils;
import com.dralelio.sharepictures.utils.StringUtil;
import com.dralelio.sharepictures.utils.ToastUtil;

/**
 * 获取默认标签及用户标签
 */
public class LabelTask extends BaseRequest {
	private Context context;
	String url;
	private JSONObject jsObject;

	public LabelTask(Context context, String url, JSONObject jsObject) {
		this.context = context;
		this.url = url;
		this.jsObject = jsObject;
	}

	/**
	 * Appends each non-empty "Tag" value in RESP to label with a trailing comma, then drops the
	 * final comma. Example: label "" and RESP [{Tag:"a"},{Tag:""},{Tag:"b"}] give "a,b". A missing
	 * RESP gives "", and an element that fails to read is logged and skipped.
	 */
	private String getDefautTags(JSONObject o, String label) {
		JSONArray json = (JSONArray) o.get("RESP");
		if (json != null) {
			for (int i = 0; i < json.size(); i++) {
				try {
					JSONObject tagNodejs = (JSONObject) json.get(i);
					String newtag = tagNodejs.getString("Tag");
					if (!newtag.isEmpty()) {
						label += (newtag + ",");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if(label!=null){
				if(label.endsWith(",")){
					label = label.substring(0, label.length() - 1);
				}
			}
			
		} else {
			label = "";
		}
		return label;
	}

	/**
	 * Type 0 builds the defaults string from RESP, and type 1 returns TagList unchanged. Any other
	 * type, or an exception, returns "". back is not used.
	 */
	private String getLabelSuccess(int type, JSONObject o,
			RequestCallBack back) {
		System.out.println("1");
		String tags = "";
		switch (type) {
		case 0:
			try {

				tags = getDefautTags(o, tags);

			} catch (Exception ex) {
				ex.printStackTrace();
			}
			break;
		case 1:

			try {

				tags = o.getString("TagList");

			} catch (Exception ex) {
				ex.printStackTrace();
			}

			break;
		}
		return tags;
	}

	protected boolean resoloveResult(String result, RequestCallBack back) {
		if (result != null) {
			try {
				JSONArray o = (JSONArray) JSONArray.parse(result);
				String defaultTag = null;
				// Each reply is checked on its own, so a failed default-tag reply does not stop
				// the user tags from being stored.
				if (o.size() > 0) {
					JSONObject defData = o.getJSONObject(0);
					if (defData != null && StringUtil.getString(defData, "SUCC").equals("0")) {

						defaultTag = getLabelSuccess(0, defData, back);
					} else {
						String err = StringUtil.getString(defData, "ERROR");
						if (err == null || err.isEmpty()) {
							ToastUtil.show(context, R.string.net_error);
						} else {
							ToastUtil.show(context, err + "");
						}
					}

				}

				String userTag = null;
				if (o.size() > 1) {
					JSONObject userData = o.getJSONObject(1);
					if (userData != null && StringUtil.getString(userData, "SUCC").equals("0")) {

						userTag = getLabelSuccess(1, userData, back);
					} else {
						String err = StringUtil.getString(userData, "ERROR");
						if (err == null || err.isEmpty()) {
							ToastUtil.show(context, R.string.net_error);
						} else {
							ToastUtil.show(context, err + "");
						}
					}
				}
				// The row is keyed by the stored tokenUid; userSearch carries only that key and is
				// used to find an existing row to update.
				String token = MyPreferencesHelper.getInstance().getStringValue(
						"tokenUid");

				UserTagsDao userDao = new UserTagsDao(context);

				UserTags userTags = new UserTags();
				userTags.setTokenUid(token);
				// A part whose reply failed stays null and is left unset on the object passed to
				// the DAO.
				if (defaultTag != null) {
					userTags.setDefaultTags(defaultTag);
				}

				if (userTag != null) {
					userTags.setSelfTags(userTag);
				}

				UserTags userSearch = new UserTags();
				userSearch.setTokenUid(token);
				userDao.insertOrUpdateObj(userTags, userSearch);

				// True is returned whenever parsing and saving complete, even if both replies
				// reported errors.
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			ToastUtil.show(context, R.string.net_error);
		}
		return false;
	}

	@Override
	protected void setRequestParams() {
	}

	public void start(final RequestCallBack back) {
		new AsyncTask<JSONObject, Void, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(JSONObject... params) {
				// If either request or parse throws, the empty string is returned, so both replies
				// are lost together.
				String json = "";
				JSONArray jsonArray = new JSONArray();
				try{
					JSONObject jobjDef = JSONObject.parseObject(HttpUtils
							.postByJson("https://api.picshare.example/v1/"
									+ "tag.getdefaults.php"));
					JSONObject jobjuser = JSONObject.parseObject(HttpUtils
							.postByJson(url, params[0].toString()));

					// Defaults must go in at index 0 and user tags at index 1, because
					// resoloveResult reads them by those positions.
					jsonArray.add(jobjDef);
					jsonArray.add(jobjuser);
					
					json = jsonArray.toString();
				}catch(Exception ex){
					ex.printStackTrace();
				}
				return json;
			}

			@Override
			protected void onPostExecute(String result) {
				// resoloveResult does the database write on the UI thread before the callback
				// fires.
				if (resoloveResult(result, back)) {
					back.onLoaderFinish(null);
				} else {
					back.onLoaderFail();
				}
				ProgressDialogUtils.dismiss();
			}

		}.execute(jsObject);
	}
}
