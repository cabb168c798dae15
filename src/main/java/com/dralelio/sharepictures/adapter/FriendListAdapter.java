/*
 * Drives a two-level expandable friend list. Each map entry is one group: its header shows the
 * entry key, and its single child row is a grid of the GroupUser objects held in the entry value.
 * Groups are found by position through MapUtil.getEntry on friendsMap, which setMap can swap out.
 * Tapping a grid cell opens FriendInfoActivity for that user. The nested callback opens
 * GroupUserActivity for groupId once a request reports success.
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

/**
 * 好友列表适配器
 *
 */
public class FriendListAdapter extends BaseExpandableListAdapter{

	/**
	 * Each value must be a List of GroupUser, because getChildView casts it that way.
	 */
	private Map friendsMap;  //传入的好友标签Map
	Context context;
	String groupId;
	
	public FriendListAdapter(Map friendsMap,Context context,String groupId){
		this.friendsMap = friendsMap;
		this.context = context;
		this.groupId = groupId;
	}
	
	//为每个Item的gridView添加监听器
	private void setIndexOnclickListener(ChildViewHolder holder,final List groupUsers){
		// Replaces any listener left on a recycled grid, so a tap always indexes into this group's
		// list; the click position is used directly as the list index.
		holder.gv_friend_child.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				GroupUser groupUser = (GroupUser) groupUsers.get(position);
				
				//点击进入任意用户的首页
				Intent intent = new Intent(context,FriendInfoActivity.class);
				// The profile screen gets the user's token uid, and isMyFriend is passed as true
				// for every cell.
				intent.putExtra("toUserTokenUid", groupUser.getTokenUid());
				intent.putExtra("isMyFriend", true);
				context.startActivity(intent);
			}
			
		});
		
	}
	
	//联系人的项
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns the whole group entry rather than one user, because a group's only child is the
		// grid of all its users.
		return MapUtil.getEntry(friendsMap, groupPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		ChildViewHolder holder = null;
		
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.friend_group_gridview, null);
			holder = new ChildViewHolder();
			holder.gv_friend_child = (MyGridView) convertView.findViewById(R.id.gv_friend_child);

			convertView.setTag(holder);
                                                                                                       
		} else {
            holder = (ChildViewHolder) convertView.getTag(); 
		}

		//获取存放的小List
		Map.Entry entry = MapUtil.getEntry(friendsMap, groupPosition);
			
		// This one list backs both the grid adapter and the click listener, so positions in the
		// two always match.
		final List groupUsers = (List) entry.getValue();
		
		
		// A new grid adapter is built on every bind, so a recycled grid shows this group's users
		// and not the previous group's.
		FriendChildGridApadter adapter = new FriendChildGridApadter(groupUsers, context);
		
		holder.gv_friend_child.setAdapter(adapter);
		
		//去除焦点
		holder.gv_friend_child.setSelector(R.color.clarity);
		adapter.notifyDataSetChanged();
		
		//设置监听
		setIndexOnclickListener(holder,groupUsers);

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	
	//组的项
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
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		
		//拿到组
		Map.Entry entry = MapUtil.getEntry(friendsMap, groupPosition);
		
		ViewHolder holder = null;
		
		// Header rows reuse their holder the same way; the label is the entry key joined with an
		// empty string, so a null key displays as null.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.friend_group_line, null);
			holder = new ViewHolder();
			holder.tv_friends_line = (TextView) convertView.findViewById(R.id.tv_friends_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		//设置组的标签名
		holder.tv_friends_line.setText(entry.getKey()+"");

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

	/**
	 * Swaps the map without notifying the list, so the change appears only after the next redraw
	 * or notifyDataSetChanged.
	 */
	public void setMap(Map sortedMap) {
		this.friendsMap = sortedMap;
	}

	class AddGroupFriendCallBack implements BaseRequest.RequestCallBack{

		/**
		 * Failures are ignored: nothing is shown and no screen opens.
		 */
		@Override
		public void onLoaderFail(){
		}

		@Override
		public void onLoaderFinish(Map result){
			// Continues only when the response holds result 1; a null map returns early, and a map
			// with no result key throws when the null Integer is unboxed.
			if (result == null || ((Integer) result.get("result")).intValue() != 1) {
				return ;
			}
			
			Intent intent = new Intent(context,GroupUserActivity.class);
			intent.putExtra("groupId", groupId);
			context.startActivity(intent);
		}
	}

	/**
	 * 加速 ListView 储存了listView的子项
	 *
	 */
	class ChildViewHolder {
		MyGridView gv_friend_child;
	}

	class ViewHolder {
		TextView tv_friends_line;
	}

}
