/*
 * Validates strings against fixed patterns, and returns false for null.
 */
package com.dralelio.sharepictures.utils;

import java.util.regex.Pattern;

/**
 * 判断字符串的类型：邮箱、手机号、字母
 */
public class GetStrType {

	/**
	 * The domain needs at least one dot and a final part of two or more letters.
	 */
	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	// 大陆手机号：1 开头的 11 位数字
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * Matches exactly one uppercase ASCII letter.
	 */
	private static final Pattern A_TO_Z = Pattern.compile("^[A-Z]$");

	public static boolean isEmail(String str) {
		return str != null && EMAIL.matcher(str).matches();
	}

	public static boolean isMobileNO(String str) {
		return str != null && MOBILE.matcher(str).matches();
	}

	/**
	 * 是否为单个大写字母 A-Z
	 */
	public static boolean isAToZ(String str) {
		return str != null && A_TO_Z.matcher(str).matches();
	}
}
