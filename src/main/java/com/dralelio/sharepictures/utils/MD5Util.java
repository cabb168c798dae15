package com.dralelio.sharepictures.utils;

import java.security.MessageDigest;

/**
 * MD5 加密
 */
public class MD5Util {

	/**
	 * 返回 UTF-8 字节的 MD5，32 位小写十六进制
	 */
	public static String encode(String str) throws Exception {
		MessageDigest md = MessageDigest.getInstance("MD5");
		byte[] digest = md.digest(str.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			String hex = Integer.toHexString(b & 0xff);
			if (hex.length() == 1) {
				sb.append('0');
			}
			sb.append(hex);
		}
		return sb.toString();
	}
}
