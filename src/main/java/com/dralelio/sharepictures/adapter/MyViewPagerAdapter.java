/*
 * Serves a list of page views to a ViewPager and also listens to that pager to mark the dot of the
 * current page. Pages are added to and removed from the pager directly, with each view acting as
 * its own key. The list starts empty, so nothing shows until setViews is called.
 */
package com.dralelio.sharepictures.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dralelio.sharepictures.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次启动的引导页。翻页时移动指示点：点的容器中第 n 个 ImageView 对应第 n 页，
 * 当前页的点用 paints_item_select，其他的用 paints_item_unselect（与看大图页的指示点相同）。
 */
public class MyViewPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

	private List<View> views = new ArrayList<View>();
	private LinearLayout ll_dot;

	public MyViewPagerAdapter(ViewPager pager, LinearLayout ll_dot, ImageView dot1, ImageView dot2) {
		this.ll_dot = ll_dot;
		// Registering here means dots update from construction on.
		pager.setOnPageChangeListener(this);
	}

	public void setViews(List<View> views) {
		this.views = views;
		notifyDataSetChanged();
		// Marks the first dot right away, since no page-change event fires for the first page.
		onPageSelected(0);
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		// A page view can be added only while it has no other parent.
		View view = views.get(position);
		((ViewPager) container).addView(view);
		return view;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public void onPageSelected(int position) {
		int dot = 0;
		// Only ImageView children count as dots, so other children do not shift the index; with
		// ImageView, TextView, ImageView, page 1 marks child index 2.
		for (int i = 0; i < ll_dot.getChildCount(); i++) {
			View child = ll_dot.getChildAt(i);
			if (child instanceof ImageView) {
				child.setBackgroundResource(dot++ == position
						? R.drawable.paints_item_select : R.drawable.paints_item_unselect);
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
