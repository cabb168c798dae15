/*
 * Sends a friend request from the user tokenUid to toUserTokenUid as one JSON POST on an
 * AsyncTask, then reports to a RequestCallBack on the UI thread. The constructor picks the
 * endpoint from isFromGroup, and doInBackground adds the group id to the body only in that same
 * case. onPostExecute runs resoloveResult, which shows a toast for each outcome it recognises and
 * chooses between onLoaderFinish(null) and onLoaderFail. It then dismisses the shared progress
 * dialog.
 */
package com.dralelio.sharepictures.httprequest;

import android.content.Context;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSONObject;
import com.dralelio.frame.util.HttpUtils;
import com.dralelio.sharepictures.R;
import com.dralelio.sharepictures.utils.JSONUtil;
import com.dralelio.sharepictures.utils.ProgressDialogUtils;
import com.dralelio.sharepictures.utils.StringUtil;
import com.dralelio.sharepictures.utils.ToastUtil;

/**
 * 发送添加好友请求
 */
public class FriendVerifyTask extends BaseRequest {

	Context context;
	String tokenUid;
	String toUserTokenUid;
	boolean isFromGroup;
	String groupId;
	String desc;
	String url;

	public FriendVerifyTask(Context context, String tokenUid,
			String usetTokenUid, boolean isFromGroup, String groupId,
			String desc) {
		this.context = context;
		this.tokenUid = tokenUid;
		this.toUserTokenUid = usetTokenUid;
		this.isFromGroup = isFromGroup;
		this.groupId = groupId;
		this.desc = desc;
		// isFromGroup decides the endpoint here and decides again in doInBackground whether "Gid"
		// is sent, so the two always agree.
		if (isFromGroup) {
			url = "https://api.picshare.example/v1/friend.addtogroup.php";
		} else {
			url = "https://api.picshare.example/v1/friend.invite.php";
		}
	}

	@Override
	protected void setRequestParams() {
	}

	public void start(final RequestCallBack back) {

		new AsyncTask<String, Void, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(String... params) {
				JSONObject obj = new JSONObject();
				obj.put("TokenUid", tokenUid);
				obj.put("ToTUid", toUserTokenUid);
				obj.put("Descr", desc);
				if (isFromGroup) {
					obj.put("Gid", groupId);
				}
				// The raw reply may be null, which resoloveResult reports as a network error.
				return HttpUtils.postByJson(url, JSONUtil.getChineseJsonString(obj));
			}

			@Override
			protected void onPostExecute(String result) {
				if (resoloveResult(result, back)) {
					back.onLoaderFinish(null);
				} else {
					back.onLoaderFail();
				}
				ProgressDialogUtils.dismiss();
			}

			private boolean resoloveResult(String result, RequestCallBack back) {
				if (result != null) {
					try {
						result = StringUtil.getJsonString(result);
						JSONObject o = (JSONObject) JSONObject.parse(result);
						String succ = StringUtil.getString(o, "SUCC");
						if (o != null
								&& (succ.equals("0") || succ.equals("20") || succ
										.equals("21")))// 0/20/21三种情况都视为成功
						{
							// Codes 20 and 21 still return true, so the caller gets onLoaderFinish
							// even though no new request was made; only the toast text differs.
							if (succ.equals("20")) {
								// 代表已经是好友
								ToastUtil.show(context, "已经是好友了");
								return true;

							} else if (succ.equals("21")) {
								ToastUtil.show(context, "不能加自己为好友");
								return true;
							} else {

								ToastUtil.show(context, "添加好友请求发送成功");
								return true;
							}
						} else {
							// For any other SUCC the server's ERROR text is shown, falling back to
							// the generic network-error string when that text is null or empty.
							String err = StringUtil.getString(o, "ERROR");
							if (err == null || err.isEmpty()) {
								ToastUtil.show(context, R.string.net_error);
							} else {
								ToastUtil.show(context, err + "");
							}
						}
					} catch (Exception e) {
						// A parse failure is only logged and falls through to return false, so the
						// caller gets onLoaderFail with no toast.
						e.printStackTrace();
					}
				} else {
					ToastUtil.show(context, R.string.net_error);
				}
				return false;
			}

		}.execute("");

	}

}
