/*
 * Shows a set of image URLs full screen in a swipeable pager, with a row of indicator dots below
 * it. The URL list, start index and a MainBean are read from intent extras and handed to the pager
 * adapter. Each page change rebuilds the dots so that only the current page's dot is highlighted.
 * The back image closes the screen.
 */
package com.dralelio.sharepictures.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dralelio.sharepictures.R;
import com.dralelio.sharepictures.adapter.PagerListdapter;
import com.dralelio.sharepictures.bean.MainBean;
import com.dralelio.sharepictures.view.MyViewPager;

import java.util.ArrayList;

public class ShowPicsFullScreen extends BaseActivity {

	private MyViewPager diagallery_id;// 图片
	private ImageView diabackiv_id;// 返回
	LinearLayout diapaintlist_layout_id;// 存放指示点
	/**
	 * Image URLs from the "list" extra; its size sets the number of indicator dots.
	 */
	ArrayList list; // url的集合
	private PagerListdapter pagerListdapter;
	private int position; // 当前选择
	private MainBean mainbean;

	/**
	 * 设置数据
	 */
	private void setData() {
		list = getIntent().getExtras().getStringArrayList("list");
		position = getIntent().getExtras().getInt("position");
		mainbean = (MainBean) getIntent().getExtras().getSerializable("mainbean");


		// Needs setView to have run, since the adapter and the listener use the bound pager and
		// dot layout.
		pagerListdapter = new PagerListdapter(ShowPicsFullScreen.this, list,mainbean,diagallery_id);
		diagallery_id.setAdapter(pagerListdapter);
		// An out-of-range start index leaves the pager on its first page. The dots then follow
		// that index, so with 3 URLs and position 5 no dot is highlighted.
		if (position < list.size()) {
			diagallery_id.setCurrentItem(position, false);
		}
		setSelectViewBg(list.size(), position, diapaintlist_layout_id);
	
		// 监听器
		diagallery_id.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int currentPos) {
				// Rebuilding rather than updating the dots keeps exactly one highlighted at the
				// selected index.
				setSelectViewBg(list.size(), currentPos, diapaintlist_layout_id);

			}
		});
		
	}

	/*
	 * 设置指示点集合并改变背景
	 */
	final void setSelectViewBg(int listSize, int selectedPosition,
			LinearLayout layout) {
		// Clears the old dots first, so repeated calls never stack dots. For example, 4 images
		// with index 2 give four dots with the third selected; an empty list leaves the row empty.
		layout.removeAllViews();
		for (int i = 0; i < listSize; i++) {
			View view = LayoutInflater.from(ShowPicsFullScreen.this).inflate(
					R.layout.viewpager_item_show, null);
			if (i == selectedPosition) {
				((ImageView) view).setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.paints_item_select));
			} else {
				((ImageView) view).setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.paints_item_unselect));

			}
			layout.addView(view);
		}
		layout.invalidate();
	}

	/**
	 * 设置控件
	 */
	private void setView() {
		diabackiv_id = (ImageView) findViewById(R.id.diabackiv_id);
		diagallery_id = (MyViewPager) findViewById(R.id.diagallery_id);
		diapaintlist_layout_id = (LinearLayout) findViewById(R.id.diapaintlist_layout_id);
		diabackiv_id.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_pic_fullscreen_dia);
		setView();
		setData();
	}

	@Override
	protected void configTitleView() {
		// Marks this screen as having no head title; the back image stands in for the title bar's
		// navigation.
		hasHeadTitle = false;
	}

}
