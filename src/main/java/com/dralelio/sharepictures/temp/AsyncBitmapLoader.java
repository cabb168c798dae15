/*
 * Empty placeholder class with no fields or behaviour.
 */
package com.dralelio.sharepictures.temp;

/**
 * 异步图片加载器（适配器中只创建，未使用）
 */
public class AsyncBitmapLoader {

	public AsyncBitmapLoader() {
	}
}
