/*
 * Lays out a list of MainBean records as rows in an adapter view. Row 0 shows the first record as
 * one large square tile under today's date, and every later row shows up to three small square
 * tiles for the next records in order. getCount turns the record count into a row count, and
 * getView recycles the row layout through a ViewHolder, sizes and shows the needed tiles, then
 * calls loadImage. loadImage fills each tile through the holder field and sets its click handler.
 * That field is shared state: loadImage uses whichever holder getView bound last, so it must only
 * run right after getView has set it.
 */
package com.dralelio.sharepictures.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralelio.frame.util.MyPreferencesHelper;
import com.dralelio.sharepictures.R;
import com.dralelio.sharepictures.bean.MainBean;
import com.dralelio.sharepictures.ui.GalleryCommentActivity;
import com.dralelio.sharepictures.utils.ImageUtil;
import com.dralelio.sharepictures.view.MyNetworkImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ThatDayAdapter extends BaseAdapter {
	private List list = null;
	Context context;

	/**
	 * Set by getView for the row being bound and read by loadImage; it is not kept per row.
	 */
	ViewHolder holder = null;

	public ThatDayAdapter(Context context, List list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// Record 0 takes a row alone and the rest fill rows of three, with a partial last row.
		// Example: 5 records leave 4, 4 % 3 = 1, so 4/3 + 2 = 3 rows (record 0; records 1-3;
		// record 4). 7 records leave 6, giving 6/3 + 1 = 3 full rows. With 0 or 1 record the count
		// equals the size.
		if (list.size() > 1) {
			if ((list.size() - 1) % 3 == 0) {
				return (list.size() - 1) / 3 + 1;
			} else {
				return (list.size() - 1) / 3 + 2;
			}
		} else {
			return list.size();
		}

	}

	/**
	 * @param position
	 *            行的位置
	 * @param num
	 *            数据的个数
	 */
	private void loadImage(final int position, int num) {
		// Fills the first num tiles of the row; tile i of row r shows record 3r + i - 3, so row 1
		// covers records 1-3 and row 2 covers records 4-6, while row 0 uses only record 0.
		for (int i = 1; i <= num; i++) {
			String nid_list;
			int pos;
			final MainBean bean;
			final int itemPosition;
			if (position == 0) {
				pos = 0;// 首位
				bean = (MainBean) list.get(pos);
				nid_list = bean.getNidList();
				itemPosition = 0;// 阅读时，滑动的item
			} else {
				itemPosition = position * 3 + i - 3;
				bean = (MainBean) list.get(itemPosition);
				nid_list = bean.getNidList();
			}

			if (i == 1) {
				// When the id list holds several comma-separated ids, only the first one names the
				// thumbnail and the multi-image marker is shown; otherwise the whole value is used
				// as the id.
				if (nid_list != null && !nid_list.equals("")
						&& nid_list.contains(",")) {
					holder.icon_id1.setVisibility(View.VISIBLE);
					int end = nid_list.indexOf(",");
					nid_list = nid_list.substring(0, end);
				}
				String loadUrl1 = "http://api.photoapp.example/v1/ndthumb/" + nid_list
						+ ".webp";
				ImageUtil.loadImageByVolley(holder.mMyNetworkImageView1,
						loadUrl1);
				// The click opens GalleryCommentActivity with the record, the fixed tab value 5
				// and the record's index in the list, each captured per tile through the final
				// locals of this loop pass.
				holder.rl_myimage1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								GalleryCommentActivity.class);
						intent.putExtra("mainbean", bean);
						intent.putExtra("tab", 5);
						intent.putExtra("position", itemPosition);
						context.startActivity(intent);
					}
				});
			} else if (i == 2) {
				// Same handling as tile 1, for the second slot of the row.
				if (nid_list != null && !nid_list.equals("")
						&& nid_list.contains(",")) {
					int end = nid_list.indexOf(",");
					nid_list = nid_list.substring(0, end);
					holder.icon_id2.setVisibility(View.VISIBLE);
				}
				String loadUrl2 = "http://api.photoapp.example/v1/ndthumb/" + nid_list
						+ ".webp";
				ImageUtil.loadImageByVolley(holder.mMyNetworkImageView2,
						loadUrl2);
				holder.rl_myimage2.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								GalleryCommentActivity.class);
						intent.putExtra("mainbean", bean);
						intent.putExtra("tab", 5);
						intent.putExtra("position", itemPosition);
						context.startActivity(intent);
					}
				});
			} else if (i == 3) {
				if (nid_list != null && !nid_list.equals("")
						&& nid_list.contains(",")) {
					int end = nid_list.indexOf(",");
					nid_list = nid_list.substring(0, end);
					holder.icon_id3.setVisibility(View.VISIBLE);
				}
				String loadUrl3 = "http://api.photoapp.example/v1/ndthumb/" + nid_list
						+ ".webp";
				ImageUtil.loadImageByVolley(holder.mMyNetworkImageView3,
						loadUrl3);
				holder.rl_myimage3.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								GalleryCommentActivity.class);
						intent.putExtra("mainbean", bean);
						intent.putExtra("tab", 5);
						intent.putExtra("position", itemPosition);
						context.startActivity(intent);
					}
				});
			}
		}

	}

	/**
	 * Shows a small tile and makes it square with side (width - 20) / 3, taking 20 off before
	 * splitting into three. Example: width 1008 gives 988 / 3 = 329. The cast requires the tile's
	 * parent to be a LinearLayout.
	 */
	private void setItemSize(RelativeLayout rl, int width) {
		rl.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams rl_layoutParams = (LinearLayout.LayoutParams) rl
				.getLayoutParams();
		rl_layoutParams.height = (width - 20) / 3;
		rl_layoutParams.width = (width - 20) / 3;
		rl.setLayoutParams(rl_layoutParams);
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
			// Inflates and caches the child views once per row view; a recycled view reuses the
			// holder stored in its tag.
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.recommendhot_list_item, null);

			holder.rl_myimage1 = (RelativeLayout) convertView
					.findViewById(R.id.recommendhot_rl_image1);
			holder.rl_myimage2 = (RelativeLayout) convertView
					.findViewById(R.id.recommendhot_rl_image2);
			holder.rl_myimage3 = (RelativeLayout) convertView
					.findViewById(R.id.recommendhot_rl_image3);

			holder.mMyNetworkImageView1 = (MyNetworkImageView) convertView
					.findViewById(R.id.recommendhot_myimage1);
			holder.icon_id1 = (ImageView) convertView
					.findViewById(R.id.icon_id1);
			holder.mMyNetworkImageView2 = (MyNetworkImageView) convertView
					.findViewById(R.id.recommendhot_myimage2);
			holder.icon_id2 = (ImageView) convertView
					.findViewById(R.id.icon_id2);
			holder.mMyNetworkImageView3 = (MyNetworkImageView) convertView
					.findViewById(R.id.recommendhot_myimage3);
			holder.icon_id3 = (ImageView) convertView
					.findViewById(R.id.icon_id3);
			holder.tv_mythatday = (TextView) convertView
					.findViewById(R.id.mythatday_tv_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Everything is hidden first because a recycled row may still show tiles, markers or the
		// date from the row it was last used for.
		holder.rl_myimage1.setVisibility(View.GONE);
		holder.rl_myimage2.setVisibility(View.GONE);
		holder.rl_myimage3.setVisibility(View.GONE);

		holder.icon_id1.setVisibility(View.GONE);
		holder.icon_id2.setVisibility(View.GONE);
		holder.icon_id3.setVisibility(View.GONE);
		holder.tv_mythatday.setVisibility(View.GONE);

		int deviceWidth = MyPreferencesHelper.getInstance()
				.getIntValue("width");
		// Usable width is the stored screen width minus a fifteenth of it; for 1080 that is 1080 -
		// 72 = 1008.
		int imageWidth_deviceWidth = deviceWidth - (deviceWidth / 15);
		if (position == 0) {
			holder.rl_myimage1.setVisibility(View.VISIBLE);
			holder.tv_mythatday.setVisibility(View.VISIBLE);

			// The header row shows today's date, not a date taken from the records.
			SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");// 设置日期格式
			String date = df.format(new Date());// new Date()为获取当前系统时间
			holder.tv_mythatday.setText(date);

			LinearLayout.LayoutParams rl_layoutParams = (LinearLayout.LayoutParams) holder.rl_myimage1
					.getLayoutParams();
			// The single tile on row 0 is a square of side usable width minus 20, for example 988
			// when the usable width is 1008.
			rl_layoutParams.height = imageWidth_deviceWidth - 20;
			rl_layoutParams.width = imageWidth_deviceWidth - 20;
			holder.rl_myimage1.setLayoutParams(rl_layoutParams);
			loadImage(position, 1);
		} else {

			// Row r is full when record 3r exists, that is when size is at least 3r + 1; row 1,
			// for example, needs at least 4 records.
			if (list.size() >= position * 3 + 1) {
				holder.rl_myimage1.setVisibility(View.VISIBLE);
				holder.rl_myimage2.setVisibility(View.VISIBLE);
				holder.rl_myimage3.setVisibility(View.VISIBLE);

				setItemSize(holder.rl_myimage1, imageWidth_deviceWidth);
				setItemSize(holder.rl_myimage2, imageWidth_deviceWidth);
				setItemSize(holder.rl_myimage3, imageWidth_deviceWidth);

				loadImage(position, 3);
			} else {// 不能组成3张一组的数据
				// The count left over after record 0 decides how many tiles the last row shows;
				// unused slots are INVISIBLE rather than GONE so they still hold their space in
				// the LinearLayout and the shown tiles keep their place.
				if ((list.size() - 1) % 3 == 1) {// 1张
					holder.rl_myimage1.setVisibility(View.VISIBLE);
					holder.rl_myimage2.setVisibility(View.INVISIBLE);
					holder.rl_myimage3.setVisibility(View.INVISIBLE);

					setItemSize(holder.rl_myimage1, imageWidth_deviceWidth);

					loadImage(position, 1);
				} else if ((list.size() - 1) % 3 == 2) {// 2张

					holder.rl_myimage1.setVisibility(View.VISIBLE);
					holder.rl_myimage2.setVisibility(View.VISIBLE);
					holder.rl_myimage3.setVisibility(View.INVISIBLE);

					setItemSize(holder.rl_myimage1, imageWidth_deviceWidth);
					setItemSize(holder.rl_myimage2, imageWidth_deviceWidth);
					loadImage(position, 2);
				}
			}

		}
		return convertView;
	}

	/**
	 * Replaces the records and redraws; getCount then works out the rows from the new list.
	 */
	public void setList(List list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	/**
	 * Caches the three tile containers, their image views and multi-image markers, and the date
	 * title of one row layout.
	 */
	class ViewHolder {
		public RelativeLayout rl_myimage1;
		public RelativeLayout rl_myimage2;
		public RelativeLayout rl_myimage3;
		MyNetworkImageView mMyNetworkImageView1;
		ImageView icon_id1;

		MyNetworkImageView mMyNetworkImageView2;
		ImageView icon_id2;

		MyNetworkImageView mMyNetworkImageView3;
		ImageView icon_id3;

		public TextView tv_mythatday;
	}

}
