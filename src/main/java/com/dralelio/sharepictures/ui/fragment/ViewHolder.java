/*
 * Caches the child views of one message row so MessageInnerAdapter can rebind a recycled row
 * without finding them again.
 */
package com.dralelio.sharepictures.ui.fragment;

import android.widget.ImageView;
import android.widget.TextView;

import com.dralelio.sharepictures.view.MyNetworkImageView;

class ViewHolder{
	TextView tv_message_name;
	TextView tv_message_extend;
	TextView tv_message_content;
	MyNetworkImageView iv_message_picture;
	ImageView iv_message_inv_status;
	TextView iv_message_inv_statustv;
	TextView tv_message_time;
	ImageView line;
	final MessageInnerAdapter adapter;
	
	ViewHolder(MessageInnerAdapter adapter){
		this.adapter = adapter;
	}
}
