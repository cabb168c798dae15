package com.dralelio.sharepictures.httprequest;

import android.content.Context;

import com.dralelio.frame.util.MyPreferencesHelper;

public class DeleteGroupTask extends BaseRequest {
	Context context;
	String url = "https://api.photoshare.example/v1/friend.deletegroup.php";
	String groupId;
	String tokenUid;

	public DeleteGroupTask(Context context, String groupId) {
		this.context = context;
		this.groupId = groupId;
		this.tokenUid = MyPreferencesHelper.getInstance().getStringValue(
				"tokenUid");
	}

	@Override
	protected void setRequestParams() {

	}

	public void start(final RequestCallBack requestCallBack) {
		new DeleteGroupTask$1(this, requestCallBack).execute();
	}
}
