/*
 * Caches the text, picture and accept-button views of one MessageAdapter row for reuse when a row
 * is recycled.
 */
package com.dralelio.sharepictures.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.dralelio.sharepictures.view.MyNetworkImageView;

/**
 * 
 * 消息列表的Holder
 * 
 */
class MessageViewHolder {
	final MessageAdapter adapter;

	MessageViewHolder(MessageAdapter adapter) {
		this.adapter = adapter;
	}

	TextView tv_message_name;
	TextView tv_message_time;
	TextView tv_message_extend;
	TextView tv_message_content;
	TextView iv_message_inv_statustv;
	MyNetworkImageView iv_message_picture;
	ImageView iv_message_inv_status;
}
