/*
 * Loads the members of one friend group, or all friends when groupId is the empty string. The
 * constructor and doInBackground both branch on that check, choosing the endpoint and whether the
 * body carries TokenUid from preferences or Gid. resoloveResult reads FrdTUidList or RESP, parses
 * it into GroupUser objects and passes them under "groupUserList" to onLoaderFinish. Every failure
 * path returns false, which onPostExecute turns into onLoaderFail before dismissing the progress
 * dialog.
 */
package com.dralelio.sharepictures.httprequest;

import android.content.Context;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dralelio.frame.util.HttpUtils;
import com.dralelio.frame.util.MyPreferencesHelper;
import com.dralelio.sharepictures.R;
import com.dralelio.sharepictures.bean.GroupUser;
import com.dralelio.sharepictures.utils.ProgressDialogUtils;
import com.dralelio.sharepictures.utils.StringUtil;
import com.dralelio.sharepictures.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取分组下的用户
 */
public class GroupUserInfotask extends BaseRequest {
	private Context context;
	JSONObject jsObject;
	String groupId;
	String url;

	public GroupUserInfotask(Context context, String groupId) {
		this.context = context;
		this.groupId = groupId;
		// groupId must be non-null, since equals is called on it here and again in the task.
		if (groupId.equals("")) {
			url = "https://api.picshare.example/v1/" + "friend.getall.php";
		} else {
			url = "https://api.picshare.example/v1/" + "friend.getbygid.php";
		}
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
				// The body is built from the jsObject field, which is rebuilt here; the params
				// passed to execute are not read.
				jsObject = new JSONObject();
				// The stored token is sent only in the all-friends branch.
				String tokenUid = MyPreferencesHelper.getInstance()
						.getStringValue("tokenUid");
				if (groupId.equals("")) {
					jsObject.put("TokenUid", tokenUid);
				} else {
					jsObject.put("Gid", groupId);
				}
				return HttpUtils.postByJson(url, jsObject.toString());
			}

			@Override
			protected void onPostExecute(String result) {
				if (!resoloveResult(result, back)) {
					back.onLoaderFail();
				}

				ProgressDialogUtils.dismiss();
			}

		}.execute(jsObject);
	}

	protected boolean resoloveResult(String result, RequestCallBack back) {
		if (result != null) {
			try {
				result = StringUtil.getJsonString(result);
				JSONObject o = (JSONObject) JSONObject.parse(result);
				if (o != null && StringUtil.getString(o, "SUCC").equals("0")) {
					List<GroupUser> groupUserList = new ArrayList<GroupUser>();
					try {
						JSONArray array;
						groupUserList = new ArrayList<GroupUser>();
						// Example: groupId "" reads FrdTUidList, while any other id reads RESP.
						if (groupId.equals("")) {
							array = o.getJSONArray("FrdTUidList");
							groupUserList = JSON.parseArray(
									array.toJSONString(), GroupUser.class);
						} else {
							array = o.getJSONArray("RESP");
							groupUserList = JSON.parseArray(
									array.toJSONString(), GroupUser.class);
						}

						Map<String, Object> response = new HashMap<String, Object>();
						response.put("groupUserList", groupUserList);
						back.onLoaderFinish(response);
					} catch (Exception ex) {
						ex.printStackTrace();
						// A missing array or a parse error lands here and returns false, giving
						// onLoaderFail with no toast.
						return false;
					}
					return true;
				} else {
					String err = StringUtil.getString(o, "ERROR");
					if (err == null || err.isEmpty()) {
						ToastUtil.show(context, R.string.net_error);
					} else {
						ToastUtil.show(context, err + "");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			ToastUtil.show(context, R.string.net_error);
		}
		return false;
	}
}
