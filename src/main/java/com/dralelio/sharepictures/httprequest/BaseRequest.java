package com.dralelio.sharepictures.httprequest;

public abstract class BaseRequest {

	/**
	 * 设置请求所需参数
	 */
	protected abstract void setRequestParams();

}
