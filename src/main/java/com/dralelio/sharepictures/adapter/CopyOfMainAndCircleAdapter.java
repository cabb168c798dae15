/*
 * Lays out a list of MainBean pictures in rows of six thumbnail cells, with the first and last
 * cell of each row at double size and the middle four at single size. For each row, getView takes
 * that row's slice of up to six beans. It loads the first image id of each bean into a cell
 * through ImageUtil.loadImageByVolley, shows a marker icon when a bean holds several ids, and
 * hides the cells left empty at the end of the list. Each cell carries its bean and absolute index
 * in a Bundle tag. The click listener reads that tag to open GalleryCommentActivity, unless the
 * left panel is open, in which case it only signals the handler.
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

public class CopyOfMainAndCircleAdapter extends BaseAdapter {

	private List<MainBean> list = null;
	Context ctx;
	String url = "http://api.example/v1/ndthumb/";
	int count = 0;
	Handler hand = null;
	/**
	 * Set by the caller. A value of 1 is passed on to the comment screen as 1, and any other value
	 * as 2.
	 */
	int tab = 0;
	/**
	 * One field shared by all rows; it holds only the holder of the row currently being bound.
	 */
	ViewHolder holder = null;
	AsyncBitmapLoader loader = new AsyncBitmapLoader();

	public CopyOfMainAndCircleAdapter(Context ctx, List<MainBean> list,
			Handler hand, int tab) {
		this.ctx = ctx;
		this.list = list;
		this.hand = hand;
		this.tab = tab;
	}

	public void setList(List<MainBean> list) {
		this.list = list;
	}

	private void LoadImage(MyNetworkImageView mImageView, String nid) {

		StringBuffer sb = new StringBuffer();
		// The thumbnail address is the base url, followed by the image id and a .webp suffix.
		sb.append(url).append(nid).append(".webp");
		ImageUtil.loadImageByVolley(mImageView, sb.toString());
	}

	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel. For example, 11dp at density
		// 1.5 gives 16.5, plus 0.5 is 17.0, which casts to 17.
		return (int) (dipValue * scale + 0.5f);
	}

	// spanCount 1 sizes a single cell, any other value a double-size cell
	private void setViewParams(View view, int spanCount) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();

		// The screen width is read from the stored preference named width, not from the view or
		// its parent.
		int mScreenWidth = MyPreferencesHelper.getInstance().getIntValue(
				"width");
		// A fifteenth of the width is set aside, and the rest is trimmed to a multiple of three so
		// a third divides evenly. For example, 720 becomes 672, which gives single cells of 216
		// and double cells of 436 on the under-800 branch.
		int offsetWidth = mScreenWidth - (mScreenWidth / 15);

		offsetWidth -= offsetWidth % 3;
		if (offsetWidth < 800) {
			if (spanCount == 1) {
				params.width = (offsetWidth / 3) - 8;
				params.height = (offsetWidth / 3) - 8;
			} else {
				params.width = (offsetWidth * 2 / 3) - 12;
				params.height = (offsetWidth * 2 / 3) - 12;
			}
		} else {
			// At 800 and above, 10 is subtracted for both sizes. For example, 1080 becomes 1008,
			// which gives cells of 326 and 662.
			if (spanCount == 1) {
				params.width = (offsetWidth / 3) - 10;
				params.height = (offsetWidth / 3) - 10;
			} else {
				params.width = (offsetWidth * 2 / 3) - 10;
				params.height = (offsetWidth * 2 / 3) - 10;
			}
		}
		// Every cell also gets a 5 pixel margin on each side, on top of the size set above.
		params.leftMargin = 5;
		params.topMargin = 5;
		params.bottomMargin = 5;
		params.rightMargin = 5;
		view.setLayoutParams(params);
	}

	/**
	 * For example, 13 beans give 13/6 = 2 full rows plus 1 for the remainder, so 3 rows; 12 beans
	 * give exactly 2.
	 */
	@Override
	public int getCount() {
		// each row shows up to six pictures
		return list.size() % 6 == 0 ? (list.size() / 6) : (list.size() / 6) + 1;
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
		count = list.size();
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.main_circle_listview_item, null);
			holder.mMyNetworkImageView0 = (MyNetworkImageView) convertView
					.findViewById(R.id.my_networkimage_view_0);
			holder.mMyNetworkImageView1 = (MyNetworkImageView) convertView
					.findViewById(R.id.my_networkimage_view_1);
			holder.mMyNetworkImageView2 = (MyNetworkImageView) convertView
					.findViewById(R.id.my_networkimage_view_2);
			holder.mMyNetworkImageView3 = (MyNetworkImageView) convertView
					.findViewById(R.id.my_networkimage_view_3);
			holder.mMyNetworkImageView4 = (MyNetworkImageView) convertView
					.findViewById(R.id.my_networkimage_view_4);
			holder.mMyNetworkImageView5 = (MyNetworkImageView) convertView
					.findViewById(R.id.my_networkimage_view_5);
			// Cells and icons start out visible on inflation; later binds set their visibility per
			// bean.
			holder.mMyNetworkImageView0.setVisibility(View.VISIBLE);
			holder.mMyNetworkImageView1.setVisibility(View.VISIBLE);
			holder.mMyNetworkImageView2.setVisibility(View.VISIBLE);
			holder.mMyNetworkImageView3.setVisibility(View.VISIBLE);
			holder.mMyNetworkImageView4.setVisibility(View.VISIBLE);
			holder.mMyNetworkImageView5.setVisibility(View.VISIBLE);
			// icons marking entries that hold more than one picture
			holder.icon1_id = (ImageView) convertView
					.findViewById(R.id.my_network_picture_id1);
			holder.icon2_id = (ImageView) convertView
					.findViewById(R.id.my_network_picture_id2);
			holder.icon3_id = (ImageView) convertView
					.findViewById(R.id.my_network_picture_id3);
			holder.icon4_id = (ImageView) convertView
					.findViewById(R.id.my_network_picture_id4);
			holder.icon5_id = (ImageView) convertView
					.findViewById(R.id.my_network_picture_id5);
			holder.icon6_id = (ImageView) convertView
					.findViewById(R.id.my_network_picture_id6);
			holder.icon1_id.setVisibility(View.VISIBLE);
			holder.icon2_id.setVisibility(View.VISIBLE);
			holder.icon3_id.setVisibility(View.VISIBLE);
			holder.icon4_id.setVisibility(View.VISIBLE);
			holder.icon5_id.setVisibility(View.VISIBLE);
			holder.icon6_id.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Sizes are applied on every bind: cells 0 and 5 are double size and cells 1 to 4 single.
		setViewParams(holder.mMyNetworkImageView0, 2);
		setViewParams(holder.mMyNetworkImageView1, 1);
		setViewParams(holder.mMyNetworkImageView2, 1);
		setViewParams(holder.mMyNetworkImageView3, 1);
		setViewParams(holder.mMyNetworkImageView4, 1);
		setViewParams(holder.mMyNetworkImageView5, 2);
		// These maps tie each slot number from 0 to 5 to its image cell and marker icon, so the
		// loop can address them by index.
		Map<Integer, MyNetworkImageView> mViewMap = new LinkedHashMap<Integer, MyNetworkImageView>();
		mViewMap.put(0, holder.mMyNetworkImageView0);
		mViewMap.put(1, holder.mMyNetworkImageView1);
		mViewMap.put(2, holder.mMyNetworkImageView2);
		mViewMap.put(3, holder.mMyNetworkImageView3);
		mViewMap.put(4, holder.mMyNetworkImageView4);
		mViewMap.put(5, holder.mMyNetworkImageView5);
		Map<Integer, ImageView> mIconMap = new LinkedHashMap<Integer, ImageView>();
		mIconMap.put(0, holder.icon1_id);
		mIconMap.put(1, holder.icon2_id);
		mIconMap.put(2, holder.icon3_id);
		mIconMap.put(3, holder.icon4_id);
		mIconMap.put(4, holder.icon5_id);
		mIconMap.put(5, holder.icon6_id);

		// The row covers beans from start up to end, with end capped at the list size. For
		// example, with 13 beans, row 2 runs from 12 to 13 and holds one bean.
		int start = position * 6;
		int end = (position + 1) * 6 >= list.size() ? list.size()
				: (position + 1) * 6;
		List<MainBean> mBeanList = list.subList(start, end);

		for (int i = 0; i < 6; i++) {
			// Since i stays below 6, index always equals i.
			int index = i % 6;
			MyNetworkImageView mNetworkImageView = mViewMap.get(index);
			ImageView mIcon = mIconMap.get(index);
			// Once the slice runs out, this slot and every later one are hidden and the loop
			// stops. For the one-bean row above, slots 1 to 5 are hidden.
			if (i >= mBeanList.size()) {
				// hide the unused cells of the last row
				for (int j = index; j <= 5; j++) {
					MyNetworkImageView mMiv = mViewMap.get(j);
					ImageView mIv = mIconMap.get(j);
					mMiv.setVisibility(View.GONE);
					mIv.setVisibility(View.GONE);
				}
				break;
			}
			final MainBean myBean = mBeanList.get(i);
			Bundle bundle = new Bundle();
			bundle.putSerializable("bean", myBean);
			// The stored position is the bean's index in the whole list, not its place within the
			// row.
			bundle.putInt("position", start + i);
			// The tag is set again on every bind, so a tap on a recycled cell reads the bean now
			// shown in it.
			mNetworkImageView.setTag(bundle);
			// The nid list is turned into text and split on commas, and only the first piece is
			// loaded as the thumbnail.
			String mNidString = myBean.getNidList().toString();
			if (mNidString.contains(",")) {
				String[] nids_array = mNidString.split(",");
				mNetworkImageView.setVisibility(View.VISIBLE);
				LoadImage(mNetworkImageView, nids_array[0]);
				if (nids_array.length > 1) {
					mIcon.setVisibility(View.VISIBLE);
				}
			} else {
				// A bean with a single id hides the marker icon. The cell is made visible again in
				// case a recycled row had hidden it.
				mNetworkImageView.setVisibility(View.VISIBLE);
				LoadImage(mNetworkImageView, mNidString);
				mIcon.setVisibility(View.GONE);
			}
			mNetworkImageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// While the left panel is open, a tap sends message 1 to the handler instead
					// of opening the picture.
					if (ConstantValue.LeftIsOpen) {
						hand.sendEmptyMessage(1);
					} else {
						Bundle bundle = (Bundle) v.getTag();
						MainBean mainbean = (MainBean) bundle
								.getSerializable("bean");
						Intent intent = new Intent(ctx,
								GalleryCommentActivity.class);
						intent.putExtra("mainbean", mainbean);
						if (tab == 1) {
							intent.putExtra("tab", 1); // 1表示首页，2表示圈子
						} else {
							intent.putExtra("tab", 2);
						}
						intent.putExtra("position", bundle.getInt("position"));
						ctx.startActivity(intent);
					}
				}
			});
		}
		return convertView;
	}

	class ViewHolder {
		MyNetworkImageView mMyNetworkImageView0;
		MyNetworkImageView mMyNetworkImageView1;
		MyNetworkImageView mMyNetworkImageView2;
		MyNetworkImageView mMyNetworkImageView3;
		MyNetworkImageView mMyNetworkImageView4;
		MyNetworkImageView mMyNetworkImageView5;
		ImageView icon1_id, icon2_id, icon3_id, icon4_id, icon5_id, icon6_id;
	}
}
