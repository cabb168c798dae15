package com.dralelio.frame.util;

/**
 * 字符串工具
 */
public class StringUtil {

	/**
	 * 去掉末尾的一个 lastChar，例如 "a,b," 变为 "a,b"；str 为 null 时返回 null
	 */
	public static String removeLastCharacter(String str, String lastChar) {
		if (null == str)
			return null;
		if (str.endsWith(lastChar)) {
			str = str.substring(0, str.length() - lastChar.length());
		}
		return str;
	}
}
