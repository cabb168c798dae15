/*
 * Orders address-book entries by the uppercased pinyin first letter of the name, then by the full
 * name, then by the number.
 */
package com.dralelio.sharepictures.utils;

import com.dralelio.frame.util.Pinyin;
import com.dralelio.sharepictures.bean.AddressBook;

import java.util.Comparator;

/**
 * 通讯录排序：先按姓名的拼音首字母，再按姓名，最后按号码。姓名为空的排在最后
 */
public class CompareNumber implements Comparator {

	private final Pinyin pinyin = new Pinyin();

	public CompareNumber() {
	}

	@Override
	public int compare(Object o1, Object o2) {
		AddressBook b1 = (AddressBook) o1;
		AddressBook b2 = (AddressBook) o2;
		String n1 = b1.getPhonesDisplayName();
		String n2 = b2.getPhonesDisplayName();
		boolean empty1 = n1 == null || n1.length() == 0;
		boolean empty2 = n2 == null || n2.length() == 0;
		// Exactly one empty name sorts that entry after the other. For example, "" against "Li"
		// returns 1.
		if (empty1 != empty2) {
			return empty1 ? 1 : -1;
		}
		int result = 0;
		if (!empty1) {
			result = pinyin.getFirstCharacter(n1).toUpperCase()
					.compareTo(pinyin.getFirstCharacter(n2).toUpperCase());
			if (result == 0) {
				result = n1.compareTo(n2);
			}
		}
		// Ties, and pairs of empty names, fall back to the number, with null treated as "".
		if (result == 0) {
			String p1 = b1.getPhonesNumber() == null ? "" : b1.getPhonesNumber();
			String p2 = b2.getPhonesNumber() == null ? "" : b2.getPhonesNumber();
			result = p1.compareTo(p2);
		}
		return result;
	}
}
