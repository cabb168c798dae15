/*
 * Shows found users in a plain list, one text row per item, reusing rows that the ListView
 * recycles. Items sit in a raw List, so a row shows the nickname of a GroupUser and the
 * String.valueOf text of anything else.
 */
package com.dralelio.sharepictures.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralelio.sharepictures.bean.GroupUser;

import java.util.List;

/**
 * 搜索好友的结果列表，一行显示一个用户的昵称
 */
public class AddFriendAdapter extends BaseAdapter {

	private Context context;
	private List usersList;

	public AddFriendAdapter(Context context, List usersList) {
		this.context = context;
		this.usersList = usersList;
	}

	@Override
	public int getCount() {
		// A null list shows as empty instead of failing.
		return usersList == null ? 0 : usersList.size();
	}

	@Override
	public Object getItem(int position) {
		return usersList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// simple_list_item_1 has a TextView as its root, which makes the cast below valid.
			convertView = LayoutInflater.from(context).inflate(
					android.R.layout.simple_list_item_1, parent, false);
		}
		Object user = usersList.get(position);
		((TextView) convertView).setText(user instanceof GroupUser
				? ((GroupUser) user).getNickName() : String.valueOf(user));
		return convertView;
	}

}
