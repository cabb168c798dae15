/*
 * Lists group names for the title dropdown, recycling row views. The row whose name equals the
 * title given at construction is drawn in red. The title has no setter, so a changed title needs a
 * new adapter.
 */
package com.dralelio.sharepictures.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralelio.sharepictures.R;
import com.dralelio.sharepictures.bean.GroupsBean;

import java.util.List;

/**
 * 好友页标题的分组下拉菜单，行的顺序与分组列表相同；当前标题所示的分组用红字标出。
 */
public class CenterMenuApadter extends BaseAdapter {

	private List groupsList;
	private Context context;
	private String currentTitle;

	public CenterMenuApadter(List groupsList, Context context, String currentTitle) {
		this.groupsList = groupsList;
		this.context = context;
		this.currentTitle = currentTitle;
	}

	@Override
	public int getCount() {
		// Requires a non-null list; its size is the row count.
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_center_menu, parent, false);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.tv_item_center_menu);
		String groupName = ((GroupsBean) groupsList.get(position)).getGroupName();
		tv.setText(groupName);
		// Both colors are set on every bind because a recycled row may still carry another group's
		// red; a null name always gets the normal color.
		tv.setTextColor(groupName != null && groupName.equals(currentTitle)
				? Color.parseColor("#E25051") : Color.parseColor("#333333"));
		return convertView;
	}

}
