package com.dralelio.sharepictures.utils;

import java.util.UUID;

/**
 * 生成唯一的文件名
 */
public class UUIDGenerator {

	/**
	 * 32 位十六进制（去掉“-”），不含“.”和“,”
	 */
	public static String getUUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
