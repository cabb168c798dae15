/*
 * Builds one page view per image id when the adapter is constructed, loading the full-size image
 * into it, and serves those same views to a ViewPager. The page count is fixed by the list given
 * at construction. Tapping a page opens ShowPicsFullScreen with the id list, the page index and
 * the MainBean. It also stores the hosting GalleryCommentActivity in
 * ConstantValue.galleryCommentActivity.
 */
package com.dralelio.sharepictures.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.dralelio.sharepictures.R;
import com.dralelio.sharepictures.bean.MainBean;
import com.dralelio.sharepictures.ui.GalleryCommentActivity;
import com.dralelio.sharepictures.ui.ShowPicsFullScreen;
import com.dralelio.sharepictures.utils.ConstantValue;
import com.dralelio.sharepictures.utils.ImageUtil;
import com.dralelio.sharepictures.view.MyNetworkImageView;

import java.util.ArrayList;
import java.util.List;

public class PagerGrallyAdapter extends PagerAdapter {
	GalleryCommentActivity ctx;
	ArrayList list = null;
	private List viewList = new ArrayList();
	MainBean mainbean;

	/**
	 * 
	 * @param ctx
	 *            context
	 * @param list
	 *            数据
	 * @param mainbean
	 *            图片所属的条目
	 */
	public PagerGrallyAdapter(GalleryCommentActivity ctx, ArrayList list,
			MainBean mainbean) {
		this.ctx = ctx;
		this.list = list;
		this.mainbean = mainbean;
		// getView appends to the viewList field and returns that same list, so it must run only
		// once.
		viewList = getView(list);
	}

	private List getView(ArrayList list) {

		for (int i = 0; i < list.size(); i++) {
			View view = LayoutInflater.from(ctx).inflate(
					R.layout.pager_gallery_comment_item, null);
			MyNetworkImageView myNetworkImageView = (MyNetworkImageView) view
					.findViewById(R.id.pager_gallery_comment_item_image_id);
			String imageString = (String) list.get(i);
			// A null or empty id still gets a page, but no image is requested for it.
			if (imageString != null && !imageString.equals("")) {
				String imageUrl = "http://api.pictures.example/v1/nd/" + imageString
						+ ".webp";
				ImageUtil.loadImageByVolley(myNetworkImageView, imageUrl);
			}

			viewList.add(view);
		}

		return viewList;
	}

	/**
	 * Only detaches the page from the pager; the view stays in viewList so instantiateItem can add
	 * it again later.
	 */
	@Override
	public void destroyItem(View view, int position, Object object) {
		((ViewPager) view).removeView((View) viewList.get(position));
	}

	@Override
	public int getCount() {
		return viewList.size();
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(View view, final int position) {
		View item = (View) viewList.get(position);
		// The listener is set again each time the page is added; it keeps that page's position.
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(ctx, ShowPicsFullScreen.class);
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("list", list);
				bundle.putInt("position", position);
				bundle.putSerializable("mainbean", mainbean);
				ConstantValue.galleryCommentActivity = ctx;
				intent.putExtras(bundle);
				ctx.startActivity(intent);
			}
		});
		((ViewPager) view).addView(item);
		return item;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so the key object and the view are
		// compared by identity.
		return view == object;
	}
}
