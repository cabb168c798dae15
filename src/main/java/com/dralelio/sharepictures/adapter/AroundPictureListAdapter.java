/*
 * Shows a map as an expandable list. Each map entry becomes one group whose header is the entry's
 * key, and each group has one child row holding a grid built from the entry's value, a list of
 * GroupUser items. Groups are looked up by index through MapUtil.getEntry, so group order follows
 * that helper's indexing of the map. Tapping a grid cell opens FriendInfoActivity for that user.
 * Replacing the data with setMap does not refresh the list by itself.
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
import com.dralelio.sharepictures.httprequest.BaseRequest;
import com.dralelio.sharepictures.ui.FriendInfoActivity;
import com.dralelio.sharepictures.ui.GroupUserActivity;
import com.dralelio.sharepictures.utils.MapUtil;
import com.dralelio.sharepictures.view.MyGridView;

import java.util.List;
import java.util.Map;

public class AroundPictureListAdapter extends BaseExpandableListAdapter {

	private Context context;
	/**
	 * Raw map whose entries drive both the group count and each group's content; keys are shown as
	 * text, and values must be lists of GroupUser for the child grid and its click handler to
	 * work.
	 */
	private Map aroundPicturesMap;

	public AroundPictureListAdapter(Map aroundPicturesMap, Context context) {
		super();
		this.aroundPicturesMap = aroundPicturesMap;
		this.context = context;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return MapUtil.getEntry(aroundPicturesMap, 0);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(int fatherPosition, final int position, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ChildViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_friend_child, null);
			holder = new ChildViewHolder();
			holder.gv_friend_child = (MyGridView) convertView.findViewById(R.id.gv_friend_child);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		// The child's data comes from its parent group's entry rather than from getChild. A new
		// grid adapter is built on every bind, so a recycled view never keeps another group's
		// users.
		Map.Entry entry = (Map.Entry) getGroup(fatherPosition);
		List groupUserList = (List) entry.getValue();
		FriendChildGridApadter childGridApadter = new FriendChildGridApadter(groupUserList, context);
		holder.gv_friend_child.setAdapter(childGridApadter);
		holder.gv_friend_child.setSelector(R.color.clarity);
		childGridApadter.notifyDataSetChanged();
		// The listener is set again on each bind so that the list it captures matches the group
		// now shown; for example, tapping grid position 2 reads the third GroupUser of that
		// group's list.
		setIndexOnclickListener(holder, groupUserList);
		return convertView;
	}

	private void setIndexOnclickListener(ChildViewHolder holder, final List groupUserList) {
		holder.gv_friend_child.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				GroupUser user = (GroupUser) groupUserList.get(position);
				Intent intent = new Intent(context, FriendInfoActivity.class);
				intent.putExtra("toUserTokenUid", user.getTokenUid());
				intent.putExtra("isMyFriend", true);
				context.startActivity(intent);
			}
		});
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group has exactly one child, because the whole value list is laid out inside a
		// single grid row.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {

		return MapUtil.getEntry(aroundPicturesMap, groupPosition);
	}

	@Override
	public int getGroupCount() {
		return aroundPicturesMap.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int position, boolean isExpanded, View convertView, ViewGroup parent) {
		ViewHolder holder;
		Map.Entry entry = MapUtil.getEntry(aroundPicturesMap, position);
		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(R.layout.item_friends, null);
			holder = new ViewHolder();
			holder.tv_friends_line = (TextView) convertView.findViewById(R.id.tv_friends_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Appending an empty string turns any key type into text, and a null key shows as "null".
		holder.tv_friends_line.setText(entry.getKey() + "");
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows are not selectable themselves; taps are handled per cell by the grid's own
		// item listener.
		return false;
	}

	class ViewHolder {
		TextView tv_friends_line;
	}

	class ChildViewHolder {
		MyGridView gv_friend_child;
	}

	class AddGroupFriendCallBack implements BaseRequest.RequestCallBack {

		@Override
		public void onLoaderFinish(Map map) {
			if (map != null) {
				int result = (Integer) map.get("result");
				if (result == 1) {
					Intent i = new Intent(context, GroupUserActivity.class);
					context.startActivity(i);
				}
			}
		}

		@Override
		public void onLoaderFail() {

		}

	}

	/**
	 * This does not call notifyDataSetChanged, so the caller must do that for the new map to
	 * appear.
	 */
	public void setMap(Map aroundPicturesMap) {
		this.aroundPicturesMap = aroundPicturesMap;
	}
}
