/*
 * Builds each message row from a MessageBean and picks its layout by message type: "cmn" for a
 * comment reply, "inv" for a friend invitation and "acp" for an accepted invitation. Rows are
 * reused through a ViewHolder kept as the row's tag. The adapter reads the fragment's pressSign to
 * highlight the last tapped row. For a pending invitation it writes selectedPosition before
 * starting the friend request screen, and the fragment handles the result in onActivityResult. The
 * list is the fragment's dataList; setList replaces the reference.
 */
package com.dralelio.sharepictures.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralelio.sharepictures.R;
import com.dralelio.sharepictures.bean.MessageBean;
import com.dralelio.sharepictures.ui.FriendAgreePopupActivity;
import com.dralelio.sharepictures.utils.DateUtil;
import com.dralelio.sharepictures.utils.ImageUtil;
import com.dralelio.sharepictures.utils.StringToSmallImageUtils;
import com.dralelio.sharepictures.view.MyNetworkImageView;

import java.util.List;

class MessageInnerAdapter extends BaseAdapter{
	
	/**
	 * Holds the holder of the row being bound; each getView call sets it again.
	 */
	ViewHolder holder = null;
	private List list;
	final MessageFragMent fragment;
	
	public MessageInnerAdapter(MessageFragMent fragment,List list) {
		this.fragment = fragment;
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
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A null convertView means a new row, so it is inflated and its child views are cached in
		// a new holder; otherwise the holder is taken from the tag.
		if (convertView == null) {
			holder = new ViewHolder(this);
			convertView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_list_message, null);
			holder.tv_message_name = (TextView) convertView.findViewById(R.id.tv_message_name);
			holder.tv_message_time = (TextView) convertView.findViewById(R.id.tv_message_time);
			holder.tv_message_extend = (TextView) convertView.findViewById(R.id.tv_message_extend);
			holder.tv_message_content = (TextView) convertView.findViewById(R.id.tv_message_content);
			
			holder.iv_message_inv_statustv = (TextView) convertView.findViewById(R.id.iv_message_inv_statustv);
			holder.iv_message_picture = (MyNetworkImageView) convertView.findViewById(R.id.iv_message_picture);
			holder.iv_message_inv_status = (ImageView) convertView.findViewById(R.id.iv_message_inv_status);
			holder.line=(ImageView) convertView.findViewById(R.id.item_list_message_line);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		// Only the row matching pressSign gets the click colour, and every other row is reset,
		// because a recycled row keeps its old background.
		if (fragment.pressSign == position) {
			convertView.setBackgroundColor(fragment.getResources().getColor(R.color.archived_item_click_color));
		}else{
			convertView.setBackgroundColor(fragment.getResources().getColor(R.color.archived_item_un_click_color));
		}
		
		// The separator line shows only on the first row.
		if (position==0) {
			holder.line.setVisibility(View.VISIBLE);
		}else{
			holder.line.setVisibility(View.GONE);
		}
		
		MessageBean mb = (MessageBean) list.get(position);
		String messageType = mb.getMsgType();
		String commentText = mb.getDescr();
		String commentName = mb.getNickName();
		String commentToName = mb.getToNickName();
		// The time is DateUtil's interval string with the suffix for "ago" appended.
		holder.tv_message_time.setText(DateUtil.getIntevalDateStr(mb.getDTime())+"前");
//		comment
		if (messageType.equals("cmn")) {
			if (commentName != null && !commentName.equals("")) {
				holder.tv_message_name.setVisibility(View.VISIBLE);
				holder.tv_message_name.setText(commentName);
			}else{
				holder.tv_message_name.setVisibility(View.GONE);
			}
			holder.tv_message_extend.setVisibility(View.VISIBLE);
			holder.tv_message_extend.setText("回复你:");
			holder.iv_message_inv_status.setVisibility(View.GONE);
			holder.iv_message_inv_statustv.setVisibility(View.GONE);
			// The thumbnail URL is built from the message's Nid; without a Nid the picture is
			// hidden.
			if (mb.getNid() != null) {
				String url = "http://api.photoshare.example/v1/ndthumb/"+mb.getNid()+".webp";
				holder.iv_message_picture.setVisibility(View.VISIBLE);
				ImageUtil.loadImageByVolley(holder.iv_message_picture, url);
			}else{
				holder.iv_message_picture.setVisibility(View.GONE);
			}
			if (commentText != null && !commentText.equals("")) {
				holder.tv_message_content.setVisibility(View.VISIBLE);
				// StringToSmallImageUtils writes the converted text into tv_message_content.
				new StringToSmallImageUtils(fragment.getActivity(), commentText, null, holder.tv_message_content).LoadString();
			}else{
				holder.tv_message_content.setVisibility(View.GONE);
			}
			
		}
//		Inv
		if (messageType.equals("inv")) {
			if (commentName != null && !commentName.equals("")) {
				holder.tv_message_name.setVisibility(View.VISIBLE);
				holder.tv_message_name.setText(commentName);
			}else{
				holder.tv_message_name.setVisibility(View.GONE);
			}
			holder.tv_message_extend.setVisibility(View.VISIBLE);
			holder.tv_message_extend.setText("请求 成为你的好友");
			if (commentText != null && !commentText.equals("")) {
				holder.tv_message_content.setVisibility(View.VISIBLE);
				new StringToSmallImageUtils(fragment.getActivity(), commentText, null, holder.tv_message_content).LoadString();
			}else{
				holder.tv_message_content.setVisibility(View.GONE);
			}
			holder.iv_message_picture.setVisibility(View.GONE);
			holder.iv_message_inv_statustv.setVisibility(View.GONE);
			// Status "0" is a pending invitation shown with a tappable button; any other status
			// shows the status text view instead.
			if (mb.getStatus().equals("0")) {
				holder.iv_message_inv_status.setVisibility(View.VISIBLE);
				holder.iv_message_inv_status.setBackgroundResource(R.drawable.pc_message_user_inv_status_nag);
				// The bean and row position are stored as the button's tag and read back by the
				// click handler.
				Bundle bundle=new Bundle();
				bundle.putSerializable("bean", mb);
				bundle.putInt("position", position);
				holder.iv_message_inv_status.setTag(bundle);
				holder.iv_message_inv_status.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						Bundle bun=(Bundle)v.getTag();
						MessageBean clickedBean=(MessageBean) bun.getSerializable("bean");
						int clickedPosition=bun.getInt("position");
						String fromTokenId = clickedBean.getTokenUid();
						String msgId = clickedBean.getMsgRelId();
						Intent intent = new Intent(fragment.getActivity(), FriendAgreePopupActivity.class);
						intent.putExtra("msgRealId", msgId);
						intent.putExtra("fromUserTokenUid", fromTokenId);
						// selectedPosition must be set before the screen starts, since
						// onActivityResult uses it to mark this bean once the result code is 1.
						fragment.selectedPosition=clickedPosition;
						fragment.startActivityForResult(intent, 1);
					}});
			}else{
				// Replaces a listener left over from a pending invitation on this recycled button,
				// so a tap does nothing.
				holder.iv_message_inv_status.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {

					}});
				holder.iv_message_inv_status.setVisibility(View.GONE);
				holder.iv_message_inv_statustv.setVisibility(View.VISIBLE);
			}
		}
//		Accept
		if (messageType.equals("acp")) {
			holder.tv_message_content.setVisibility(View.GONE);
			holder.iv_message_picture.setVisibility(View.GONE);
			holder.iv_message_inv_status.setVisibility(View.GONE);
			holder.tv_message_name.setVisibility(View.VISIBLE);
			holder.tv_message_extend.setVisibility(View.VISIBLE);
			holder.iv_message_inv_statustv.setVisibility(View.GONE);
			// Accepted rows show ToNickName rather than NickName, and a null or empty one hides
			// the name.
			if (commentToName != null && !commentToName.equals("")) {
				holder.tv_message_name.setText(commentToName);
			}else{
				holder.tv_message_name.setVisibility(View.GONE);
			}
			holder.tv_message_extend.setText("同意 你的好友请求");
		}
		return convertView;
	}
	
	/**
	 * Only swaps the reference; callers then call notifyDataSetChanged.
	 */
	public void setList(List list) {
		this.list = list;
	}
}
