/*
 * Shows the left menu labels, one row per string in list order, recycling rows as the ListView
 * scrolls. Positions double as ids, so a click handler can act on the position alone.
 */
package com.dralelio.sharepictures.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralelio.sharepictures.R;

import java.util.List;

/**
 * 首页左侧菜单：我的好友、系统设置、标签管理、用户协议。点击由 MainActivity 按位置处理。
 */
public class MainLeftMenuAdapter extends BaseAdapter {

	private List<String> list;
	private Context context;

	public MainLeftMenuAdapter(List<String> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// The list must be non-null; its size is the row count.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.mainleftmenuadapter, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_main_left_menu))
				.setText(list.get(position));
		return convertView;
	}

}
