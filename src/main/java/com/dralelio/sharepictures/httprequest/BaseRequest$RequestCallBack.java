package com.dralelio.sharepictures.httprequest;

import java.util.Map;

/**
 * 后台返回值回调
 * 
 * 
 */
public interface BaseRequest$RequestCallBack {
	/**
	 * 成功时回调
	 * 
	 * @param data
	 *            返回的数据
	 */
	void onLoaderFinish(Map<String, Object> data);

	/**
	 * 失败时回调
	 */
	void onLoaderFail();
}
