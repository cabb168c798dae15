/*
 * Loads the current user's profile on a background thread. run posts the token with the GET action
 * and, on success, parses the RESP object into a TbUserInfo that getUserInfo exposes once the
 * thread has finished.
 */
package com.dralelio.sharepictures.thread;

import com.alibaba.fastjson.JSONObject;
import com.dralelio.frame.util.HttpUtils;
import com.dralelio.sharepictures.bean.TbUserInfo;
import com.dralelio.sharepictures.utils.JSONUtil;

public class UserInfoThread extends Thread {
	private String url = "https://api.picshare.example/v1/" + "usinfo.modify.php";
	private String tokenUid;
	private String action;

	private TbUserInfo userInfo; // 用户信息

	public UserInfoThread(String tokenUid, String action) {
		this.tokenUid = tokenUid;
		this.action = action;
	}

	private void setUserInfo(TbUserInfo userInfo) {
		this.userInfo = userInfo;
	}

	/**
	 * Returns null until run has stored a parsed profile, and stays null after a failed request or
	 * any caught exception.
	 */
	public TbUserInfo getUserInfo() {
		return userInfo;
	}

	@Override
	public void run() {
		super.run();
		JSONObject json = new JSONObject();
		json.put("TokenUid", tokenUid); // 令牌（用户ID）必要
		json.put("Act", "GET"); // 动作(GET、PUT)必要
		try {
			String requestStr = HttpUtils.postByJson(url, json.toJSONString());
			JSONObject jsonObject = JSONObject.parseObject(requestStr);
			if (requestStr.isEmpty() || jsonObject == null) {
				return;
			}

			if (JSONUtil.isInvokeSuccess(jsonObject) == true) {
				JSONObject resp = jsonObject.getJSONObject("RESP");
				String respStr = resp.toJSONString();
				// The RESP object is serialized to text and parsed again so that its fields map
				// onto TbUserInfo.
				TbUserInfo user = JSONObject.parseObject(respStr,
						TbUserInfo.class);

				setUserInfo(user);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
