package com.dralelio.sharepictures.adapter;

import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次启动的引导页。翻页时移动指示点：当前页的点用第一个点（dot1）的样子，
 * 其他页的点用第二个点（dot2）的样子，点取自点的容器中的各个 ImageView。
 */
public class MyViewPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

	private List<View> views = new ArrayList<View>();
	private LinearLayout ll_dot;
	private final Drawable.ConstantState selectedSrc, selectedBg, normalSrc, normalBg;

	public MyViewPagerAdapter(ViewPager pager, LinearLayout ll_dot, ImageView dot1, ImageView dot2) {
		this.ll_dot = ll_dot;
		selectedSrc = stateOf(dot1.getDrawable());
		selectedBg = stateOf(dot1.getBackground());
		normalSrc = stateOf(dot2.getDrawable());
		normalBg = stateOf(dot2.getBackground());
		pager.setOnPageChangeListener(this);
	}

	private static Drawable.ConstantState stateOf(Drawable d) {
		return d == null ? null : d.getConstantState();
	}

	private static Drawable newDrawable(Drawable.ConstantState state) {
		return state == null ? null : state.newDrawable();
	}

	public void setViews(List<View> views) {
		this.views = views;
		notifyDataSetChanged();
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
		for (int i = 0; i < ll_dot.getChildCount(); i++) {
			View child = ll_dot.getChildAt(i);
			if (child instanceof ImageView) {
				boolean selected = dot++ == position;
				((ImageView) child).setImageDrawable(newDrawable(selected ? selectedSrc : normalSrc));
				child.setBackgroundDrawable(newDrawable(selected ? selectedBg : normalBg));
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
