/*
 * Turns a map of distance sections into list rows, each row a horizontal strip of square
 * thumbnails rebuilt in getView. The constructor copies the map's non-empty list values in the
 * map's iteration order, so empty or non-list values leave no row. Each thumbnail loads its first
 * image id through ImageUtil and opens GalleryCommentActivity with its own MainBean when tapped.
 */
package com.dralelio.sharepictures.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.dralelio.sharepictures.R;
import com.dralelio.sharepictures.bean.MainBean;
import com.dralelio.sharepictures.ui.GalleryCommentActivity;
import com.dralelio.sharepictures.utils.ImageUtil;
import com.dralelio.sharepictures.view.MyNetworkImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 到此一游：一行是一个距离段（SEC0…SEC3，由近到远，按结果中的顺序）的图片，横向排开。
 * 点击图片打开该条的详情；附近的图不在任何缓存列表中，按消息页的方式以 tab 5、position 0 打开。
 */
public class AroundListAdapter extends BaseAdapter {

	private Context context;
	// 每个距离段的 MainBean 列表
	private List<List> sections = new ArrayList<List>();

	public AroundListAdapter(Context context, Map result, int position, int tab) {
		this.context = context;
		// A null result gives an adapter with no rows.
		if (result != null) {
			for (Object section : result.values()) {
				if (section instanceof List && !((List) section).isEmpty()) {
					sections.add((List) section);
				}
			}
		}
	}

	@Override
	public int getCount() {
		return sections.size();
	}

	@Override
	public Object getItem(int position) {
		return sections.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int row, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.aroundlistitem, parent, false);
		}
		LinearLayout ll_around_pictures = (LinearLayout) convertView
				.findViewById(R.id.ll_around_pictures);
		// A recycled row may still hold the previous section's images, so they are cleared before
		// refilling.
		ll_around_pictures.removeAllViews();
		// 每张图为屏幕宽度的四分之一（正方形）
		int size = context.getResources().getDisplayMetrics().widthPixels / 4;
		for (Object item : sections.get(row)) {
			final MainBean bean = (MainBean) item;
			MyNetworkImageView imageView = new MyNetworkImageView(context);
			imageView.setScaleType(MyNetworkImageView.ScaleType.CENTER_CROP);
			imageView.setPadding(4, 4, 4, 4);
			// Square side, e.g. a 1080 px wide screen gives 1080 / 4 = 270 px.
			ll_around_pictures.addView(imageView, new LinearLayout.LayoutParams(size, size));
			String nid = bean.getNidList();
			// 多张图的条目只显示第一张
			if (nid != null && nid.contains(",")) {
				// For example, "12,34" becomes "12".
				nid = nid.substring(0, nid.indexOf(","));
			}
			// An empty id leaves the image unloaded but still clickable.
			if (nid != null && !nid.equals("")) {
				ImageUtil.loadImageByVolley(imageView,
						"http://api.photoshare.example/v1/ndthumb/" + nid + ".webp");
			}
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, GalleryCommentActivity.class);
					// bean is final within each iteration, so each click opens the entry that
					// image shows.
					intent.putExtra("mainbean", bean);
					intent.putExtra("tab", 5);
					intent.putExtra("position", 0);
					context.startActivity(intent);
				}
			});
		}
		return convertView;
	}

}
