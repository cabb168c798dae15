/*
 * Shows the members of one group in a grid, with a search box, a title menu to rename or delete
 * the group, and a delete mode for removing members. isDelete decides which of two views is drawn:
 * showFriendList puts a placeholder cell at position 0 ahead of the members, and showDeleteList
 * shows the members alone and clears any marks. staticGroupUserList holds the last fetched members
 * and groupUserList the filtered subset on screen. Each reload adds every member's tokenUid to the
 * shared ConstantValue.friendsList, and each successful member delete removes them.
 */
package com.dralelio.sharepictures.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dralelio.frame.util.MyPreferencesHelper;
import com.dralelio.frame.util.StringUtil;
import com.dralelio.sharepictures.R;
import com.dralelio.sharepictures.adapter.GroupInfoListAdapter;
import com.dralelio.sharepictures.bean.GroupUser;
import com.dralelio.sharepictures.bean.PopBundle;
import com.dralelio.sharepictures.httprequest.BaseRequest.RequestCallBack;
import com.dralelio.sharepictures.httprequest.DeleteGroupTask;
import com.dralelio.sharepictures.httprequest.GroupUserInfotask;
import com.dralelio.sharepictures.httprequest.RenameGroupTask;
import com.dralelio.sharepictures.thread.GroupUserDeleteThread;
import com.dralelio.sharepictures.utils.ConstantValue;
import com.dralelio.sharepictures.utils.ProgressDialogUtils;
import com.dralelio.sharepictures.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupUserActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private GridView gv_group_info;
	private EditText et_group_info_search;
	/**
	 * Members currently shown after search filtering; in delete mode a grid position is its index,
	 * otherwise the index is the position minus one.
	 */
	List groupUserList;
	String groupId;
	String groupName;
	boolean isDelete = false;
	/**
	 * Full member list from the last fetch; search always filters this list, never the one on
	 * screen.
	 */
	List staticGroupUserList;
	PopupWindow myPopupMenu;
	private View popView;
	private RelativeLayout rl_take_group_user;
	/**
	 * Maps a grid position to whether that cell is marked for deletion; a position with no entry
	 * counts as unmarked.
	 */
	Map selectedMap = new HashMap();
	/**
	 * tokenUids of the marked members, kept in step with selectedMap by onItemClick.
	 */
	List selectedDeleteUserList = new ArrayList();

	static class SearchTextWatcher implements TextWatcher {

		final GroupUserActivity activity;

		SearchTextWatcher(GroupUserActivity act) {
			activity = act;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		private void showUser() {
			if (activity.isDelete) {
				activity.showDeleteList();
			} else {
				activity.showFriendList();
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Matching is a case-sensitive substring test on the nickname, so a member with no
			// nickname is left out of any non-empty search; an empty box restores a copy of the
			// full list.
			String editString = s.toString();
			if (editString.equals("")) {
				activity.groupUserList = new ArrayList();
				activity.groupUserList.addAll(activity.staticGroupUserList);
			} else {
				activity.groupUserList = new ArrayList();
				for (int i = 0; i < activity.staticGroupUserList.size(); i++) {
					GroupUser groupUser = (GroupUser) activity.staticGroupUserList
							.get(i);
					if (groupUser.getNickName() != null
							&& groupUser.getNickName().contains(editString)) {
						activity.groupUserList.add(groupUser);
					}
				}
			}
			// In delete mode this redraws through showDeleteList, which drops any marks made
			// before the text changed.
			showUser();
		}
	}

	static class DeleteOnclickListener implements View.OnClickListener {

		final GroupUserActivity activity;

		DeleteOnclickListener(GroupUserActivity act) {
			activity = act;
		}

		@Override
		public void onClick(View v) {
			// Entering delete mode rebuilds the grid without the placeholder cell, and the text
			// button becomes the one that confirms the delete.
			activity.isDelete = true;
			activity.showDeleteList();
			activity.setRightText(R.string.finish, 0, 0);
			activity.tv_right.setOnClickListener(new DeleteOnclickActionListener(activity));
		}
	}
	
	static class DeleteOnclickActionListener implements View.OnClickListener {
		
		final GroupUserActivity activity;
		
		DeleteOnclickActionListener(GroupUserActivity act) {
			activity = act;
		}

		@Override
		public void onClick(View v) {
			// Leaves delete mode before the request starts, so later taps open profiles again
			// instead of toggling marks.
			activity.isDelete = false;
			activity.setRightText(R.string.finish, 0, 0);
			if (!activity.selectedDeleteUserList.isEmpty()) {
				// Joins the marked tokenUids with commas; for ["a","b"] the loop builds "a,b,"
				// before removeLastCharacter is applied.
				String selectedTokens = "";
				for (int i = 0; i < activity.selectedDeleteUserList.size(); i++) {
					selectedTokens = selectedTokens
							+ activity.selectedDeleteUserList.get(i)
									.toString() + ",";
				}
				selectedTokens = StringUtil.removeLastCharacter(selectedTokens,
						",");
				// The delete thread hands its outcome back to the UI thread, which never waits
				// for it. It keeps this selection, and delete mode may be entered again meanwhile.
				final List deletedUserList = activity.selectedDeleteUserList;
				activity.selectedDeleteUserList = new ArrayList();
				new GroupUserDeleteThread(activity.groupId, selectedTokens) {
					@Override
					public void run() {
						super.run();
						activity.runOnUiThread(new Runnable() {
							public void run() {
								// Only a success changes anything: the removed uids leave the
								// shared friendsList and the members are fetched again; on failure
								// the screen stays as it is, with the selection already gone.
								if (isSuccess()) {
									for (int i = 0; i < deletedUserList.size(); i++) {
										String uid = (String) deletedUserList.get(i);
										if (ConstantValue.friendsList.contains(uid)) {
											ConstantValue.friendsList.remove(uid);
										}
									}
									activity.getGroupUserList();
									Toast.makeText(activity, R.string.delete_success,
											Toast.LENGTH_SHORT).show();
								}
							}
						});
					}
				}.start();
			}
			// Delete mode is left at once, so the grid gets its add cell back before any answer.
			activity.showFriendList();
			activity.setRightBg(R.drawable.group_delete);
			// Reattaches the listener that enters delete mode, so the next tap on the icon starts
			// a fresh selection.
			activity.btn_right.setOnClickListener(new DeleteOnclickListener(activity));
		}

	}

	private void deleteGroup() {
		ProgressDialogUtils.show(context);
		// On success the group screen closes; a failed request leaves it open and does nothing
		// more.
		new DeleteGroupTask(context, groupId)
				.start(new RequestCallBack() {

					@Override
					public void onLoaderFinish(Map map) {
						ToastUtil.show(context,
								R.string.delete_success);
						finish();
					}

					@Override
					public void onLoaderFail() {
					}
				});
	}

	private void getBundle() {
		Bundle bundle = getIntent().getExtras();
		groupId = bundle.getString("groupId");
		groupName = bundle.getString("groupName");
		setCenterText(groupName, 0, 0);
		// Only a group whose id is exactly empty loses the menu icon and the title click; onClick
		// repeats the same empty check.
		if (groupId != null && groupId.equals("")) {
			tv_center.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		} else {
			tv_center.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.setmenu, 0);
			tv_center.setOnClickListener(this);
		}
	}

	final void getGroupUserList() {
		try {
			ProgressDialogUtils.show(context);
			new GroupUserInfotask(this, groupId)
					.start(new RequestCallBack() {

						public void onLoaderFinish(Map map) {
							// groupUserList becomes this same list object, not a copy, until a
							// search replaces it.
							staticGroupUserList = (List) map
									.get("groupUserList");
							// Marks are keyed by grid position, so they are cleared whenever the
							// list is replaced.
							selectedMap.clear();
							groupUserList = staticGroupUserList;
							for (int i = 0; i < staticGroupUserList.size(); i++) {
								GroupUser user = (GroupUser) staticGroupUserList
										.get(i);
								String tokenUid = user.getTokenUid();
								// The contains test keeps friendsList free of duplicates across
								// repeated reloads.
								if (!ConstantValue.friendsList
										.contains(tokenUid)) {
									ConstantValue.friendsList.add(tokenUid);
								}
							}
							// Redraws in whichever mode is active, so a reload during delete mode
							// does not bring the placeholder cell back.
							if (isDelete) {
								showDeleteList();
							} else {
								showFriendList();
							}

						}

						@Override
						public void onLoaderFail() {
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initMenu() {
		popView = mInflater.inflate(R.layout.rl_take_photo_group_popup, null,
				true);

		rl_take_group_user = (RelativeLayout) popView
				.findViewById(R.id.rl_take_group_user);
		rl_take_group_user.setOnClickListener(this);
		Button groupRename = (Button) popView.findViewById(R.id.group_rename);

		Button groupDelete = (Button) popView.findViewById(R.id.group_delete);
		Button popupCancel = (Button) popView.findViewById(R.id.popup_cancel);

		// Created focusable so the popup takes key input; the key listener below handles back
		// while it shows.
		myPopupMenu = new PopupWindow(popView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);

		// pop弹出时的动画效果
		myPopupMenu.setAnimationStyle(R.style.AnimBottom);
		myPopupMenu.setOutsideTouchable(true);
		myPopupMenu.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		myPopupMenu.setWidth(LayoutParams.MATCH_PARENT);

		groupRename.setOnClickListener(this);

		groupDelete.setOnClickListener(this);

		popupCancel.setOnClickListener(this);
		popView.setOnClickListener(this);
		popView.setOnKeyListener(new View.OnKeyListener() {

			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back closes the menu through openMenu, which dismisses it when it is showing;
				// onKeyDown does the same for the activity window.
				if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
						&& myPopupMenu.isShowing()) {
					openMenu();
					return true;
				}
				return false;
			}

		});
	}

	/**
	 * Toggles the popup: dismisses it if showing, otherwise shows it at the bottom of
	 * ll_group_info; it always returns false, and the shown callers ignore the value.
	 */
	final boolean openMenu() {
		if (myPopupMenu.isShowing()) {
			myPopupMenu.dismiss();
		} else {
			myPopupMenu.showAtLocation((View) findViewById(R.id.ll_group_info),
					Gravity.BOTTOM, 0, 0);
		}
		return false;
	}

	private void reNameGroup() {
		// Request code 1 pairs with onActivityResult, which expects result code 1 and the new name
		// under "editText".
		Intent intent = new Intent(this, BasePopActivity.class);
		PopBundle popBundle = new PopBundle();
		popBundle.setTitleName("");
		popBundle.setHintName("");
		intent.putExtra("popBundle", popBundle);
		startActivityForResult(intent, 1);
	}

	private void setView() {

		gv_group_info = (GridView) findViewById(R.id.gv_group_info);
		et_group_info_search = (EditText) findViewById(R.id.et_group_info_search);
		et_group_info_search.addTextChangedListener(new SearchTextWatcher(this));
		gv_group_info.setOnItemClickListener(this);
	}

	// 删除显示用户的选中列表
	final void showDeleteList() {
		// No placeholder cell here, so a grid position equals the list index in delete mode.
		gv_group_info.setAdapter(new GroupInfoListAdapter(groupUserList, true,
				this));
		selectedMap.clear();
		selectedDeleteUserList.clear();
	}

	@Override
	protected void configTitleView() {
		setRightBg(R.drawable.group_delete);
		btn_right.setOnClickListener(new DeleteOnclickListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == 1) {
			Bundle bundle = data.getExtras();
			final String newName = bundle.getString("editText");
			// A null or empty name is ignored, and no rename request is sent.
			if (newName != null && !newName.isEmpty()) {
				ProgressDialogUtils.show(context);
				new RenameGroupTask(context, newName, groupId)
						.start(new RequestCallBack() {

							@Override
							public void onLoaderFinish(Map map) {
								// The title changes only after the rename request succeeds.
								groupName = newName;
								setCenterText(groupName, 0, 0);
								ToastUtil.show(context,
										R.string.rename_group_success);
							}

							@Override
							public void onLoaderFail() {
							}
						});

			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_center:
			if (!groupId.equals("")) {
				openMenu();
			}
			break;
		case R.id.rl_take_group_user:
			openMenu();
			break;
		case R.id.group_rename:
			reNameGroup();
			// Each menu action also calls openMenu, which closes the popup because it is showing
			// at that point.
			openMenu();
			break;
		case R.id.group_delete:
			deleteGroup();
			openMenu();
			break;
		case R.id.popup_cancel:
			openMenu();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_info);
		setView();
		getBundle();
		getGroupUserList();
		initMenu();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (!isDelete) {

			// Example: with members [A, B] the grid shows [placeholder, A, B]; tapping position 2
			// reads groupUserList.get(1), which is B.
			if (position == 0) {
				Intent intent = new Intent(this, FriendSearchActivity.class);
				intent.putExtra("isFromGroup", true);
				intent.putExtra("groupId", groupId);
				startActivity(intent);
			} else {
				GroupUser user = (GroupUser) groupUserList.get(position - 1);
				String toUserTokenUid = user.getTokenUid();
				String myTokenUid = MyPreferencesHelper.getInstance()
						.getStringValue("tokenUid");
				// Tapping your own entry opens the self profile instead of the friend page.
				if (toUserTokenUid != null && myTokenUid.equals(toUserTokenUid)) {
					Intent intent = new Intent(this, SelfInfoActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(this, FriendInfoActivity.class);

					intent.putExtra("toUserTokenUid",
							toUserTokenUid);
					intent.putExtra("isMyFriend", true);
					startActivity(intent);
				}

			}
		} else {
			ImageView iv_group_user = (ImageView) view
					.findViewById(R.id.iv_group_user);
			boolean isSelected = false;
			// Each tap flips the mark: an unmarked cell gets the selected background and its
			// tokenUid is added, while a marked one is reset and its tokenUid removed.
			if (selectedMap.containsKey(position)) {
				isSelected = (Boolean) selectedMap.get(position);
			}
			GroupUser user = (GroupUser) groupUserList.get(position);
			String tokenUid = user.getTokenUid();
			// 如果没有选中
			if (!isSelected) {
				iv_group_user.setBackgroundResource(R.drawable.choics_delete);
				selectedMap.put(position, true);
				selectedDeleteUserList.add(tokenUid);
			} else {
				iv_group_user
						.setBackgroundResource(R.drawable.choice_delete_noselect);
				selectedMap.put(position, false);
				selectedDeleteUserList.remove(tokenUid);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& myPopupMenu.isShowing()) {
			openMenu();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Fetches the members again each time the screen returns to the front.
		getGroupUserList();
	}

	protected void showFriendList() {
		List showSomeList = new ArrayList();
		GroupUser groupUser = new GroupUser();
		// A placeholder with tokenUid "0" fills position 0, which onItemClick treats as the way
		// into friend search.
		groupUser.setTokenUid("0");
		showSomeList.add(groupUser);
		showSomeList.addAll(groupUserList);
		gv_group_info.setAdapter(new GroupInfoListAdapter(showSomeList, false,
				this));
	}

}
