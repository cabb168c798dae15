/*
 * Caches the six picture slots and six marker icons of one MainAndCircleAdapter row, so a recycled
 * row is bound again without repeating the view lookups.
 */
package com.dralelio.sharepictures.adapter;

import android.widget.ImageView;

import com.dralelio.sharepictures.view.MyNetworkImageView;

/**
 * 
 * MainAndCircleAdapter的Holder
 * 
 */
class MainAndCircleViewHolder {
	final MainAndCircleAdapter adapter;

	MainAndCircleViewHolder(MainAndCircleAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * icon1_id to icon6_id go with picture slots 0 to 5, in that order.
	 */
	MyNetworkImageView mMyNetworkImageView0;
	MyNetworkImageView mMyNetworkImageView1;
	MyNetworkImageView mMyNetworkImageView2;
	MyNetworkImageView mMyNetworkImageView3;
	MyNetworkImageView mMyNetworkImageView4;
	MyNetworkImageView mMyNetworkImageView5;

	ImageView icon1_id;
	ImageView icon2_id;
	ImageView icon3_id;
	ImageView icon4_id;
	ImageView icon5_id;
	ImageView icon6_id;
}
