package com.dralelio.sharepictures.httprequest;

import com.dralelio.sharepictures.bean.AddFeedTaskBean;

/**
 * 传照片接口
 * 
 */
public class AddFeedTask extends BaseRequest {
	private static final String url = "https://api.photoshare.example/v1/cmfeed.add.php";
	private AddFeedTaskBean bean;

	public AddFeedTask(AddFeedTaskBean bean) {
		this.bean = bean;
	}

	@Override
	protected void setRequestParams() {

	}

	public void start(final RequestCallBack requestCallBack) {
		new AddFeedTask$1(this, requestCallBack).execute(bean);
	}
}
