/*
 * Binds a list of phone contacts (AddressBook beans) to rows that show a name, a number and one
 * action button, plus a letter header on rows flagged as the first of their group. The adapter
 * reads the signed-in user's token uid from preferences once, in the constructor. For each row it
 * picks the button from the contact's token uid and friend status. A contact with no account gets
 * an SMS invite. A friend or pending contact gets a passive label. Any other contact gets an add
 * button that sends a friend request and then marks the row as pending.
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

public class AddressBookAdapter extends BaseAdapter {
	Context context;
	private ArrayList showAddressBook;
	/**
	 * Token uid of the signed-in user, used as the sender of friend requests; getView declares a
	 * local of the same name holding the contact's uid, so the sender must be read as
	 * AddressBookAdapter.this.tokenUid.
	 */
	String tokenUid;

	public AddressBookAdapter(Context context, ArrayList showAddressBook) {
		super();
		this.context = context;
		this.showAddressBook = showAddressBook;
		tokenUid = MyPreferencesHelper.getInstance().getStringValue(
				"tokenUid");
	}

	@Override
	public int getCount() {
		// The list passed to the constructor must be non-null; it is held, not copied, so outside
		// changes show after notifyDataSetChanged.
		return showAddressBook.size();
	}

	@Override
	public Object getItem(int position) {
		return showAddressBook.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they are not stable if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Rows are recycled, so every branch below must reset each visibility, label, colour and
		// listener it relies on, or a reused row keeps the previous contact's state.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_lv_addr_book, null);
			holder.tv_first_character = (TextView) convertView
					.findViewById(R.id.tv_first_character);
			holder.tv_display_name = (TextView) convertView
					.findViewById(R.id.tv_displayName);
			holder.line = (TextView) convertView.findViewById(R.id.line);

			holder.tv_phone_num = (TextView) convertView
					.findViewById(R.id.tv_num);
			holder.tv_item_add = (TextView) convertView
					.findViewById(R.id.tv_item_add);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final AddressBook book = (AddressBook) showAddressBook.get(position);
		final String phonesNumber;
		phonesNumber = book.getPhonesNumber();
		String phonesDisplayName = book.getPhonesDisplayName();
		final int isFriend = book.getIsFriend();
		// Shadows the field: this is the contact's uid, and it must be non-null because isEmpty is
		// called on it.
		final String tokenUid = book.getTokenUid();
		// Only rows flagged first show the divider and letter, so the list is expected to be
		// sorted by first character.
		if (book.isFirst()) {
			holder.line.setVisibility(View.VISIBLE);
			holder.tv_first_character.setVisibility(View.VISIBLE);
			holder.tv_first_character.setText(book.getFirstCharacter());
		} else {
			holder.line.setVisibility(View.GONE);
			holder.tv_first_character.setVisibility(View.GONE);
		}
		holder.tv_display_name.setText(phonesDisplayName);
		holder.tv_phone_num.setText(phonesNumber);
		// An empty uid means the contact has no account, so the button invites by SMS instead of
		// adding.
		if (tokenUid.isEmpty()) {
			holder.tv_item_add.setText("邀请");
			holder.tv_item_add.setTextColor(Color.parseColor("#ffffff"));
			holder.tv_item_add.setBackgroundResource(R.drawable.bg_red);
			holder.tv_item_add.setClickable(true);
			holder.tv_item_add.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// An smsto: URI with ACTION_SENDTO opens a messaging app addressed to this
					// number, with the text prefilled through sms_body.
					Uri uri = Uri.parse("smsto:" + phonesNumber);
					Intent it = new Intent(Intent.ACTION_SENDTO, uri);
					it.putExtra(
							"sms_body",
							"我在用看图说话app，邀请你加入我的好友圈，快去 http://www.app.example/app/download 下载,和我一起玩");
					context.startActivity(it);
				}

			});
			// A no-op listener replaces the friend-info listener a recycled row may still carry,
			// so tapping an invite row opens nothing.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
		} else {
			// Friend status codes: 1 is already added, 2 is waiting for verification, and any
			// other value (e.g. 0) offers the add button.
			if (isFriend == 1) {
				holder.tv_item_add.setText("已添加");
				holder.tv_item_add.setBackgroundColor(Color
						.parseColor("#00ffffff"));
				holder.tv_item_add.setTextColor(Color.parseColor("#ffffff"));
				holder.tv_item_add.setClickable(false);
			} else if (isFriend == 2) {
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
						// Sender first, then receiver; the two empty strings and false are passed
						// through as given.
						new FriendVerifyTask(context,
								AddressBookAdapter.this.tokenUid, tokenUid,
								false, "", "").start(new RequestCallBack() {

							@Override
							public void onLoaderFinish(Map map) {
								// The held row is updated at once, and setIsFriend(2) stores the
								// state in the bean, so a later rebind of this position still
								// shows it as pending.
								holder.tv_item_add.setText("等待验证");
								holder.tv_item_add.setBackgroundColor(Color
										.parseColor("#00ffffff"));
								holder.tv_item_add.setTextColor(Color
										.parseColor("#aaaaaa"));
								holder.tv_item_add.setClickable(false);
								book.setIsFriend(2);
								notifyDataSetChanged();
							}

							// On failure nothing changes, so the row keeps its add button.
							@Override
							public void onLoaderFail() {
							}
						});
					}

				});

			}
			// Only contacts with an account open their profile, keyed by the contact's token uid.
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
	 * Caches the row's child views in the row's tag so findViewById runs once per inflated row.
	 */
	class ViewHolder {
		TextView tv_first_character;
		TextView tv_display_name;
		public TextView line;
		TextView tv_phone_num;
		public TextView tv_item_add;

	}
}
