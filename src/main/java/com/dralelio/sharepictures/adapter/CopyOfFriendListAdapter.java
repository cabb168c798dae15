/*
 * Backs an expandable list in which each entry of a map becomes one group. The entry's key is
 * shown as the group header, and its value, a list of GroupUser members, is shown as a single grid
 * child through FriendChildGridApadter. Group views and child views look up the entry by position
 * through MapUtil.getEntry, so the header and the grid for one position come from the same entry.
 * Tapping a member in the grid opens FriendInfoActivity for that member's token uid, marked as a
 * friend. The inner callback opens GroupUserActivity for the stored groupId when a request reports
 * result 1.
 */
package com.dralelio.sharepictures.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.dralelio.sharepictures.R;
import com.dralelio.sharepictures.bean.GroupUser;
import com.dralelio.sharepictures.httprequest.BaseRequest.RequestCallBack;
import com.dralelio.sharepictures.ui.FriendInfoActivity;
import com.dralelio.sharepictures.ui.GroupUserActivity;
import com.dralelio.sharepictures.utils.MapUtil;
import com.dralelio.sharepictures.view.MyGridView;

import java.util.List;
import java.util.Map;

public class CopyOfFriendListAdapter extends BaseExpandableListAdapter {
	Context context;
	/**
	 * Keys are group labels and values are lists of GroupUser. The group count and every lookup
	 * read this map, so replacing it through setMap changes what each position refers to.
	 */
	private Map friendsMap;
	String groupId;

	public CopyOfFriendListAdapter(Map friendsMap, Context context,
			String groupId) {
		this.friendsMap = friendsMap;
		this.context = context;
		this.groupId = groupId;
	}

	public void setMap(Map map) {
		this.friendsMap = map;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {

		// Returns the whole entry for the group rather than a single member, because each group's
		// only child is the grid.
		return MapUtil.getEntry(friendsMap, groupPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder vh = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_gv_groupinfo, null);
			vh = new ChildViewHolder();
			vh.gv_friend_child = (MyGridView) convertView
					.findViewById(R.id.gv_friend_child);
			convertView.setTag(vh);
		} else {
			vh = (ChildViewHolder) convertView.getTag();
		}
		// A fresh grid adapter is built on each bind, so a recycled child view always shows the
		// members of the group now being drawn.
		Map.Entry e = MapUtil.getEntry(friendsMap, groupPosition);
		List list = (List) e.getValue();
		FriendChildGridApadter adapter = new FriendChildGridApadter(list,
				context);
		vh.gv_friend_child.setAdapter(adapter);
		vh.gv_friend_child.setSelector(R.drawable.transparent);
		adapter.notifyDataSetChanged();
		// The click listener is bound again with the current list, so a recycled grid does not
		// open members of the group it showed before.
		setIndexOnclickListener(vh, list);
		return convertView;
	}

	private void setIndexOnclickListener(ChildViewHolder vh,
			final List list) {
		vh.gv_friend_child.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The grid position indexes the same list that was given to the grid adapter, so
				// the tapped cell and the GroupUser match.
				GroupUser user = (GroupUser) list.get(position);
				Intent intent = new Intent(context, FriendInfoActivity.class);
				intent.putExtra("toUserTokenUid", user.getTokenUid());
				intent.putExtra("isMyFriend", true);
				context.startActivity(intent);
			}
		});
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// every group shows its members in a single grid child
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return MapUtil.getEntry(friendsMap, groupPosition);
	}

	@Override
	public int getGroupCount() {
		return friendsMap.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, which fits with hasStableIds returning false.
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		Map.Entry entry = MapUtil.getEntry(friendsMap, groupPosition);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_friends, null);
			vh = new ViewHolder();
			vh.tv_friends_line = (TextView) convertView
					.findViewById(R.id.tv_friends_line);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Appending an empty string turns any key type into text, and a null key shows as the word
		// null.
		vh.tv_friends_line.setText(entry.getKey() + "");
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	class AddGroupFriendCallBack implements RequestCallBack {

		@SuppressWarnings("unchecked")
		@Override
		public void onLoaderFinish(Map map) {
			if (map != null) {
				// The result is unboxed from an Integer. Only 1 leads on to the group user screen;
				// any other value does nothing.
				int result = (Integer) map.get("result");
				if (result == 1) {
					Intent intent = new Intent(context, GroupUserActivity.class);
					intent.putExtra("groupId", groupId);
					context.startActivity(intent);
				}
			}
		}

		@Override
		public void onLoaderFail() {
		}

	}

	class ChildViewHolder {
		MyGridView gv_friend_child;
	}

	class ViewHolder {
		TextView tv_friends_line;
	}

}
