/*
 * Base adapter over a list. Each row is inflated from mItemLayoutId through ImageViewHolder and
 * filled by the subclass's convert.
 */
package com.dralelio.sharepictures.ui.photoalbum;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用适配器：每行用 itemLayoutId 布局，子类在 convert 中绑定数据
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mDatas;
	protected final int mItemLayoutId;

	public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
		this.mContext = context;
		this.mDatas = mDatas;
		this.mItemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply its position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This returns the holder stored in a recycled row, or inflates a new row when convertView
		// is null.
		ImageViewHolder holder = ImageViewHolder.get(mContext, convertView, parent, mItemLayoutId);
		convert(holder, getItem(position));
		return holder.getConvertView();
	}

	/**
	 * Subclasses fill the holder's views from item, and must reset every view because rows are
	 * reused.
	 */
	public abstract void convert(ImageViewHolder helper, T item);
}
