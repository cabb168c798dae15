/*
 * Parses integers leniently: " 42 " gives 42, while "4.2" or an overflowing value gives 0.
 */
package com.dralelio.frame.util;

/**
 * 整数解析：空值或非数字返回 0，不抛异常
 */
public class MyInterger {

	public static int parseInt(String s) {
		if (s == null) {
			return 0;
		}
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
