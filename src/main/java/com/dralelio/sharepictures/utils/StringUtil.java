package com.dralelio.sharepictures.utils;

import com.alibaba.fastjson.JSONObject;

import java.util.regex.Pattern;

/**
 * 字符串工具：处理后台返回的 json 文本，检查密码格式
 */
public class StringUtil {

	// 密码只能由可见的英文字符组成（字母、数字、符号），不能有空格或中文
	private static final Pattern PASSWORD = Pattern.compile("^[\\x21-\\x7E]+$");

	/**
	 * 取出返回文本中的 json：去掉第一个“{”或“[”之前和最后一个“}”或“]”之后的内容（如 BOM、
	 * 多余输出）。null 返回 null，找不到 json 时返回去掉首尾空白的原文
	 */
	public static String getJsonString(String result) {
		if (result == null) {
			return null;
		}
		int start = -1;
		for (int i = 0; i < result.length(); i++) {
			char c = result.charAt(i);
			if (c == '{' || c == '[') {
				start = i;
				break;
			}
		}
		int end = Math.max(result.lastIndexOf('}'), result.lastIndexOf(']'));
		if (start < 0 || end < start) {
			return result.trim();
		}
		return result.substring(start, end + 1);
	}

	/**
	 * 取 key 对应的值的文本；obj 为 null 或没有该 key 时返回 null
	 */
	public static String getString(JSONObject obj, String key) {
		if (obj == null) {
			return null;
		}
		return obj.getString(key);
	}

	/**
	 * 密码格式不正确时返回 true
	 */
	public static boolean isPasswordStandard(String pwd) {
		return pwd == null || !PASSWORD.matcher(pwd).matches();
	}
}
