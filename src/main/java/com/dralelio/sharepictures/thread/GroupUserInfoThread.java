/*
 * Fetches the members of one group on a background thread. run posts the group id and, on a
 * successful reply, parses the RESP array into GroupUser objects. Callers read them through
 * getGroupUserList after the thread ends.
 */
package com.dralelio.sharepictures.thread;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dralelio.frame.util.HttpUtils;
import com.dralelio.sharepictures.bean.GroupUser;
import com.dralelio.sharepictures.utils.JSONUtil;

import java.util.ArrayList;
import java.util.List;

public class GroupUserInfoThread extends Thread {
	private static final String url = "https://api.picshare.example/v1/friend.getbygid.php";

	private String groupId;
	/**
	 * Starts as an empty list and is replaced only on success, so a failed call leaves callers
	 * with zero members rather than null.
	 */
	private List groupUserList = new ArrayList();

	public GroupUserInfoThread(String groupId) {
		this.groupId = groupId;
	}

	public List getGroupUserList() {
		return groupUserList;
	}

	@Override
	public void run() {
		super.run();
		JSONObject objectJSON = new JSONObject();
		objectJSON.put("Gid", this.groupId);
		// 请求群组内所有用户
		String requestStr = HttpUtils
				.postByJson(url, objectJSON.toJSONString());
		objectJSON = JSONObject.parseObject(requestStr);
		if (JSONUtil.isInvokeSuccess(objectJSON) == true) {
			JSONArray resp = objectJSON.getJSONArray("RESP");
			String respStr = resp.toJSONString();
			groupUserList = JSON.parseArray(respStr, GroupUser.class);
		}

	}

}
