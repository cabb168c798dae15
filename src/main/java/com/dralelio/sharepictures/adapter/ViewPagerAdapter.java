/*
 * Backs a ViewPager with one page per local image path, each page an inflated layout whose
 * ImageView is filled asynchronously through NativeImageLoader. Page views are kept in viewList,
 * which getView rebuilds from the constructor and from setList, reusing existing views by index.
 * instantiateItem and destroyItem attach and detach those same views, and the view itself serves
 * as the page key.
 */
package com.dralelio.sharepictures.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dralelio.frame.NativeImageLoader;
import com.dralelio.frame.NativeImageLoader.NativeImageCallBack;
import com.dralelio.sharepictures.R;

import java.util.ArrayList;

/**
 * ViewPager适配器
 */
public class ViewPagerAdapter extends PagerAdapter {
	private Context context;
	private ViewPager vp_template;
	private ArrayList list = null;
	/**
	 * Page views in page order; getCount reads its size.
	 */
	private ArrayList viewList = new ArrayList();

	public ViewPagerAdapter(Context context, ArrayList list, ViewPager vp_template) {
		this.context = context;
		this.list = list;
		this.vp_template = vp_template;

		// viewList is still empty here, so every page is freshly inflated.
		viewList = getView(list);
	}

	/**
	 * 构造view，尽量复用已有的view
	 */
	private ArrayList getView(ArrayList nativeImgList) {
		// The old views are copied aside so the list can be rebuilt in order, taking view i from
		// the copy when it exists and inflating only the extra pages; old views beyond the new
		// size are dropped.
		ArrayList temp = (ArrayList) viewList.clone();
		viewList.clear();

		for (int i = 0; i < nativeImgList.size(); i++) {
			View view = null;
			if (temp.size() > i) {
				view = (View) temp.get(i);
			} else {
				view = LayoutInflater.from(context).inflate(
						R.layout.vp_template_item, null);
			}

			final ImageView imageView = (ImageView) view
					.findViewById(R.id.vp_item_album);

			String viewPath = (String) nativeImgList.get(i);
			// A null or empty path skips loading and clears a reused page, but still adds the page,
			// so page index stays equal to list index.
			if (viewPath != null && !viewPath.equals("")) {
				NativeImageLoader.getInstance().loadNativeImage(viewPath, null,
						new NativeImageCallBack() {

							@Override
							public void onImageLoader(Bitmap bitmap, String path) {
								// A null bitmap shows the failure drawable in place of the
								// picture.
								if (bitmap != null) {
									imageView.setImageBitmap(bitmap);
								} else {
									imageView
											.setImageResource(R.drawable.photo_loading_failed);// 加载出错
								}
							}
						});
			} else {
				imageView.setImageDrawable(null);
			}
			viewList.add(view);
			startUpdate(view);
			finishUpdate(view);
		}
		return viewList;
	}

	/**
	 * The page is removed by its own view, since after setList shrinks the list the pager still
	 * destroys surplus pages by their old positions.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);

	}

	@Override
	public void finishUpdate(ViewGroup container) {
		super.finishUpdate(container);
	}

	@Override
	public int getCount() {
		return viewList.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// The default keeps pages where they are on notifyDataSetChanged, which works here because
		// reused views get their new images in place.
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(View container, int position) {
		// Adds the prebuilt view for this position rather than inflating one, so the position must
		// be within viewList.
		View view = (View) viewList.get(position);
		((ViewPager) container).addView(view);

		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity works because instantiateItem returns the page view itself as the key.
		return view == object;
	}

	public void setList(ArrayList list) {
		this.list = list;
		// Pages are rebuilt before notifying, so getCount already reflects the new list when the
		// pager asks.
		viewList = getView(this.list);
		this.notifyDataSetChanged();

	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
	}

	@Override
	public void startUpdate(ViewGroup container) {
		super.startUpdate(container);
	}
}
