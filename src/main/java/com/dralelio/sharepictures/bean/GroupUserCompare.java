/*
 * Orders GroupUser objects by nickname using String.compareTo, which is case-sensitive; the Object
 * overload casts both arguments first.
 */
package com.dralelio.sharepictures.bean;

import java.util.Comparator;

public class GroupUserCompare implements Comparator{
	
	public int compare(GroupUser o1, GroupUser o2) {
		return o1.getNickName().compareTo(o2.getNickName());
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compare((GroupUser) o1, (GroupUser) o2);
	}

}
