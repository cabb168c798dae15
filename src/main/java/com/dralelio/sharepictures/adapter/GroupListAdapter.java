/*
 * Lists custom groups as single text rows, each showing the group name followed by its member
 * count in parentheses, with views recycled through a holder stored in the tag.
 */
package com.dralelio.sharepictures.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralelio.sharepictures.R;
import com.dralelio.sharepictures.bean.GroupsBean;

import java.util.ArrayList;

/**
 * 自定义分组织列表适配器
 *
 */
public class GroupListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Elements must be GroupsBean, because getView casts each one.
	 */
	private ArrayList groupsList;

	public GroupListAdapter(Context context,ArrayList groupsList) {
		this.context = context;
		this.groupsList = groupsList;
	}

	@Override
	public int getCount() {
		return groupsList.size();
	}

	@Override
	public Object getItem(int position) {
		return groupsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		if(convertView == null) {

			convertView = LayoutInflater.from(context).inflate(R.layout.group_listview_item_layout, null);

			holder= new ViewHolder();
			holder.tv = (TextView) convertView.findViewById(R.id.tv_gruop_item);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		//获取class对象
		GroupsBean groupsBean = (GroupsBean) groupsList.get(position);
		// The member count is the size of the group's token uid list, which must not be null.
		int userNum = groupsBean.getTUidList().size();

		// For example, a group named Family with three uids shows as Family(3).
		String groupName = groupsBean.getGroupName() + "(" + userNum + ")";

		holder.tv.setText(groupName);

		return convertView;
	}

	//在adapter的基础上进行优化
	class ViewHolder {

		 TextView tv;
	}

}
