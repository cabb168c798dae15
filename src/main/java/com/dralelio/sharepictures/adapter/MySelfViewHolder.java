/*
 * Caches the thumbnail and marker icon of one MySelfAdapter cell.
 */
package com.dralelio.sharepictures.adapter;

import android.widget.ImageView;

import com.dralelio.sharepictures.view.MyNetworkImageView;

/**
 * 
 * 我的Holder
 * 
 */
class MySelfViewHolder {
	final MySelfAdapter adapter;

	MySelfViewHolder(MySelfAdapter adapter) {
		this.adapter = adapter;
	}

	MyNetworkImageView mMyNetworkImageView;
	ImageView icon_id;
}
