/*
 * Shows the logged-in user's friends in an expandable list grouped by the uppercase first Pinyin
 * character of each nickname, with a side letter bar that jumps to a group and a search box that
 * filters by nickname. onCreate binds the views, reads the extras and the stored tokenUid, starts
 * the friend request, attaches listeners and builds the title drop-down menu, which a group list
 * request fills with an extra edit entry. Picking a menu entry either shows all friends or fetches
 * one group's users, and isInGroup records which list the search box filters. Every list shown
 * passes through sortOriginalList and then setFriendListAdapter, which stores it in friendsMap for
 * the side bar.
 */
package com.dralelio.sharepictures.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dralelio.frame.util.HttpUtils;
import com.dralelio.frame.util.MyPreferencesHelper;
import com.dralelio.frame.util.Pinyin;
import com.dralelio.sharepictures.R;
import com.dralelio.sharepictures.adapter.CenterMenuApadter;
import com.dralelio.sharepictures.adapter.FriendListAdapter;
import com.dralelio.sharepictures.bean.GroupUser;
import com.dralelio.sharepictures.bean.GroupUserCompare;
import com.dralelio.sharepictures.bean.GroupsBean;
import com.dralelio.sharepictures.httprequest.BaseRequest.RequestCallBack;
import com.dralelio.sharepictures.httprequest.GroupListTask;
import com.dralelio.sharepictures.httprequest.GroupUserTask;
import com.dralelio.sharepictures.utils.ConstantValue;
import com.dralelio.sharepictures.utils.GetStrType;
import com.dralelio.sharepictures.utils.ProgressDialogUtils;
import com.dralelio.sharepictures.utils.SetViewSize;
import com.dralelio.sharepictures.utils.StringUtil;
import com.dralelio.sharepictures.utils.ToastUtil;
import com.dralelio.sharepictures.view.SideBar;
import com.dralelio.sharepictures.view.SideBar.OnTouchingLetterChangedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FriendActivity extends BaseActivity {

	/**
	 * Gives the current title text to the menu adapter when the group list arrives.
	 */
	final String getCenterText() {
		return this.tv_center.getText().toString();
	}

	@Override
	protected void configTitleView() {
		setCenterText(R.string.friend, 0, 0);
		tv_center.setOnClickListener(new CenterClickListener(this));

		setRightBg(R.drawable.btn_background_find);

		setBtnRightOnClickListener();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend);

		setView();

		// Must run before setData and initPopWindow, because both requests send the tokenUid read
		// here.
		getBundle();

		setData();
		
		setListener();

		initPopWindow();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back to this activity reloads the friend list and empties groupsList, so the next
		// title tap asks for the groups again.
		setData();
	}

	/**
	 * 设置点击的中间内容，控制下拉菜单的弹出
	 */
	private class CenterClickListener implements View.OnClickListener {
		final FriendActivity activity;

		CenterClickListener(FriendActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// setData leaves groupsList empty until the group request answers; in that case
			// initPopWindow only reissues the request, because the popup already exists.
			if (groupsList.size() == 0) {
				initPopWindow();
			}
			if (!activity.popuw.isShowing()) {
				// Opens the menu under the title, shifted 100 pixels to the left.
				activity.popuw.showAsDropDown(tv_center, -100, 0);
			} else {
				activity.popuw.dismiss();
			}
		}
	}

	private class CenterMenuItemClick implements
			AdapterView.OnItemClickListener {

		final FriendActivity activity;

		CenterMenuItemClick(FriendActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The row's entry is read from the menu's own list, which setData's fresh empty
			// groupsList leaves in place until the group list answers.
			GroupsBean group = (GroupsBean) parent.getItemAtPosition(position);

			// When the box held text, clearing it triggers afterTextChanged, which redraws the
			// list for the old isInGroup value before the branches below switch the view.
			et_friends_search.getText().clear();// 清空搜索框后重新加载数据

			// The gid "-1" marks the edit entry that GroupListRequestCallBack appends last.
			if (group.getGid().equals("-1")) {
				// 编辑分组列表
				Intent intent = new Intent(context, GroupActivity.class);
				startActivity(intent);
			} else {
				activity.setCenterText(group.getGroupName(), 0, 0);
				// An empty gid shows every friend already held in allFriendList, with no request.
				if (group.getGid().equals("")) {
					// 获得所有好友的列表
					Map map = activity.sortOriginalList(allFriendList);
					activity.setFriendListAdapter(map);

					isInGroup = false;
				} else {
					String gid = group.getGid();
					GroupUserTask requestThread = new GroupUserTask(gid);
					requestThread.start(new GroupUserRequest(activity));

					// isInGroup is set before the group's users arrive, so until they do, a search
					// filters the previous contents of staticGroupUserList.
					isInGroup = true;
				}
			}

			if (activity.popuw.isShowing()) {
				activity.popuw.dismiss();
			}

		}

	}

	/**
	 * Builds the popup only once, then sends a group list request on every call. The popup is a
	 * third of the stored "width" value and its list 40 pixels narrower: a width of 1080 gives a
	 * 360-pixel popup and a 320-pixel list.
	 */
	final void initPopWindow() {

		if (this.popuw == null) {
			View problemPopView = LayoutInflater.from(this).inflate(
					R.layout.popup_problem, null);

			this.popuw = new PopupWindow(problemPopView,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);

			int width = MyPreferencesHelper.getInstance()
					.getIntValue("width");

			this.popuw = new PopupWindow(problemPopView, width / 3,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			this.popuw.setFocusable(true);
			this.popuw.setOutsideTouchable(true);
			// Works with setOutsideTouchable so that a touch outside the popup closes it.
			this.popuw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

			lv_center_menu = (ListView) problemPopView
					.findViewById(R.id.lv_center_menu);
			SetViewSize.setViewwidth(lv_center_menu, width / 3 - 40);
			this.lv_center_menu.setDivider(null);
			CenterMenuItemClick menuItemClick = new CenterMenuItemClick(this);
			this.lv_center_menu.setOnItemClickListener(menuItemClick);
		}

		GroupListTask requestThread = null;
		requestThread = new GroupListTask(tokenUid);
		requestThread.start(new GroupListRequestCallBack(this));
	}

	/**
	 * 获得群组列表，并显示在菜单中
	 */
	private class GroupListRequestCallBack implements RequestCallBack {
		final FriendActivity activity;

		GroupListRequestCallBack(FriendActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onLoaderFail() {

		}

		@SuppressWarnings("unchecked")
		@Override
		public void onLoaderFinish(Map map) {
			// Replaces groupsList with the response's list and appends the edit entry with gid
			// "-1", so the entry always sits at the bottom of the menu.
			activity.groupsList = (ArrayList<GroupsBean>) map
					.get("groupsList");
			GroupsBean group = new GroupsBean();
			group.setGroupName("编辑");
			group.setGid("-1");
			activity.groupsList.add(group);
			CenterMenuApadter adapter = new CenterMenuApadter(
					activity.groupsList, activity, activity.getCenterText());
			lv_center_menu.setAdapter(adapter);
		}

	}

	/**
	 * 在编辑好友时点击分组，获得该组的所有用户
	 */
	private class GroupUserRequest implements RequestCallBack {

		final FriendActivity activity;

		GroupUserRequest(FriendActivity activity) {
			this.activity = activity;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onLoaderFinish(Map map) {
			List<GroupUser> users = null;
			// Only a map with "result" changes the list; otherwise the previous users stay on
			// screen.
			if (map != null && map.containsKey("result")) {
				users = (List<GroupUser>) map.get("result");
				// Clearing and refilling keeps the same list object that the search watcher and
				// the empty-search branch read.
				staticGroupUserList.clear();
				staticGroupUserList.addAll(users);
				Map m2 = sortOriginalList(staticGroupUserList);
				activity.setFriendListAdapter(m2);
			}

		}

		@Override
		public void onLoaderFail() {

		}

	}

	/**
	 * groupId is set only when the extras carry "isComeFromGroup"; otherwise it stays null when
	 * handed to FriendListAdapter.
	 */
	private void getBundle() {
		Bundle extras = getIntent().getExtras();
		if (extras.containsKey("isComeFromGroup")) {
			groupId = extras.getString("groupId");
		}

		tokenUid = MyPreferencesHelper.getInstance()
				.getStringValue("tokenUid");

	}

	private void setBtnRightOnClickListener() {
		SearchClickListener searchClickListener = new SearchClickListener(this);
		btn_right.setOnClickListener(searchClickListener);
	}

	private class SearchClickListener implements View.OnClickListener {

		final FriendActivity activity;

		SearchClickListener(FriendActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(activity, FriendSearchActivity.class);
			intent.putExtra("isFromGroup", false);
			intent.putExtra("groupId", "0");// 此处为搜索好友，所以groupId为“0”
			activity.startActivity(intent);
		}
	}

	private void setData() {
		
		// A fresh empty list makes the next title tap request the groups again.
		groupsList = new ArrayList<GroupsBean>();
		
		// The dialog is closed in onPostExecute whether or not the response parsed.
		ProgressDialogUtils.show(context);
		FriendListTask friendListTask = new FriendListTask(this);
		friendListTask.execute("");
	}

	/**
	 * 已知当前登录用户，查询好友列表
	 */
	private class FriendListTask extends AsyncTask<String, Void, String> {
		final FriendActivity activity;

		FriendListTask(FriendActivity activity) {
			this.activity = activity;
		}

		@Override
		protected String doInBackground(String... params) {
			// The request body carries only the TokenUid.
			JSONObject json = new JSONObject();
			json.put("TokenUid", this.activity.tokenUid);
			String result = HttpUtils
					.postByJson("https://api.photoshare.example/v1/friend.getall.php",
							json.toJSONString());
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// On a failed result, neither allFriendList nor the shown list changes.
			if (this.activity.resoloveResult(result)) {
				this.activity.friendsMap = this.activity
						.sortOriginalList(this.activity.allFriendList);
				this.activity.setFriendListAdapter(this.activity.friendsMap);
			}
			
			ProgressDialogUtils.dismiss();
		}
	}

	/**
	 * Unwraps the body with StringUtil.getJsonString and treats SUCC "0" as success. It returns
	 * true only when FrdTUidList is non-empty, and then it replaces allFriendList. A SUCC of "0"
	 * with an empty array returns false with no toast. Other SUCC values toast ERROR, or the
	 * generic message when ERROR is empty, and parse exceptions are printed and yield false.
	 */
	protected boolean resoloveResult(String result) {
		if (result != null) {
			try {
				JSONObject json = (JSONObject) JSONObject
						.parse(StringUtil.getJsonString(result));
				String SUCC = StringUtil.getString(json, "SUCC");
				if (json != null && SUCC.equals("0")) {
					JSONArray jsonArray = json.getJSONArray("FrdTUidList");
					if (jsonArray != null && jsonArray.size() != 0) {
						allFriendList = JSONArray
								.parseArray(jsonArray.toJSONString(),
										GroupUser.class);
						return true;
					}
				} else {
					String ERROR = StringUtil.getString(json, "ERROR");
					if (ERROR != null && !ERROR.isEmpty()) {
						ToastUtil.show(context, ERROR + "");
					} else {
						ToastUtil.show(context, R.string.result_invalid);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			ToastUtil.show(context, R.string.result_invalid);
		}
		return false;
	}

	/**
	 * Both overloads add the right-hand arrow that marks the title as the menu trigger; width and
	 * height are ignored.
	 */
	@Override
	protected void setCenterText(String text, int width, int height) {
		tv_center.setText(text);

		tv_center.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.menu_arrow, 0);

	}

	@Override
	protected void setCenterText(int resource, int width, int height) {
		tv_center.setText(context.getString(resource));

		tv_center.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.menu_arrow, 0);

	}
	
	/**
	 * 当输入框有变化的时候，自动搜索相应的列表
	 *
	 */
	private class SearchTextWatcher implements TextWatcher{

		final FriendActivity activity;
		
		SearchTextWatcher(FriendActivity activity) {
			this.activity = activity;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}

		@SuppressWarnings("unchecked")
		@Override
		public void afterTextChanged(Editable s) {
			// Non-empty text keeps users whose nickname contains it as a case-sensitive substring,
			// so "an" matches "Dan" but not "ANN". Users with a null nickname are dropped, and
			// empty text shows the whole source list.
			String search = s.toString();
			if (!search.equals("")) {
				List<GroupUser> searchList = new ArrayList<GroupUser>();
				List<GroupUser> searchList_temp = new ArrayList<GroupUser>();
				if (!isInGroup) {
					searchList.addAll(allFriendList);
				} else {
					
					searchList.addAll(staticGroupUserList);
				}
				for (int i = 0; i < searchList.size(); i++) {
					GroupUser groupUser = searchList.get(i);
					if (groupUser.getNickName() == null) {
						continue;
					}
					if (groupUser.getNickName().contains(search)) {
						searchList_temp.add(searchList.get(i));
					}
				}
				Map map = sortOriginalList(searchList_temp);
				setFriendListAdapter(map);
			} else {
				Map map = sortOriginalList(!isInGroup ? allFriendList
						: staticGroupUserList);
				setFriendListAdapter(map);
			}

		}
		
	}

	/**
	 * Created on the first setFriendListAdapter call and reused afterwards, with only its map
	 * swapped.
	 */
	private FriendListAdapter friendListAdapter;
	private String groupId;
	ExpandableListView elv_friends;
	String tokenUid;
	EditText et_friends_search;
	/**
	 * The map currently on screen, which the side bar uses to turn a letter into a group position.
	 */
	Map friendsMap;

	/**
	 * Also rebuilds the shared ConstantValue.friendsList with the distinct non-null tokenUids of
	 * the given list, including users without a nickname, so after a search it holds only the
	 * matches. Users are keyed by the uppercase first Pinyin character, with A to Z keys per
	 * letter and everything else under "#". The keys are sorted with "#" moved last, and each
	 * group is sorted by GroupUserCompare. For example, "bob", "Ann" and "9x" give the order A, B,
	 * #.
	 */
	final Map sortOriginalList(List<?> userList) {
		Pinyin pinyin = new Pinyin();
		Map<String, List<GroupUser>> friendIdsToSort = new LinkedHashMap<String, List<GroupUser>>();
		ConstantValue.friendsList.clear();

		for (int i = 0; i < userList.size(); i++) {
			GroupUser groupUser = (GroupUser) userList.get(i);

			String token = groupUser.getTokenUid();
			if (token != null && !ConstantValue.friendsList.contains(token)) {
				ConstantValue.friendsList.add(groupUser.getTokenUid());
			}
			if (groupUser.getNickName() == null) {
				continue;
			}
			String code = pinyin.getFirstCharacter(groupUser.getNickName());
			// Uppercasing puts "bob" and "Bea" in the same B group.
			code = code.toUpperCase();
			// code首字母为字母，加入code组中
			if (GetStrType.isAToZ(code)) {
				List<GroupUser> list = new ArrayList<GroupUser>();
				if (friendIdsToSort.get(code) != null) {
					list = friendIdsToSort.get(code);
				}
				list.add(groupUser);
				friendIdsToSort.put(code, list);
			}
			// code首字母不是字母，加入“#”组中
			else {
				List<GroupUser> list = new ArrayList<GroupUser>();
				if (friendIdsToSort.get("#") != null) {
					list = friendIdsToSort.get("#");
				}
				list.add(groupUser);
				friendIdsToSort.put("#", list);
			}
		}

		// 获得所有的code分组号，并排序
		Set<String> sets = friendIdsToSort.keySet();
		List<String> list = new ArrayList<String>(sets);
		// "#" sorts before the letters in string order, so it has to be moved by hand below.
		Collections.sort(list);

		// 将“#”一组移到最后
		if (list.contains("#")) {
			list.remove("#");
			list.add("#");
		}
		
		Map<String, List<GroupUser>> friendsMap = new LinkedHashMap<String, List<GroupUser>>();
		for (int i = 0; i < list.size(); i++) {
			String code = list.get(i);
			if (friendIdsToSort.get(code) != null) {
				List<GroupUser> list2 = friendIdsToSort.get(code);
				Collections.sort(list2, new GroupUserCompare());// 比较器，对组内内容进行比较
				friendsMap.put(code, list2);
			}
		}
		
		return friendsMap;
	}

	/**
	 * Attaches the adapter on the first call, so elv_friends must already be bound by setView.
	 * Each call expands every group of the new map.
	 */
	final void setFriendListAdapter(Map map) {
		this.friendsMap = map;
		if (this.friendListAdapter == null) {
			this.friendListAdapter = new FriendListAdapter(map, this, groupId);
			this.elv_friends.setAdapter(this.friendListAdapter);
		}
		this.friendListAdapter.setMap(map);
		this.friendListAdapter.notifyDataSetChanged();
		for (int i = 0; i < this.friendListAdapter.getGroupCount(); i++) {
			this.elv_friends.expandGroup(i);
		}

		// 点击组名，不执行动作
		this.elv_friends.setOnGroupClickListener(new GroupClickListener(this));
	}

	private class GroupClickListener implements OnGroupClickListener {

		final FriendActivity activity;

		GroupClickListener(FriendActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition, long id) {
			// Returning true consumes the click, so the default collapse never runs and the
			// expanded groups stay open.
			return true;
		}
	}

	private SideBar sb_friends_index;
	private TextView dialog;
	public ArrayList<GroupsBean> groupsList;
	ListView lv_center_menu;
	PopupWindow popuw;
	/**
	 * Holds the users of the selected group; it is only cleared and refilled, never replaced.
	 */
	ArrayList<GroupUser> staticGroupUserList = new ArrayList<GroupUser>();
	/**
	 * Replaced as a whole by resoloveResult each time the friend request succeeds.
	 */
	List<GroupUser> allFriendList = new ArrayList<GroupUser>();

	/**
	 * Chooses whether searches filter allFriendList or staticGroupUserList.
	 */
	boolean isInGroup = false;

	/**
	 * 初始化控件
	 */
	private void setView() {

		this.elv_friends = (ExpandableListView) findViewById(R.id.elv_friends);

		// 去掉expandableListView的下划线
		elv_friends.setDivider(null);

		this.et_friends_search = (EditText) findViewById(R.id.et_friends_search);

		this.sb_friends_index = (SideBar) findViewById(R.id.sb_friends_index);
		dialog = (TextView) findViewById(R.id.dialog);
		sb_friends_index.setTextView(dialog);
	}

	private void setListener() {
		setSearchBoxListener(et_friends_search);

		sb_friends_index
				.setOnTouchingLetterChangedListener(new LetterChangedListener(
						this));
	}

	private class LetterChangedListener implements
			OnTouchingLetterChangedListener {

		final FriendActivity activity;

		LetterChangedListener(FriendActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onTouchingLetterChanged(String letter) {
			// Group positions come from friendsMap, which setFriendListAdapter sets to the map on
			// screen, so they follow the shown list's key order.
			if (this.activity.friendsMap != null) {
				Set<String> sets = this.activity.friendsMap.keySet();
				List<String> list = new ArrayList<String>(sets);
				// A letter that has no friends matches no key, so the list does not move.
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).equals(letter)
							&& this.activity.friendsMap.size() > i) {
						this.activity.elv_friends.setSelectedGroup(i);
						break;
					}
				}
			}
		}

	}

	/**
	 * 当输入框有变化的时候，自动搜索相应的列表
	 * @param edit
	 */
	private void setSearchBoxListener(EditText edit) {
		SearchTextWatcher textWatcher = new SearchTextWatcher(this);
		edit.addTextChangedListener(textWatcher);
	}

}
