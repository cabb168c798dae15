package com.dralelio.sharepictures.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * Volley 的 NetworkImageView，加载中或加载失败时显示默认图（灰色）。
 * hasDefaultImage(false) 关掉默认图：用于头像，头像由 ImageUtil 直接设置图片，
 * 没有设置 url 时，布局时不会被默认图或空图替换掉。
 */
public class MyNetworkImageView extends NetworkImageView {

	private static final int DEFAULT_IMAGE = android.R.color.darker_gray;

	private boolean hasDefaultImage = true;

	public MyNetworkImageView(Context context) {
		super(context);
		hasDefaultImage(true);
	}

	public MyNetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		hasDefaultImage(true);
	}

	public MyNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		hasDefaultImage(true);
	}

	/**
	 * 是否显示默认图
	 */
	public void hasDefaultImage(boolean hasDefaultImage) {
		this.hasDefaultImage = hasDefaultImage;
		setDefaultImageResId(hasDefaultImage ? DEFAULT_IMAGE : 0);
		setErrorImageResId(hasDefaultImage ? DEFAULT_IMAGE : 0);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// NetworkImageView 在没有 url 时会把图片换成默认图或清空；图片是直接设置的（不经过 url）就保留它
		if (TextUtils.isEmpty(getImageURL()) && (getDrawable() != null || !hasDefaultImage)) {
			return;
		}
		super.onLayout(changed, left, top, right, bottom);
	}
}
