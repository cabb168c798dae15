package com.dralelio.sharepictures.httprequest;

/**
 * 添加组内朋友
 * 
 */
public class AddGroupFriendTask extends BaseRequest {
	private static final String url = "https://api.photoshare.example/v1/friend.addtogroup.php";
	private String groupId;
	private String toUserTokenUid;

	public AddGroupFriendTask(String groupId, String toUserTokenUid) {
		this.groupId = groupId;
		this.toUserTokenUid = toUserTokenUid;
	}

	@Override
	protected void setRequestParams() {

	}

	public void start(final RequestCallBack requestCallBack) {
		new AddGroupFriendTask$1(this, requestCallBack).execute(groupId, toUserTokenUid);
	}
}
