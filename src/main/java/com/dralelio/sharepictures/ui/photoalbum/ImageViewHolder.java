/*
 * Wraps one inflated row, keeps itself in the row's tag for reuse, and caches child views by id.
 * Its setters return the holder so calls can be chained.
 */
package com.dralelio.sharepictures.ui.photoalbum;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dralelio.sharepictures.utils.MyNativeImageLoader;

/**
 * CommonAdapter 的通用 ViewHolder：保存一行的 view，并缓存按 id 找到的子控件
 */
public class ImageViewHolder {

	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;

	private ImageViewHolder(Context context, ViewGroup parent, int layoutId) {
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// get relies on this tag to recover the holder from a recycled convertView.
		mConvertView.setTag(this);
	}

	/**
	 * 复用 convertView 的 holder，没有时新建
	 */
	public static ImageViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView == null) {
			return new ImageViewHolder(context, parent, layoutId);
		}
		return (ImageViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return mConvertView;
	}

	public View getView(int viewId) {
		// findViewById runs only on the first lookup of each id. Later lookups come from the
		// SparseArray.
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return view;
	}

	public ImageViewHolder setImageResource(int viewId, int drawableId) {
		((ImageView) getView(viewId)).setImageResource(drawableId);
		return this;
	}

	/**
	 * 显示本地图片（文件路径），缩略到 100x100 左右
	 */
	public ImageViewHolder setImageByUrl(int viewId, final String path) {
		final ImageView imageView = (ImageView) getView(viewId);
		// The path in the tag lets the async callback tell whether the row still shows this image.
		imageView.setTag(path);
		Bitmap bitmap = MyNativeImageLoader.getInstance().loadNativeImage(path, new Point(100, 100),
				new MyNativeImageLoader.MyNativeImageCallBack() {
					@Override
					public void onImageLoader(Bitmap bitmap, String path) {
						// 这一行可能已被复用给别的图片
						if (bitmap != null && path.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
		// A bitmap returned directly is shown at once. Otherwise, only the callback can set it.
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
		return this;
	}
}
