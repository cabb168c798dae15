/*
 * Holds a group's id, its name and a list of member token ids, for Serializable transfer.
 */
package com.dralelio.sharepictures.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GroupsBean implements Serializable {
	private static final long serialVersionUID = 2934830700344759256L;
	private String Gid;            
	private String GroupName;      
	private List TUidList = new ArrayList();
	
	public String getGid() {
		return this.Gid;
	}

	public String getGroupName() {
		return this.GroupName;
	}

	public List getTUidList() {
		return TUidList;
	}
	
	/**
	 * Replaces the list's contents with the token ids of the given GroupUser list, where every
	 * element must be a GroupUser or the cast throws. Clearing keeps the same list object, unlike
	 * setTUidList, which swaps in the caller's list.
	 */
	public void setAllTUidList(List TUidList) {
		this.TUidList.clear();
		for (int i = 0; i < TUidList.size(); i++) {
			this.TUidList.add(((GroupUser) TUidList.get(i)).getTokenUid());
		}
	}

	public void setGid(String Gid) {
		this.Gid = Gid;
	}

	public void setGroupName(String GroupName) {
		this.GroupName = GroupName;
	}

	public void setTUidList(List TUidList) {
		this.TUidList = TUidList;
	}

}
