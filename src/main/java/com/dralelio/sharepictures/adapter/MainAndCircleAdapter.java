/*
 * Lays out a flat list of MainBean items as grid rows of six picture slots, each row with two
 * large tiles and four small ones. getCount gives the number of rows, and getView takes the
 * six-item window for its row. It sizes each tile from the screen width stored in preferences,
 * loads each item's first thumbnail, shows a marker icon when an item holds several ids, and hides
 * the unused trailing slots. A click sends empty message 1 to the supplied Handler while
 * ConstantValue.LeftIsOpen is set; otherwise it opens GalleryCommentActivity with the item, its
 * index in the whole list and a tab value.
 */
package com.dralelio.sharepictures.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dralelio.frame.util.MyPreferencesHelper;
import com.dralelio.sharepictures.R;
import com.dralelio.sharepictures.bean.MainBean;
import com.dralelio.sharepictures.temp.AsyncBitmapLoader;
import com.dralelio.sharepictures.ui.GalleryCommentActivity;
import com.dralelio.sharepictures.utils.ConstantValue;
import com.dralelio.sharepictures.utils.ImageUtil;
import com.dralelio.sharepictures.view.MyNetworkImageView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MainAndCircleAdapter extends BaseAdapter {

	private List list = null;
	Context ctx;
	String url = "http://api.pictures.example/v1/ndthumb/";
	int count = 0;
	/**
	 * Receives empty message 1 in place of opening the gallery while ConstantValue.LeftIsOpen is
	 * true.
	 */
	Handler hand = null;
	/**
	 * A value of 1 is passed on as tab 1; any other value is sent as tab 2.
	 */
	int tab = 0;

	public MainAndCircleAdapter(Context context, List list, Handler hand,
			int tab) {
		this.ctx = context;
		this.list = list;
		this.hand = hand;
		this.tab = tab;
	}

	@Override
	public int getCount() {

		// Rounds the item count up to whole rows of six: 13 items give 13 / 6 = 2 with remainder
		// 1, so 3 rows; 12 items give 2 rows; an empty list gives 0.
		return list.size() % 6 == 0 ? list.size() / 6 : list.size() / 6 + 1;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Reassigned on every getView call, so it only ever refers to the row being bound at that
	 * moment.
	 */
	MainAndCircleViewHolder holder = null;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 数据条数
		count = this.list.size();
		if (convertView == null) {
			holder = new MainAndCircleViewHolder(MainAndCircleAdapter.this);
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.main_gridview_item, null);
			holder.mMyNetworkImageView0 = (MyNetworkImageView) convertView
					.findViewById(R.id.gridview_imageview_LL);
			holder.mMyNetworkImageView1 = (MyNetworkImageView) convertView
					.findViewById(R.id.gridview_imageview);
			holder.mMyNetworkImageView2 = (MyNetworkImageView) convertView
					.findViewById(R.id.gridview_imageview2);
			holder.mMyNetworkImageView3 = (MyNetworkImageView) convertView
					.findViewById(R.id.gridview_imageview3);
			holder.mMyNetworkImageView4 = (MyNetworkImageView) convertView
					.findViewById(R.id.gridview_imageview4);
			holder.mMyNetworkImageView5 = (MyNetworkImageView) convertView
					.findViewById(R.id.gridview_imageview5);
			holder.icon1_id = (ImageView) convertView
					.findViewById(R.id.gridview_icon0_id);
			holder.icon2_id = (ImageView) convertView
					.findViewById(R.id.gridview_icon1_id);
			holder.icon3_id = (ImageView) convertView
					.findViewById(R.id.gridview_icon2_id);
			holder.icon4_id = (ImageView) convertView
					.findViewById(R.id.gridview_icon4_id);
			holder.icon5_id = (ImageView) convertView
					.findViewById(R.id.gridview_icon5_id);
			holder.icon6_id = (ImageView) convertView
					.findViewById(R.id.gridview_icon6_id);
			convertView.setTag(holder);
		} else {
			holder = (MainAndCircleViewHolder) convertView.getTag();
		}

		// A recycled row may have had slots hidden by an earlier shorter row, so every slot and
		// icon is made visible again before the loop hides the unused ones.
		holder.mMyNetworkImageView0.setVisibility(View.VISIBLE);
		holder.mMyNetworkImageView1.setVisibility(View.VISIBLE);
		holder.mMyNetworkImageView2.setVisibility(View.VISIBLE);
		holder.mMyNetworkImageView3.setVisibility(View.VISIBLE);
		holder.mMyNetworkImageView4.setVisibility(View.VISIBLE);
		holder.mMyNetworkImageView5.setVisibility(View.VISIBLE);

		holder.icon1_id.setVisibility(View.VISIBLE);
		holder.icon2_id.setVisibility(View.VISIBLE);
		holder.icon3_id.setVisibility(View.VISIBLE);
		holder.icon4_id.setVisibility(View.VISIBLE);
		holder.icon5_id.setVisibility(View.VISIBLE);
		holder.icon6_id.setVisibility(View.VISIBLE);

		// Type 2 marks the large tiles, slots 0 and 5; the four others are small.
		setViewParams(holder.mMyNetworkImageView0, 2);
		setViewParams(holder.mMyNetworkImageView1, 1);
		setViewParams(holder.mMyNetworkImageView2, 1);
		setViewParams(holder.mMyNetworkImageView3, 1);
		setViewParams(holder.mMyNetworkImageView4, 1);
		setViewParams(holder.mMyNetworkImageView5, 2);

		// Maps slot numbers 0 to 5 to their views so the loop below can reach each slot by index.
		Map<Integer, MyNetworkImageView> mapImageView = new LinkedHashMap<Integer, MyNetworkImageView>();
		mapImageView.put(0, holder.mMyNetworkImageView0);
		mapImageView.put(1, holder.mMyNetworkImageView1);
		mapImageView.put(2, holder.mMyNetworkImageView2);
		mapImageView.put(3, holder.mMyNetworkImageView3);
		mapImageView.put(4, holder.mMyNetworkImageView4);
		mapImageView.put(5, holder.mMyNetworkImageView5);

		Map<Integer, ImageView> mapIcon = new LinkedHashMap<Integer, ImageView>();
		mapIcon.put(0, holder.icon1_id);
		mapIcon.put(1, holder.icon2_id);
		mapIcon.put(2, holder.icon3_id);
		mapIcon.put(3, holder.icon4_id);
		mapIcon.put(4, holder.icon5_id);
		mapIcon.put(5, holder.icon6_id);

		// Row 2 covers items 12 to 17; the end is clamped to the list size, so with 13 items the
		// last row takes subList(12, 13).
		int beginIndex = position * 6;
		int endIndex = (position + 1) * 6;

		if (endIndex >= this.list.size()) {
			endIndex = this.list.size();
		}

		List data = this.list.subList(beginIndex, endIndex);

		int multi = 0;
		for (int i = 0; i < 6; i++) {
			// Since i stays below 6, multi always equals i.
			multi = i % 6;
			MyNetworkImageView mImageView = mapImageView.get(multi);
			ImageView mIcon = mapIcon.get(multi);
			// When the window runs out, this slot and every later one are hidden. With one item, i
			// = 1 hides slots 1 to 5, and later passes hide them again.
			if (i >= data.size()) {
				for (int j = multi; j <= 5; j++) {
					MyNetworkImageView mainImageView = mapImageView.get(j);
					ImageView iconImageVoew = mapIcon.get(j);
					mainImageView.setVisibility(View.GONE);
					iconImageVoew.setVisibility(View.GONE);
				}
			} else {
				MainBean mainBean = (MainBean) data.get(i);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("bean", mainBean);
				// The row's index is converted to the item's index in the whole list. The click
				// handler reads this bundle back from the clicked view, so it always gets the item
				// last bound to that view.
				mBundle.putInt("position", beginIndex + i);
				mImageView.setTag(mBundle);
				// nidList holds comma-separated ids. "a,b" loads the thumbnail for "a" and shows
				// the marker icon because there is more than one id.
				String nidList = mainBean.getNidList().toString();
				if (nidList.contains(",")) {
					String[] array = nidList.split(",");
					mImageView.setVisibility(View.VISIBLE);
					LoadImage(mImageView, array[0]);
					if (array.length > 1) {
						mIcon.setVisibility(View.VISIBLE);
					}
				} else {
					// A single id loads that thumbnail and hides the marker icon.
					LoadImage(mImageView, nidList);
					mIcon.setVisibility(View.GONE);
				}
				mImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (ConstantValue.LeftIsOpen) {
							hand.sendEmptyMessage(1);
						} else {
							Bundle mTag = (Bundle) v.getTag();
							MainBean bean = (MainBean) mTag
									.getSerializable("bean");
							Intent intent = new Intent(ctx,
									GalleryCommentActivity.class);
							intent.putExtra("mainbean", bean);
							if (tab == 1) {
								intent.putExtra("tab", 1);
							} else {
								intent.putExtra("tab", 2);
							}
							intent.putExtra("position",
									mTag.getInt("position"));
							ctx.startActivity(intent);
						}

					}
				});
			}

		}
		return convertView;
	}

	/** 设置ImageView位置参数 */
	private void setViewParams(View view, int type) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view
				.getLayoutParams();
		// Takes a fifteenth off the stored screen width, then rounds down to a multiple of 3. For
		// 720 the result is 672, which is under 800, so small tiles are 224 - 8 = 216 and large
		// tiles are 448 - 12 = 436. For 1080 the result is 1008, so small tiles are 336 - 10 = 326
		// and large tiles are 672 - 10 = 662.
		int screenWidth = MyPreferencesHelper.getInstance().getIntValue("width");
		int width = screenWidth - (screenWidth / 15);
		int num = 0;
		num = width - (width % 3);
		if (num < 800) {
			if (type == 1) {
				params.width = (num / 3) - 8;
				params.height = (num / 3) - 8;
			} else {
				params.width = (num * 2 / 3) - 12;
				params.height = (num * 2 / 3) - 12;
			}
		} else {
			if (type == 1) {
				params.width = (num / 3) - 10;
				params.height = (num / 3) - 10;
			} else {
				params.width = (num * 2 / 3) - 10;
				params.height = (num * 2 / 3) - 10;
			}
		}
		// Every tile gets a fixed 5 px margin on all four sides, whatever its size.
		params.leftMargin = 5;
		params.topMargin = 5;
		params.bottomMargin = 5;
		params.rightMargin = 5;
		view.setLayoutParams(params);
	}

	/** 图片显示 */
	private void LoadImage(MyNetworkImageView view, String nid) {

		// The thumbnail URL is the base in url, followed by the id and ".webp".
		ImageUtil.loadImageByVolley(view, url + nid + ".webp");

	}

	AsyncBitmapLoader loader = new AsyncBitmapLoader();

	/**
	 * dp转px
	 * 
	 * @param context
	 * @param dipValue
	 *            要转换的dp值
	 * @return
	 */
	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
		// + 0.5 = 5.
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * Only swaps the list reference; the caller must notify the view for the rows to be rebuilt.
	 */
	public void setList(List list) {
		this.list = list;
	}
}
