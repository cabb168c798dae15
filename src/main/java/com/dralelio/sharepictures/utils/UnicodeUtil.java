package com.dralelio.sharepictures.utils;

/**
 * 字符串与 \\uXXXX 转义之间的转换
 */
public class UnicodeUtil {

	/**
	 * 每个字符都转为 \\uXXXX，例如 "组A" 变为 "\\u7ec4\\u0041"
	 */
	public static String StringToUnicode(String str) {
		if (str == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			String hex = Integer.toHexString(str.charAt(i));
			sb.append("\\u");
			for (int j = hex.length(); j < 4; j++) {
				sb.append('0');
			}
			sb.append(hex);
		}
		return sb.toString();
	}

	/**
	 * 把其中的 \\uXXXX 还原为字符，其他文字不变
	 */
	public static String UnicodeToString(String str) {
		if (str == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < str.length()) {
			char c = str.charAt(i);
			if (c == '\\' && i + 6 <= str.length() && str.charAt(i + 1) == 'u'
					&& isHex(str, i + 2)) {
				sb.append((char) Integer.parseInt(str.substring(i + 2, i + 6), 16));
				i += 6;
			} else {
				sb.append(c);
				i++;
			}
		}
		return sb.toString();
	}

	private static boolean isHex(String str, int start) {
		for (int k = start; k < start + 4; k++) {
			if (Character.digit(str.charAt(k), 16) < 0) {
				return false;
			}
		}
		return true;
	}
}
