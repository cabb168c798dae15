/*
 * Feeds a Spinner with group names, one row per GroupsBean. A row's position equals its index in
 * the list, so the selected position picks the group directly. The closed and open states use the
 * platform spinner layouts and share one binding method.
 */
package com.dralelio.sharepictures.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralelio.sharepictures.bean.GroupsBean;

import java.util.List;

/**
 * 同意加好友时选择分组的下拉框，一行一个分组（与分组列表一一对应）
 */
public class AddFriendPopAdapter extends BaseAdapter {

	private Context context;
	private List groupsList;

	public AddFriendPopAdapter(Context context, List groupsList) {
		this.context = context;
		this.groupsList = groupsList;
	}

	@Override
	public int getCount() {
		return groupsList == null ? 0 : groupsList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the GroupsBean itself, so callers can read any of its fields.
		return groupsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bindView(position, convertView, parent, android.R.layout.simple_spinner_item);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return bindView(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
	}

	/**
	 * Both spinner layouts have a TextView root; every list item must be a GroupsBean or the cast
	 * fails.
	 */
	private View bindView(int position, View convertView, ViewGroup parent, int layout) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layout, parent, false);
		}
		((TextView) convertView).setText(((GroupsBean) groupsList.get(position)).getGroupName());
		return convertView;
	}

}
