/*
 * Renders MessageBean items in one shared row layout and picks the visible parts from the message
 * type. A "cmn" item is a comment reply with a thumbnail, an "inv" item is a friend request with
 * an accept button or a status text, and an "acp" item is an accepted request. Every row shows its
 * time as an interval string followed by a suffix. The accept button starts
 * FriendAgreePopupActivity for a result with request code 1, so the Context must be an Activity.
 */
package com.dralelio.sharepictures.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dralelio.sharepictures.R;
import com.dralelio.sharepictures.bean.MessageBean;
import com.dralelio.sharepictures.ui.FriendAgreePopupActivity;
import com.dralelio.sharepictures.utils.DateUtil;
import com.dralelio.sharepictures.utils.ImageUtil;
import com.dralelio.sharepictures.utils.StringToImageUtils;
import com.dralelio.sharepictures.view.MyNetworkImageView;

import java.util.List;

public class MessageAdapter extends BaseAdapter {

	private List list;
	MessageViewHolder holder = null;
	Context context;

	public MessageAdapter(Context ctx, List list) {
		this.context = ctx;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new MessageViewHolder(MessageAdapter.this);
			convertView = LayoutInflater.from(context).inflate(
					R.layout.message_item, null);
			holder.tv_message_name = (TextView) convertView
					.findViewById(R.id.tv_message_name);
			holder.tv_message_time = (TextView) convertView
					.findViewById(R.id.tv_message_time);
			holder.tv_message_extend = (TextView) convertView
					.findViewById(R.id.tv_message_extend);
			holder.tv_message_content = (TextView) convertView
					.findViewById(R.id.tv_message_content);
			holder.iv_message_inv_statustv = (TextView) convertView
					.findViewById(R.id.iv_message_inv_statustv);
			holder.iv_message_picture = (MyNetworkImageView) convertView
					.findViewById(R.id.iv_message_picture);
			holder.iv_message_inv_status = (ImageView) convertView
					.findViewById(R.id.iv_message_inv_status);

			convertView.setTag(holder);
		} else {
			holder = (MessageViewHolder) convertView.getTag();
		}

		MessageBean bean = (MessageBean) list.get(position);
		// msgType must not be null. Any type other than the three below gets only the time and the
		// two visibility resets.
		String msgType = bean.getMsgType();
		String descr = bean.getDescr();
		String nickName = bean.getNickName();

		holder.tv_message_time.setText(DateUtil.getIntevalDateStr(bean
				.getDTime()) + "前");
		// A recycled row shows its content again, and the status text only on an answered friend
		// request; the branches below hide or set them.
		holder.tv_message_content.setVisibility(View.VISIBLE);
		holder.iv_message_inv_statustv.setVisibility(View.GONE);

		// 别人回复我的评论消息
		if (msgType.equals("cmn")) {

			// A null or empty nickname hides the name view, and this same rule is repeated in each
			// branch.
			if (nickName == null || nickName.equals("")) {
				holder.tv_message_name.setVisibility(View.GONE);
			} else {
				holder.tv_message_name.setVisibility(View.VISIBLE);
				holder.tv_message_name.setText(nickName);
			}
			holder.tv_message_extend.setText("回复你:");
			holder.iv_message_picture.setVisibility(View.VISIBLE);
			holder.iv_message_inv_status.setVisibility(View.GONE);
			// The thumbnail is requested only when the message carries an id.
			if (bean.getNid() != null) {
				String nid = "http://api.pictures.example/v1/ndthumb/"
						+ bean.getNid() + ".webp";
				ImageUtil.loadImageByVolley(holder.iv_message_picture, nid);
			}

			// An empty description hides the content view and gives the time view a 10 px top and
			// 5 px bottom padding.
			if (descr == null || descr.equals("")) {
				holder.tv_message_time.setPadding(0, 10, 0, 5);
				holder.tv_message_content.setVisibility(View.GONE);
			} else {
				// The description and the content view are handed to StringToImageUtils, whose
				// LoadString fills that view.
				StringToImageUtils string = new StringToImageUtils(context,
						descr, null, holder.tv_message_content);
				string.LoadString();
			}

		}
		// 好友请求消息
		if (msgType.equals("inv")) {

			if (nickName == null || nickName.equals("")) {
				holder.tv_message_name.setVisibility(View.GONE);
			} else {
				holder.tv_message_name.setVisibility(View.VISIBLE);
				holder.tv_message_name.setText(nickName);
			}
			holder.tv_message_extend.setText("请求 成为你的好友");
			if (descr == null || descr.equals("")) {
				holder.tv_message_content.setVisibility(View.GONE);
				holder.tv_message_time.setPadding(0, 10, 0, 5);
			} else {
				StringToImageUtils string = new StringToImageUtils(context,
						descr, null, holder.tv_message_content);
				string.LoadString();
			}
			holder.iv_message_picture.setVisibility(View.GONE);
			holder.iv_message_inv_status.setVisibility(View.VISIBLE);

			// Status "0" shows the accept button; any other value hides it and shows the status
			// text. getStatus must not be null.
			if (bean.getStatus().equals("0")) {
				holder.iv_message_inv_status
						.setBackgroundResource(R.drawable.message_buttonbg);

				String fromUserTokenUid = bean.getTokenUid();
				String msgRealId = bean.getMsgRelId();
				String statusDescr = bean.getDescr();
				Bundle bags = new Bundle();
				bags.putString("fromUserTokenUid", fromUserTokenUid);
				bags.putString("msgRealId", msgRealId);
				bags.putString("descr", statusDescr);
				// The request ids are kept on the button's tag, so the shared listener reads the
				// ids of the row currently bound to that button.
				holder.iv_message_inv_status.setTag(bags);
				holder.iv_message_inv_status
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Bundle bundle = (Bundle) v.getTag();

								Intent intent = new Intent(context,
										FriendAgreePopupActivity.class);
								intent.putExtra("msgRealId",
										bundle.getString("msgRealId"));
								intent.putExtra("fromUserTokenUid",
										bundle.getString("fromUserTokenUid"));
								// The description is shown as a toast just before the popup
								// activity starts.
								Toast.makeText(context,
										bundle.getString("descr"),
										Toast.LENGTH_SHORT).show();
								((Activity) context).startActivityForResult(
										intent, 1);
							}
						});
			} else {

				holder.iv_message_inv_status.setVisibility(View.GONE);
				holder.iv_message_inv_statustv.setVisibility(View.VISIBLE);

			}
		}

		// 同意好友请求
		if (msgType.equals("acp")) {

			// An accepted request shows only the name, the fixed text and the time.
			holder.tv_message_content.setVisibility(View.GONE);
			holder.iv_message_picture.setVisibility(View.GONE);
			holder.iv_message_inv_status.setVisibility(View.GONE);

			if (nickName == null || nickName.equals("")) {
				holder.tv_message_name.setVisibility(View.GONE);
			} else {
				holder.tv_message_name.setVisibility(View.VISIBLE);
				holder.tv_message_name.setText(nickName);
			}
			holder.tv_message_extend.setText("同意 你的好友请求");
		}

		return convertView;
	}

	/**
	 * Only swaps the list reference; the caller must notify the view for the rows to be rebuilt.
	 */
	public void setList(List list) {
		this.list = list;
	}

}
