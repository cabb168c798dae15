/*
 * Supplies rows for a list of group members, each with a portrait, a name and an overlay icon. A
 * GroupUser whose token uid is "0" is drawn as a special entry with the add icon and the
 * friend_group_delete text instead of a portrait. Every other user gets a portrait loaded over the
 * network by uid, plus their nickname. When isDelete is set, member rows also get the delete
 * overlay.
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

/**
 * 标签组资料适配器
 *
 */
public class GroupInfoListAdapter extends BaseAdapter {

	private List list;
	/**
	 * Set once at construction; when true, member rows show the delete-selected overlay.
	 */
	private boolean isDelete;
	private Context context;

	public GroupInfoListAdapter(List list, boolean isDelete, Context context){
		this.list = list;
		this.isDelete = isDelete;
		this.context = context;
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

		ViewHolder holder = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.group_info_listview_item_layout, null);
			holder = new ViewHolder();
			holder.iv_item_group_info = (MyNetworkImageView) convertView.findViewById(R.id.iv_item_group_info);
			holder.iv_item_group_info_top = (ImageView) convertView.findViewById(R.id.iv_item_group_info_top);
			holder.iv_item__add_group = (ImageView) convertView.findViewById(R.id.iv_item__add_group);
			holder.tv_item_group_info = (TextView) convertView.findViewById(R.id.tv_item_group_info);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		//拿到groupUser
		final GroupUser groupUser = (GroupUser) list.get(position);

		String tokenUid = groupUser.getTokenUid();

		// The literal uid "0" marks the entry drawn with the add icon; a null token uid would make
		// equals throw.
		if(tokenUid.equals("0")){

			holder.iv_item__add_group.setVisibility(View.VISIBLE);
			holder.iv_item_group_info.setVisibility(View.GONE);
			holder.tv_item_group_info.setText(R.string.friend_group_delete);

		} else {
			String uid = groupUser.getTokenUid();

			holder.iv_item__add_group.setVisibility(View.GONE);
			holder.iv_item_group_info.setVisibility(View.VISIBLE);
			// The portrait address is a fixed base path followed by the uid, so each user maps to
			// exactly one image URL.
			String portraitUrl = "http://api.sharepics.example/v1/usrhd/" + uid;
			//对网络进行处理
			ImageUtil.loadImageByVolley(holder.iv_item_group_info , portraitUrl);

			holder.tv_item_group_info.setText(groupUser.getNickName());

			// Only sets the overlay; when isDelete is false nothing is applied, so a recycled view
			// keeps whatever overlay it already had.
			if(isDelete) {
				holder.iv_item_group_info_top.setBackgroundResource(R.drawable.friend_icon_delete_selected);
			}
		}

		return convertView;
	}

	//在adapter的基础上进行优化：提高效率
	public class ViewHolder {

		/**
		 * Looked up once per inflated row and kept in its tag, so recycled rows skip findViewById.
		 */
		public MyNetworkImageView iv_item_group_info;
		public ImageView iv_item_group_info_top;
		public ImageView iv_item__add_group;
		public TextView tv_item_group_info;

		public ViewHolder(){
		}
	}

}
