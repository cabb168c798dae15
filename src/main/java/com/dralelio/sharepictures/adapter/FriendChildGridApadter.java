/*
 * Shows a grid of GroupUser members, each cell with an avatar and the member's nickname. The
 * avatar address is built from the member's token uid and loaded into a MyNetworkImageView through
 * ImageUtil.loadImageByVolley. CopyOfFriendListAdapter creates one of these adapters for each
 * group child it draws.
 */
package com.dralelio.sharepictures.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralelio.sharepictures.R;
import com.dralelio.sharepictures.bean.GroupUser;
import com.dralelio.sharepictures.utils.ImageUtil;
import com.dralelio.sharepictures.view.MyNetworkImageView;

import java.util.List;

public class FriendChildGridApadter extends BaseAdapter {
	private List list;
	private Context c;

	public FriendChildGridApadter(List list, Context c) {
		// The list goes in through setList, the same method a caller can use later to swap it.
		this.setList(list);
		this.c = c;
	}

	@Override
	public int getCount() {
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
		// The holder keeps the three looked-up views on the cell, so findViewById runs only once
		// per inflated view.
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(c).inflate(
					R.layout.item_friends_info_grid, null);
			vh = new ViewHolder();
			vh.iv_item_group_info = (MyNetworkImageView) convertView
					.findViewById(R.id.iv_item_group_info);
			vh.iv_item_group_info_top = (ImageView) convertView
					.findViewById(R.id.iv_item_group_info_top);
			vh.tv_item_group_info = (TextView) convertView
					.findViewById(R.id.tv_item_group_info);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		GroupUser bean = (GroupUser) list.get(position);
		// Each avatar address is the base url followed directly by the member's token uid.
		String url = "http://api.example/v1/usrhd/" + bean.getTokenUid();
		ImageUtil.loadImageByVolley(vh.iv_item_group_info, url);
		// Image and text are set on every bind, so a recycled cell does not keep showing the
		// previous member.
		vh.tv_item_group_info.setText(bean.getNickName());
		return convertView;
	}

	public void setList(List list) {
		this.list = list;
	}

	public class ViewHolder {
		public MyNetworkImageView iv_item_group_info;
		public ImageView iv_item_group_info_top;
		public TextView tv_item_group_info;

		public ViewHolder() {
		}
	}

}
