/*
 * Adapter for a strip of templates. Item 0 shows a fixed drawable. Every other item asynchronously
 * loads a background image whose URL ends with that template's index. The selected position, set
 * at construction or through setSelectionPosition, is drawn with a red backing and a translucent
 * image. Changing it or the list rebinds every visible row, so the loader is called again for each
 * row except item 0.
 */
package com.dralelio.sharepictures;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dralelio.sharepictures.bean.TemplateBean;
import com.dralelio.sharepictures.utils.ImageUtil;
import com.dralelio.sharepictures.utils.MyNativeImageLoader;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class HorizontalTemplateAdapter extends BaseAdapter {
	private ArrayList resultList;
	Context context;
	/**
	 * Position drawn as selected. It is compared with positions only when an image arrives, so
	 * item 0 never shows as selected.
	 */
	int selectedTemplatePosition;

	public HorizontalTemplateAdapter(Context context, ArrayList resultList,
			int selectedTemplatePosition) {
		this.context = context;
		this.resultList = resultList;
		this.selectedTemplatePosition=selectedTemplatePosition;
	}

	@Override
	public int getCount() {
		return resultList.size();
	}

	@Override
	public Object getItem(int position) {
		return resultList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Each inflated view gets one holder, stored as its tag and reused when the view is
		// recycled.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_horizon_template, null);
			holder.iv_horizon_template = (ImageView) convertView
					.findViewById(R.id.iv_horizon_template);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Recorded so a late image callback can tell whether this view has since been bound to
		// another position.
		holder.position = position;
		// Resetting to transparent first keeps a recycled view from showing the previous item's
		// colour until its own image arrives.
		holder.iv_horizon_template
				.setBackgroundColor(Color.parseColor("#00ffffff"));
		TemplateBean template = (TemplateBean) resultList.get(position);
		if (position == 0) {
			holder.iv_horizon_template
					.setBackgroundResource(R.drawable.dwellos);
			// Alpha 0 hides any foreground bitmap left by a recycled view, so only the fixed
			// drawable shows.
			holder.iv_horizon_template.setImageAlpha(0);
		} else {
			String tmplUrl = "http://api.photoshare.example/v1/tmpl_bg/"
					+ template.getTmplIndex();
			// The callback writes into the holder captured here, only while it still shows this
			// position (a recycled view may be bound to another by then). The selected item gets a red
			// background with the bitmap on top at alpha 200 of 255. Others use the bitmap as
			// background with the foreground hidden.
			ImageUtil.loadImageForBack(context, new MyNativeImageLoader.LoadBitmapCallBack() {
				@Override
				public void onImageLoader(Bitmap bitmap) {
					if (bitmap != null && holder.position == position) {
						if (selectedTemplatePosition == position) {
							holder.iv_horizon_template
									.setBackgroundColor(Color
											.parseColor("#E25051"));
							holder.iv_horizon_template.setImageBitmap(bitmap);
							holder.iv_horizon_template.setImageAlpha(200);
						} else {
							holder.iv_horizon_template
									.setBackgroundDrawable(new BitmapDrawable(
											context.getResources(), bitmap));
							holder.iv_horizon_template.setImageAlpha(0);
						}
					}
				}
			}, tmplUrl);
		}
		return convertView;
	}

	public void setList(ArrayList resultList) {
		this.resultList = resultList;
		notifyDataSetChanged();
	}

	class ViewHolder {
		public ImageView iv_horizon_template;
		public int position;
	}

	/**
	 * Selection is applied in the image callback, so the new look appears only as each row's image
	 * loads again.
	 */
	public void setSelectionPosition(int position) {
		this.selectedTemplatePosition = position;
		notifyDataSetChanged();
	}
}
