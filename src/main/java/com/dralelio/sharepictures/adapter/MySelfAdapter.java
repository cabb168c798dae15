/*
 * Shows a list of MainBean items as square thumbnails, one per cell. Each cell's side is derived
 * from the stored screen width. The first id of the item's comma-separated id list picks the
 * thumbnail, and a marker icon shows when there is more than one id.
 */
package com.dralelio.sharepictures.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dralelio.frame.util.MyPreferencesHelper;
import com.dralelio.sharepictures.R;
import com.dralelio.sharepictures.bean.MainBean;
import com.dralelio.sharepictures.utils.ImageUtil;
import com.dralelio.sharepictures.view.MyNetworkImageView;

import java.util.List;

public class MySelfAdapter extends BaseAdapter {

	private Context ctx;
	private List list = null;
	MySelfViewHolder holder = null;

	public MySelfAdapter(Context context, List list) {
		this.ctx = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new MySelfViewHolder(MySelfAdapter.this);
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.myself_item, null);
			holder.mMyNetworkImageView = (MyNetworkImageView) convertView
					.findViewById(R.id.myself_grideview_image);
			holder.icon_id = (ImageView) convertView
					.findViewById(R.id.myself_grideview_image_icon_id);
			convertView.setTag(holder);
		} else {
			holder = (MySelfViewHolder) convertView.getTag();
		}
		// Takes a fifteenth off the screen width, subtracts 20 and splits the rest in three: 1080
		// gives 1008, and (1008 - 20) / 3 = 329 px square.
		int screenWidth = MyPreferencesHelper.getInstance().getIntValue("width");
		int width = screenWidth - (screenWidth / 15);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.mMyNetworkImageView
				.getLayoutParams();
		params.height = (width - 20) / 3;
		params.width = (width - 20) / 3;
		holder.mMyNetworkImageView.setLayoutParams(params);
		MainBean mainBean = (MainBean) list.get(position);
		String nid = mainBean.getNidList();
		// An empty id list clears the recycled row's picture and icon.
		if (nid != null && !nid.equals("")) {
			if (nid.contains(",")) {
				nid = nid.substring(0, nid.indexOf(","));
				holder.icon_id.setVisibility(View.VISIBLE);
			} else {
				holder.icon_id.setVisibility(View.GONE);
			}
			nid = "http://api.pictures.example/v1/ndthumb/" + nid + ".webp";
			ImageUtil.loadImageByVolley(holder.mMyNetworkImageView, nid);
		} else {
			holder.icon_id.setVisibility(View.GONE);
			// Loading null makes ImageUtil bind no URL for the recycled picture view.
			ImageUtil.loadImageByVolley(holder.mMyNetworkImageView, null);
		}

		return convertView;
	}

	/**
	 * Only swaps the list reference; the caller must notify the view for the rows to be rebuilt.
	 */
	public void setList(List list) {
		this.list = list;
	}

}
