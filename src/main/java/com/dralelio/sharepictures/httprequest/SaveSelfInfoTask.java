/*
 * Posts the caller's JSON to a URL the caller supplies. When the server answers with SUCC "0", the
 * returned profile is written to the local TbUserInfo table, with TokenUid as the lookup value.
 * start runs the POST in the background. onPostExecute calls resoloveResult, which passes the RESP
 * object to getUserInfoSuccess for the database write, and then calls onLoaderFinish with null or
 * onLoaderFail. The profile reaches the rest of the app only through the database, not through the
 * callback. The flag fields here are read as strings and converted with MyInterger.
 */
package com.dralelio.sharepictures.httprequest;

import android.content.Context;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSONObject;
import com.dralelio.frame.util.HttpUtils;
import com.dralelio.frame.util.MyInterger;
import com.dralelio.sharepictures.R;
import com.dralelio.sharepictures.bean.TbUserInfo;
import com.dralelio.sharepictures.dao.TbUserInfoDao;
import com.dralelio.sharepictures.utils.ProgressDialogUtils;
import com.dralelio.sharepictures.utils.StringUtil;
import com.dralelio.sharepictures.utils.ToastUtil;

public class SaveSelfInfoTask extends BaseRequest {

	private Context context;
	String url;
	private JSONObject jsObject;

	public SaveSelfInfoTask(Context context, String url, JSONObject obj) {
		this.context = context;
		this.url = url;
		this.jsObject = obj;
	}

	public void start(final RequestCallBack back) {
		new AsyncTask<JSONObject, Void, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(JSONObject... params) {
				return HttpUtils.postByJson(url, params[0].toString());
			}

			@Override
			protected void onPostExecute(String result) {
				// The try also wraps the callbacks, so if a callback throws, the exception is
				// logged and ProgressDialogUtils.dismiss is not reached.
				try {
					if (resoloveResult(result, back)) {
						back.onLoaderFinish(null);
					} else {
						back.onLoaderFail();
					}
					ProgressDialogUtils.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}.execute(jsObject);
	}

	/**
	 * Returns true only when SUCC is "0" and the profile was saved. A reply that succeeds but has
	 * no TokenUid returns false without a toast, so the caller gets onLoaderFail silently.
	 */
	protected boolean resoloveResult(String result, RequestCallBack back) {
		if (result != null) {
			try {
				result = StringUtil.getJsonString(result);
				JSONObject jsonObject = (JSONObject) JSONObject
						.parse(result);
				if (jsonObject != null && StringUtil.getString(jsonObject, "SUCC").equals("0")) {
					return getUserInfoSuccess(jsonObject, back);
				} else {
					String error = StringUtil.getString(jsonObject, "ERROR");
					if (error != null && !error.isEmpty()) {
						ToastUtil.show(context, "" + error);
					} else {
						ToastUtil.show(context, R.string.connect_fail);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			ToastUtil.show(context, R.string.connect_fail);
		}
		return false;
	}

	private boolean getUserInfoSuccess(JSONObject jsonObject,
			RequestCallBack back) {
		// The profile fields are read from the nested RESP object.
		jsonObject = jsonObject.getJSONObject("RESP");
		boolean isSuccess = false;
		// The DAO is built with the same context that the toasts use.
		TbUserInfoDao tbUserInfoDao = new TbUserInfoDao(context);
		TbUserInfo tbUserInfo = new TbUserInfo();

		// Gender is read with getIntValue, which gives 0 for a missing key, so this default of 1
		// is replaced even when the reply has no Gender.
		int Gender = 1;
		String PhoneNum = "";
		String NickName = "";
		String MailAddr = "";
		String HeadImg = "";
		int IfNeedVerifyInvite = 0;
		int IfRecmConnection = 0;
		int IfSearchableByEmail = 0;
		int IfSearchableByPhone = 0;
		int IsShakeOn = 0;
		int IsSoundOn = 0;
		String TokenUid = "";
		try {
			// some necessary params
			Gender = jsonObject.getIntValue("Gender");
			PhoneNum = jsonObject.getString("PhoneNum");
			NickName = jsonObject.getString("NickName");
			MailAddr = jsonObject.getString("MailAddr");
			HeadImg = jsonObject.getString("HeadImg");
			// Each flag is fetched as a string and converted by MyInterger.parseInt. If any read
			// or conversion throws, the catch below skips the save and isSuccess stays false.
			String IfNeedVerifyInviteStr = jsonObject
					.getString("IfNeedVerifyInvite");
			IfNeedVerifyInvite = MyInterger.parseInt(IfNeedVerifyInviteStr);
			String IfRecmConnectionStr = jsonObject.getString("IfRecmConnection");
			IfRecmConnection = MyInterger.parseInt(IfRecmConnectionStr);
			String IfSearchableByEmailStr = jsonObject
					.getString("IfSearchableByEmail");
			IfSearchableByEmail = MyInterger.parseInt(IfSearchableByEmailStr);
			String IfSearchableByPhoneStr = jsonObject
					.getString("IfSearchableByPhone");
			IfSearchableByPhone = MyInterger.parseInt(IfSearchableByPhoneStr);
			String IsShakeOnStr = jsonObject.getString("IsShakeOn");
			IsShakeOn = MyInterger.parseInt(IsShakeOnStr);
			String IsSoundOnStr = jsonObject.getString("IsSoundOn");
			IsSoundOn = MyInterger.parseInt(IsSoundOnStr);

			// necessary key params to query
			TokenUid = jsonObject.getString("TokenUid");
			// TokenUid is required: it is stored in the record and also used as the lookup value
			// for the write.
			if (TokenUid != null && !TokenUid.isEmpty()) {
				// some necessary params
				tbUserInfo.setGender(Gender);
				tbUserInfo.setIfNeedVerifyInvite(IfNeedVerifyInvite);
				tbUserInfo.setIfRecmConnection(IfRecmConnection);
				tbUserInfo.setIfSearchableByEmail(IfSearchableByEmail);
				tbUserInfo.setIfSearchableByPhone(IfSearchableByPhone);
				tbUserInfo.setIsShakeOn(IsShakeOn);
				tbUserInfo.setIsSoundOn(IsSoundOn);
				tbUserInfo.setPhoneNum(PhoneNum);
				tbUserInfo.setTokenUid(TokenUid);
				tbUserInfo.setNickName(NickName);
				tbUserInfo.setHeadImg(HeadImg);
				tbUserInfo.setMailAddr(MailAddr);

				// queryObj sets only TokenUid and is passed to insertOrUpdateObj together with the
				// full record.
				TbUserInfo queryObj = new TbUserInfo();
				queryObj.setTokenUid(TokenUid);
				tbUserInfoDao.insertOrUpdateObj(tbUserInfo, queryObj);
				// isSuccess is set only after insertOrUpdateObj returns without throwing.
				isSuccess = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSuccess;
	}

	@Override
	protected void setRequestParams() {
		
	}
}
