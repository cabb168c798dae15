package com.dralelio.frame.util;

import java.io.UnsupportedEncodingException;

/**
 * 取中文名字的拼音首字母。GB2312 一级汉字按拼音排序，按区位码的分界即可得到首字母；
 * 二级汉字及其他字符原样返回
 */
public class Pinyin {

	/**
	 * 各首字母第一个汉字的区位码（啊 芭 擦 搭 蛾 发 噶 哈 击 喀 垃 妈 拿 哦 啪 期 然 撒 塌 挖 昔 压 匝），
	 * 最后一项是一级汉字末尾（座 5589）之后
	 */
	private static final int[] SEC_POS_VALUE = { 1601, 1637, 1833, 2078, 2274,
			2302, 2433, 2594, 2787, 3106, 3212, 3472, 3635, 3722, 3730, 3858,
			4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590 };

	private static final String[] FIRST_LETTER = { "a", "b", "c", "d", "e",
			"f", "g", "h", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s",
			"t", "w", "x", "y", "z" };

	public Pinyin() {
	}

	/**
	 * 名字第一个字的首字母：英文字母返回小写字母，常用汉字返回其拼音首字母（小写），
	 * 其他字符原样返回；null 或空串返回 ""
	 */
	public String getFirstCharacter(String s) {
		if (s == null || s.length() == 0) {
			return "";
		}
		String first = s.substring(0, Character.charCount(s.codePointAt(0)));
		char c = first.charAt(0);
		if (c < 128) {
			return first.toLowerCase();
		}
		try {
			byte[] bytes = first.getBytes("GB2312");
			if (bytes.length == 2) {
				int secPos = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
				for (int i = 0; i < FIRST_LETTER.length; i++) {
					if (secPos >= SEC_POS_VALUE[i] && secPos < SEC_POS_VALUE[i + 1]) {
						return FIRST_LETTER[i];
					}
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return first;
	}
}
