/*
 * Shows phone contacts (AddressBook beans) as rows with a name, a number and one action button, in
 * a list that setList can replace. The signed-in user's token uid is read from preferences at
 * construction and sent as the requester of friend requests. In getView, a contact whose token uid
 * is empty gets an SMS invite. Contacts with status 1 or 2 get a passive label. Any other contact
 * gets an add button that posts a request and, on success, switches the row to pending.
 */
package com.dralelio.sharepictures.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralelio.frame.util.MyPreferencesHelper;
import com.dralelio.sharepictures.R;
import com.dralelio.sharepictures.bean.AddressBook;
import com.dralelio.sharepictures.httprequest.BaseRequest.RequestCallBack;
import com.dralelio.sharepictures.httprequest.FriendVerifyTask;
import com.dralelio.sharepictures.ui.FriendInfoActivity;
import com.dralelio.sharepictures.utils.ProgressDialogUtils;

import java.util.ArrayList;
import java.util.Map;

public class AddressItemBookAdapter extends BaseAdapter {
	Context context;
	private ArrayList addresslist;
	/**
	 * Token uid of the signed-in user, fixed at construction; a later change in preferences is not
	 * seen by this adapter.
	 */
	String tokenUid;

	public AddressItemBookAdapter(Context context, ArrayList addresslist) {
		super();
		this.context = context;
		this.addresslist = addresslist;
		tokenUid = MyPreferencesHelper.getInstance().getStringValue(
				"tokenUid");

	}

	@Override
	public int getCount() {
		// Reads the current list, so it must be non-null both from the constructor and from
		// setList.
		return addresslist.size();
	}

	@Override
	public Object getItem(int position) {
		return addresslist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Recycled rows are reused as they are, so each branch below resets the label, colours,
		// clickability and listeners it needs.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_lv_address_book, null);
			holder.tv_display_name = (TextView) convertView
					.findViewById(R.id.tv_displayName);
			holder.tv_phone_num = (TextView) convertView
					.findViewById(R.id.tv_num);
			holder.tv_item_add = (TextView) convertView
					.findViewById(R.id.tv_item_add);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final AddressBook book = (AddressBook) addresslist.get(position);
		String phonesDisplayName = book.getPhonesDisplayName();
		final String phonesNumber = book.getPhonesNumber();
		holder.tv_display_name.setText(phonesDisplayName);
		holder.tv_phone_num.setText(phonesNumber);
		// getTokenUid must not return null; an empty uid marks a contact with no account, who can
		// only be invited.
		if (book.getTokenUid().isEmpty()) {
			holder.tv_item_add.setText("邀请");
			holder.tv_item_add.setTextColor(Color.parseColor("#ffffff"));
			holder.tv_item_add.setBackgroundResource(R.drawable.bg_red);
			holder.tv_item_add.setClickable(true);
			holder.tv_item_add.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// ACTION_SENDTO with an smsto: URI opens a messaging app addressed to this
					// number, with sms_body as the draft text.
					Uri uri = Uri.parse("smsto:" + phonesNumber);
					Intent it = new Intent(Intent.ACTION_SENDTO, uri);
					it.putExtra("sms_body", "快下载看图说话了");
					context.startActivity(it);
				}

			});
			// The empty listener replaces any profile-opening listener left on a recycled row.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
		} else {
			// Status 1 is an existing friend and 2 a request awaiting verification; both turn the
			// button into a non-clickable label.
			if (book.getIsFriend() == 1) {
				holder.tv_item_add.setText("已添加");
				holder.tv_item_add.setBackgroundColor(Color
						.parseColor("#00ffffff"));
				holder.tv_item_add.setTextColor(Color.parseColor("#ffffff"));
				holder.tv_item_add.setClickable(false);
			} else if (book.getIsFriend() == 2) {
				holder.tv_item_add.setText("等待验证");
				holder.tv_item_add.setBackgroundColor(Color
						.parseColor("#00ffffff"));
				holder.tv_item_add.setTextColor(Color.parseColor("#aaaaaa"));
				holder.tv_item_add.setClickable(false);

			} else {
				holder.tv_item_add.setClickable(true);
				holder.tv_item_add.setText("添加");
				holder.tv_item_add.setBackgroundResource(R.drawable.bg_white);
				holder.tv_item_add.setTextColor(Color.parseColor("#E15151"));
				holder.tv_item_add.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						ProgressDialogUtils.show(context);
						// The first uid is the requester (this user), the second the contact being
						// added.
						new FriendVerifyTask(context, tokenUid, book
								.getTokenUid(), false, "", "")
								.start(new RequestCallBack() {

									@Override
									public void onLoaderFinish(Map map) {
										// The held row is updated at once for feedback, and the
										// bean is set to 2 so rebinding after notifyDataSetChanged
										// keeps the pending label.
										holder.tv_item_add.setText("等待验证");
										holder.tv_item_add
												.setBackgroundColor(Color
														.parseColor("#00ffffff"));
										holder.tv_item_add
												.setTextColor(Color
														.parseColor("#aaaaaa"));
										holder.tv_item_add
												.setClickable(false);
										book.setIsFriend(2);
										notifyDataSetChanged();
									}

									// A failed request leaves the bean and row as they were, so
									// the add button can be tapped again.
									@Override
									public void onLoaderFail() {
									}
								});
					}

				});

			}
			// Rows of contacts with an account open their profile, passing the contact's token
			// uid.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent it = new Intent(context, FriendInfoActivity.class);
					it.putExtra("toUserTokenUid", book.getTokenUid());
					context.startActivity(it);
				}
			});

		}
		return convertView;
	}

	/**
	 * Swaps in a new list by reference and redraws; pass a non-null list, since getCount reads it
	 * directly.
	 */
	public void setList(ArrayList list) {
		this.addresslist = list;
		this.notifyDataSetChanged();
	}

	/**
	 * Holds the row's child views in the row's tag, so lookups happen only when a row is first
	 * inflated.
	 */
	class ViewHolder {
		TextView tv_display_name;
		TextView tv_phone_num;
		public TextView tv_item_add;
	}

}
