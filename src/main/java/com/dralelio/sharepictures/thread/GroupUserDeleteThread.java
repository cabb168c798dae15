/*
 * Sends one delete request on a background thread. run builds a JSON body from the group id and
 * the id list, posts it, and records whether the server reported success. Callers read that result
 * through isSuccess once the thread has finished.
 */
package com.dralelio.sharepictures.thread;

import com.alibaba.fastjson.JSONObject;
import com.dralelio.frame.util.HttpUtils;
import com.dralelio.frame.util.MyPreferencesHelper;
import com.dralelio.sharepictures.utils.JSONUtil;

public class GroupUserDeleteThread extends Thread {
	private static final String url = "https://api.picshare.example/v1/friend.deletelistfromgroup.php";
	private String groupId;
	private String tids;
	/**
	 * Stays false until run has parsed a successful reply, so reading it before the thread ends
	 * reports failure.
	 */
	private boolean isSuccess = false;

	public GroupUserDeleteThread(String groupId, String tids) {
		this.groupId = groupId;
		this.tids = tids;
	}

	public boolean isSuccess() {
		return isSuccess;
	}

	@Override
	public void run() {
		super.run();
		JSONObject json = new JSONObject();
		json.put("Gid", groupId);
		json.put("ToTUidList", tids);
		if (groupId.equals("")) // 全部: 删除好友，需告知是谁的好友
			json.put("TokenUid", MyPreferencesHelper.getInstance().getStringValue("tokenUid"));
		String jsonString = HttpUtils.postByJson(url, json.toJSONString());
		JSONObject jsonObject = JSONUtil.parseObject(jsonString);
		isSuccess = JSONUtil.isInvokeSuccess(jsonObject);
	}
}
