/*
 * Common base for the request tasks: subclasses supply setRequestParams, may override
 * resoloveResult, and report outcomes through RequestCallBack.
 */
package com.dralelio.sharepictures.httprequest;

import java.util.Map;

public abstract class BaseRequest {

	/**
	 * 设置请求所需参数
	 */
	protected abstract void setRequestParams();

	/**
	 * 解析后台返回值
	 */
	protected boolean resoloveResult(String result, RequestCallBack back) {
		// The default treats any result as a failure.
		return false;
	}

	/**
	 * 后台返回值回调
	 * 
	 * 
	 */
	public interface RequestCallBack {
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
}
