/*
 * Drives the friend screens under Robolectric against StubServer, whose static tables of users,
 * friendships, groups, messages, files and canned pages the tests fill through user, friends and
 * group before choosing the acting user with as. Each screen is built from the Intent the previous
 * screen started, taken from the shadow's queue of started activities. Asynchronous loads are
 * awaited with waitFor before the tests assert on adapters, toasts and the server tables. The
 * tests cover browsing and filtering friends, sending and accepting requests, reused message rows,
 * profiles and failing requests.
 */
package com.dralelio.sharepictures.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dralelio.frame.util.MyPreferencesHelper;
import com.dralelio.sharepictures.AppTestCase;
import com.dralelio.sharepictures.R;
import com.dralelio.sharepictures.adapter.MessageAdapter;
import com.dralelio.sharepictures.bean.MessageBean;
import com.dralelio.sharepictures.httprequest.BaseRequest.RequestCallBack;
import com.dralelio.sharepictures.httprequest.GroupUserTask;
import com.dralelio.sharepictures.httprequest.UserMessageTask;
import com.dralelio.sharepictures.utils.ConstantValue;
import com.dralelio.sharepictures.utils.ProgressDialogUtils;
import com.dralelio.sharepictures.view.pullrefresh.PullToRefreshListView;
import com.dralelio.stubserver.StubServer;
import com.dralelio.stubserver.StubServer.Group;
import com.dralelio.stubserver.StubServer.User;

/** U29 browse friends, U30 ask to be friends, U28 accept, U31 view a profile. */
public class FriendTest extends AppTestCase {

	@Before
	public void clearFriendCache() {
		// friendsList is static, so without this the containsAll check in the browse test could
		// pass on tokens that an earlier test left behind.
		ConstantValue.friendsList.clear();
	}

	/**
	 * Registers an active, profiled user in StubServer.users under the token "t" plus the phone,
	 * with uid equal to the phone. For example, 13800000002 gives the token t13800000002. Searches
	 * therefore type uid, while Intent extras and server tables are compared against tokenUid.
	 * Mail and head image stay empty unless a test overwrites them in profile.
	 */
	static User user(String phone, String nick) {
		User u = new User();
		u.tokenUid = "t" + phone;
		u.uid = phone;
		u.idType = "1";
		u.pswd = "x";
		u.active = true;
		u.isProfiled = "1";
		u.profile.put("TokenUid", u.tokenUid);
		u.profile.put("NickName", nick);
		u.profile.put("Gender", 1);
		u.profile.put("PhoneNum", phone);
		u.profile.put("MailAddr", "");
		u.profile.put("HeadImg", "");
		StubServer.users.put(u.tokenUid, u);
		return u;
	}

	static void friends(User a, User b) {
		// Friendship is stored in both directions. The sets ignore a repeated pair, so calling
		// this twice for the same users changes nothing.
		StubServer.friends.computeIfAbsent(a.tokenUid, k -> new java.util.LinkedHashSet<>()).add(b.tokenUid);
		StubServer.friends.computeIfAbsent(b.tokenUid, k -> new java.util.LinkedHashSet<>()).add(a.tokenUid);
	}

	static Group group(User owner, String name, User... members) {
		Group g = new Group();
		// The id comes from the table size, so the first group in an empty table is g1. If entries
		// were ever removed, a new id could repeat one still stored, and put would replace that
		// group.
		g.gid = "g" + (StubServer.groups.size() + 1);
		g.owner = owner.tokenUid;
		g.name = name;
		for (User m : members)
			g.members.add(m.tokenUid);
		StubServer.groups.put(g.gid, g);
		return g;
	}

	static void as(User u) {
		// Later-built activities act as whichever token is stored here, which is how the invite
		// test switches from sender to receiver.
		MyPreferencesHelper.getInstance().setUpString("tokenUid", u.tokenUid);
	}

	static Intent next(Activity a) {
		// This consumes the head of the queue and returns null once the queue is empty.
		Intent i = shadowOf(a).getNextStartedActivity();
		return i;
	}

	/** The letters the friend list shows, in order. */
	static List<String> letters(ExpandableListView elv) {
		List<String> out = new ArrayList<>();
		ExpandableListAdapter ad = elv.getExpandableListAdapter();
		// While the adapter is unset the list comes back empty, so waitFor can poll before the
		// first load arrives. Each header is built fresh with a null convertView and read through
		// its tv_friends_line text.
		for (int i = 0; ad != null && i < ad.getGroupCount(); i++)
			out.add(((TextView) ad.getGroupView(i, true, null, elv).findViewById(R.id.tv_friends_line)).getText()
					.toString());
		return out;
	}

	@Test
	public void browseFriendsByLetterFilterAndGroupMenu() {
		User me = user("13800000001", "张三"), alice = user("13800000002", "alice"), bai = user("13800000003", "白云"),
				nine = user("13800000004", "9号");
		friends(me, alice);
		friends(me, bai);
		friends(me, nine);
		group(me, "同学", bai);
		as(me);

		// Clicking row 0 of the side menu may start other activities first, so the loop discards
		// intents until it reaches FriendActivity.
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ListView) main.findViewById(R.id.mainleftlist)).performItemClick(null, 0, 0);
		Intent toFriends = next(main);
		while (toFriends != null && !toFriends.getComponent().getClassName().equals(FriendActivity.class.getName()))
			toFriends = next(main);
		FriendActivity fa = Robolectric.buildActivity(FriendActivity.class, toFriends).setup().get();
		ExpandableListView elv = fa.findViewById(R.id.elv_friends);
		waitFor(() -> letters(elv).size() == 3);
		// The acting user is not listed. The nickname starting with a digit lands in the "#"
		// group, which comes last.
		assertEquals(List.of("A", "B", "#"), letters(elv));
		assertTrue(ConstantValue.friendsList.containsAll(List.of(alice.tokenUid, bai.tokenUid, nine.tokenUid)));

		EditText filter = fa.findViewById(R.id.et_friends_search);
		// Filtering takes effect at once, with no waitFor.
		filter.setText("白");
		assertEquals(List.of("B"), letters(elv));
		filter.setText("");
		assertEquals(List.of("A", "B", "#"), letters(elv));

		// side bar: the letter under the finger is shown and its group selected
		View sb = fa.findViewById(R.id.sb_friends_index);
		// The arguments describe an ACTION_DOWN (action 0) at x 1. The y value, height * 26.5 /
		// 27, is the middle of the last of 27 equal bands, and the test expects that band to show
		// "#" in the dialog view.
		sb.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, 0, 1, sb.getHeight() * 26.5f / 27, 0));
		assertEquals("#", ((TextView) fa.findViewById(R.id.dialog)).getText().toString());

		// a friend's cell opens the profile
		View child = elv.getExpandableListAdapter().getChildView(0, 0, true, null, elv);
		GridView grid = child.findViewById(R.id.gv_friend_child);
		grid.performItemClick(null, 0, 0);
		Intent info = next(fa);
		assertEquals(FriendInfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals(alice.tokenUid, info.getStringExtra("toUserTokenUid"));

		// the title menu: 全部, 同学, 编辑
		fa.tv_center.performClick();
		// The menu loads asynchronously. Its three entries are the whole list, the one group, and
		// edit.
		waitFor(() -> fa.lv_center_menu.getAdapter() != null && fa.lv_center_menu.getAdapter().getCount() == 3);
		// Item 1 picks the group, so only its member's letter, B, remains.
		fa.lv_center_menu.performItemClick(null, 1, 1);
		waitFor(() -> letters(elv).equals(List.of("B")));
		assertEquals("同学", fa.tv_center.getText().toString());
		filter.setText("alice");
		// The filter works inside the chosen group, and alice is not a member, so nothing is
		// shown.
		assertEquals(List.of(), letters(elv));
		filter.setText("");
		fa.lv_center_menu.performItemClick(null, 0, 0);
		assertEquals(List.of("A", "B", "#"), letters(elv));
		fa.lv_center_menu.performItemClick(null, 2, 2);
		assertEquals(GroupActivity.class.getName(), next(fa).getComponent().getClassName());
	}

	/**
	 * Picking the group leaves B and "#". The touch at 1.5 / 27 hits the second band, B, and
	 * expects position 0, not 1. So the side bar must map a letter to its place in the list on
	 * screen rather than in the full friend list.
	 */
	@Test
	public void sideBarFollowsTheShownList() {
		User me = user("13800000081", "张三"), alice = user("13800000082", "alice"), bai = user("13800000083", "白云"),
				nine = user("13800000084", "9号");
		friends(me, alice);
		friends(me, bai);
		friends(me, nine);
		group(me, "同学", bai, nine);
		as(me);
		FriendActivity fa = Robolectric.buildActivity(FriendActivity.class,
				new Intent().putExtra("isComeFromGroup", false)).setup().get();
		ExpandableListView elv = fa.findViewById(R.id.elv_friends);
		waitFor(() -> letters(elv).size() == 3 && fa.lv_center_menu.getAdapter() != null);
		fa.lv_center_menu.performItemClick(null, 1, 1);
		waitFor(() -> letters(elv).equals(List.of("B", "#")));
		View sb = fa.findViewById(R.id.sb_friends_index);
		sb.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, 0, 1, sb.getHeight() * 1.5f / 27, 0));
		assertEquals(0, elv.getSelectedItemPosition()); // B heads the shown list
	}

	@Test
	public void groupMenuRightAfterComingBack() {
		User me = user("13800000091", "张三"), alice = user("13800000092", "alice"), bai = user("13800000093", "白云");
		friends(me, alice);
		friends(me, bai);
		group(me, "同学", bai);
		as(me);
		ActivityController<FriendActivity> c = Robolectric.buildActivity(FriendActivity.class,
				new Intent().putExtra("isComeFromGroup", false)).setup();
		FriendActivity fa = c.get();
		ExpandableListView elv = fa.findViewById(R.id.elv_friends);
		waitFor(() -> fa.lv_center_menu.getAdapter() != null && fa.lv_center_menu.getAdapter().getCount() == 3);
		// The new friend is added only on the server, so the screen shows three letters only after
		// the lifecycle round trip makes it fetch again.
		friends(me, user("13800000094", "9号"));
		c.pause().stop().restart().start().resume();
		waitFor(() -> letters(elv).size() == 3);
		fa.tv_center.performClick(); // the groups load again; the menu shows the last ones meanwhile
		// Item 1 is tapped without waiting for the reload, so it has to resolve to the group from
		// the previous load.
		fa.lv_center_menu.performItemClick(null, 1, 1);
		waitFor(() -> letters(elv).equals(List.of("B")));
		assertEquals("同学", fa.tv_center.getText().toString());
	}

	@Test
	public void anAcceptAnsweredWithAPageShowsTheNetworkError() {
		StubServer.pages.add("friend.accept.php"); // a network's login page answers instead of the server
		FriendAgreePopupActivity agree = Robolectric.buildActivity(FriendAgreePopupActivity.class,
				new Intent().putExtra("msgRealId", "1").putExtra("fromUserTokenUid", "t1")).setup().get();
		agree.findViewById(R.id.ib_agree_group_add_confirm).performClick();
		// The popup must show network_error and stay open, because finishing is what confirm
		// treats as success.
		waitFor(() -> agree.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(agree.isFinishing());
	}

	/** FriendActivity's search → FriendSearchActivity → FriendInfoActivity → FriendVerifyPopupActivity. */
	static FriendVerifyPopupActivity openVerify(Intent toSearch, String account, User target) {
		FriendSearchActivity search = Robolectric.buildActivity(FriendSearchActivity.class, toSearch).setup().get();
		((EditText) search.findViewById(R.id.et_friend_search)).setText(account);
		search.btn_right.performClick();
		// skips what earlier screens left in the host's queue of started activities
		waitFor(() -> {
			// peek leaves the intent queued. Any other intent is consumed and the poll returns
			// false so waitFor tries again. Once the FriendInfoActivity intent reaches the head,
			// it is consumed below.
			Intent i = shadowOf(search).peekNextStartedActivity();
			if (i != null && !FriendInfoActivity.class.getName().equals(i.getComponent().getClassName())) {
				next(search);
				return false;
			}
			return i != null;
		});
		Intent toInfo = next(search);
		assertEquals(target.tokenUid, toInfo.getStringExtra("toUserTokenUid"));
		FriendInfoActivity info = Robolectric.buildActivity(FriendInfoActivity.class, toInfo).setup().get();
		ListView rows = info.findViewById(R.id.lv_user_info);
		waitFor(() -> rows.getAdapter() != null);
		// The add button shows only because target is not yet a friend of the acting user.
		assertEquals(View.VISIBLE, info.findViewById(R.id.ib_add_friend).getVisibility());
		info.findViewById(R.id.ib_add_friend).performClick();
		// The verify popup is started for a result, so it sits in the for-result queue, not the
		// plain one.
		Intent toVerify = shadowOf(info).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(FriendVerifyPopupActivity.class, toVerify).setup().get();
	}

	static void confirm(Activity popup, int confirmId) {
		popup.findViewById(confirmId).performClick();
		// Success is recognised only by the popup finishing itself.
		waitFor(popup::isFinishing);
	}

	@Test
	public void inviteThenAcceptMakesBothFriends() {
		User a = user("13800000011", "张三"), b = user("13800000012", "李四");
		// B's group starts empty so the accept can be checked to fill it with A alone.
		Group family = group(b, "家人");
		as(a);
		FriendActivity fa = Robolectric.buildActivity(FriendActivity.class,
				new Intent().putExtra("isComeFromGroup", false)).setup().get();
		fa.btn_right.performClick();
		FriendVerifyPopupActivity verify = openVerify(next(fa), b.uid, b);
		((EditText) verify.findViewById(R.id.et_popup_input)).setText("我是张三");
		confirm(verify, R.id.ib_group_add_confirm);
		// Result code 1 is what the popup returns on a sent request.
		assertEquals(1, shadowOf(verify).getResultCode());
		assertEquals("添加好友请求发送成功", ShadowToast.getTextOfLatestToast());

		// B accepts from the messages tab, choosing a group
		as(b);
		// With this preference set to 5, MainActivity opens on the messages tab whose list is read
		// through MainActivity.maf below.
		MyPreferencesHelper.getInstance().setUpInt("Tabsign", 5);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView msgs = ((PullToRefreshListView) MainActivity.maf.getView().findViewById(R.id.lv_message_list))
				.getRefreshableView();
		// getCount includes footer views, so a count above the footer count means at least one
		// message row has loaded.
		waitFor(() -> msgs.getAdapter() != null && msgs.getAdapter().getCount() > msgs.getFooterViewsCount());
		View row = msgs.getAdapter().getView(0, null, msgs);
		assertEquals("我是张三", ((TextView) row.findViewById(R.id.tv_message_content)).getText().toString());
		row.findViewById(R.id.iv_message_inv_status).performClick();
		Intent toAgree = shadowOf(main).getNextStartedActivityForResult().intent;
		FriendAgreePopupActivity agree = Robolectric.buildActivity(FriendAgreePopupActivity.class, toAgree).setup()
				.get();
		// Once the two spinner entries load, index 1 is chosen; the membership assertion below
		// shows it maps to B's group.
		waitFor(() -> agree.sp_selector.getAdapter() != null && agree.sp_selector.getAdapter().getCount() == 2);
		agree.sp_selector.setSelection(1);
		// Running the main looper lets the spinner's selection callback fire before the confirm
		// click reads it.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		confirm(agree, R.id.ib_agree_group_add_confirm);
		assertEquals(1, shadowOf(agree).getResultCode());
		assertTrue(StubServer.areFriends(a.tokenUid, b.tokenUid));
		assertEquals(List.of(a.tokenUid), family.members);
		// Handing result 1 back to MainActivity makes the invitation row show its accepted status
		// text.
		shadowOf(main).receiveResult(toAgree, 1, null);
		TextView status = msgs.getAdapter().getView(0, null, msgs).findViewById(R.id.iv_message_inv_statustv);
		assertEquals(View.VISIBLE, status.getVisibility());
		assertEquals("已同意", status.getText().toString());
		// The newest server message is the acceptance reply sent to A, carrying B's nickname.
		JSONObject acp = StubServer.messages.get(StubServer.messages.size() - 1);
		assertEquals("acp", acp.get("MsgType"));
		assertEquals(a.tokenUid, acp.get("_To"));
		assertEquals("李四", acp.get("ToNickName"));
	}

	/**
	 * Only type, text and status vary between rows; nickname and time are fixed so the adapter has
	 * every field it binds.
	 */
	static MessageBean message(String type, String descr, String status) {
		MessageBean m = new MessageBean();
		m.setMsgType(type);
		m.setDescr(descr);
		m.setStatus(status);
		m.setNickName("李四");
		m.setDTime("2020-01-01 08:00:00");
		return m;
	}

	/** A message row reused for the next message shows that message's text, button and status only. */
	@Test
	public void reusedMessageRowsShowTheirOwnMessage() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		MessageAdapter ad = new MessageAdapter(host, List.of(message("cmn", "", "0"), message("cmn", "好看", "0"),
				message("acp", "", "0"), message("inv", "我是张三", "0"), message("inv", "我是王五", "1")));
		ListView parent = new ListView(host);
		View row = ad.getView(0, null, parent);
		for (int i = 1; i < 5; i++) {
			row = ad.getView(i, row, parent);
			assertEquals(i + "", i == 2 ? View.GONE : View.VISIBLE, row.findViewById(R.id.tv_message_content).getVisibility());
			assertEquals(i + "", i == 3 ? View.VISIBLE : View.GONE, row.findViewById(R.id.iv_message_inv_status).getVisibility());
			assertEquals(i + "", i == 4 ? View.VISIBLE : View.GONE, row.findViewById(R.id.iv_message_inv_statustv).getVisibility());
		}
		// a reply after the answered request: its status text goes
		row = ad.getView(1, row, parent);
		assertEquals(View.GONE, row.findViewById(R.id.iv_message_inv_statustv).getVisibility());
	}

	@Test
	public void searchAndInviteRefusals() {
		User a = user("13800000021", "张三"), b = user("13800000022", "李四"), c = user("13800000023", "王五");
		friends(a, b);
		Group mates = group(a, "同学");
		as(a);
		Intent toSearch = new Intent().putExtra("isFromGroup", false).putExtra("groupId", "0");
		FriendSearchActivity search = Robolectric.buildActivity(FriendSearchActivity.class, toSearch).setup().get();
		EditText box = search.findViewById(R.id.et_friend_search);
		box.setText("1");
		// A one-digit account starts no activity.
		search.btn_right.performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(shadowOf(search).peekNextStartedActivity());
		box.setText("13900000000");
		search.btn_right.performClick();
		waitFor(() -> search.getString(R.string.search_fail).equals(ShadowToast.getTextOfLatestToast()));
		// Searching one's own account opens SelfInfoActivity rather than a friend profile.
		box.setText(a.uid);
		search.btn_right.performClick();
		waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
		assertEquals(SelfInfoActivity.class.getName(), next(search).getComponent().getClassName());

		// already friends: the server's 20 counts as sent
		FriendVerifyPopupActivity verify = Robolectric.buildActivity(FriendVerifyPopupActivity.class,
				new Intent().putExtra("toUserTokenUid", b.tokenUid)).setup().get();
		confirm(verify, R.id.ib_group_add_confirm);
		assertEquals("已经是好友了", ShadowToast.getTextOfLatestToast());
		assertEquals(1, shadowOf(verify).getResultCode());

		// from a group: friend.addtogroup, and the accept puts the new friend in that group
		toSearch = new Intent().putExtra("isFromGroup", true).putExtra("groupId", mates.gid);
		verify = openVerify(toSearch, c.uid, c);
		confirm(verify, R.id.ib_group_add_confirm);
		assertEquals(1, shadowOf(verify).getResultCode());
		// The newest server message is the invitation to C. Its MsgRelId is the id the accept
		// popup needs as msgRealId.
		JSONObject inv = StubServer.messages.get(StubServer.messages.size() - 1);
		assertEquals(c.tokenUid, inv.get("_To"));
		as(c);
		FriendAgreePopupActivity agree = Robolectric.buildActivity(FriendAgreePopupActivity.class,
				new Intent().putExtra("msgRealId", inv.getString("MsgRelId")).putExtra("fromUserTokenUid", a.tokenUid))
				.setup().get();
		confirm(agree, R.id.ib_agree_group_add_confirm);
		assertEquals(List.of(c.tokenUid), mates.members);
		assertTrue(StubServer.areFriends(a.tokenUid, c.tokenUid));
	}

	@Test
	public void profileShowsRowsAndHidesAddForAFriend() {
		User a = user("13800000031", "张三"), b = user("13800000032", "李四");
		// Gender 2 and a head image named after the token, backed by a 4×4 PNG in the files table
		// under usrhd/, give every profile row and the icon something to show.
		b.profile.put("MailAddr", "li@example.com");
		b.profile.put("Gender", 2);
		b.profile.put("HeadImg", b.tokenUid);
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
				.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
		StubServer.files.put("usrhd/" + b.tokenUid, png.toByteArray());
		friends(a, b);
		as(a);
		FriendActivity fa = Robolectric.buildActivity(FriendActivity.class,
				new Intent().putExtra("isComeFromGroup", false)).setup().get();
		ExpandableListView elv = fa.findViewById(R.id.elv_friends);
		waitFor(() -> letters(elv).size() == 1);
		GridView grid = elv.getExpandableListAdapter().getChildView(0, 0, true, null, elv)
				.findViewById(R.id.gv_friend_child);
		grid.performItemClick(null, 0, 0);
		FriendInfoActivity info = Robolectric.buildActivity(FriendInfoActivity.class, next(fa)).setup().get();
		ListView rows = info.findViewById(R.id.lv_user_info);
		waitFor(() -> rows.getAdapter() != null);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < rows.getAdapter().getCount(); i++)
			texts.add(((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.tv_item_info_text))
					.getText().toString());
		// Rows appear in order: nickname, gender 2 shown as 女, phone, and mail.
		assertEquals(List.of("李四", "女", b.uid, "li@example.com"), texts);
		// The add button is hidden because B is already a friend.
		assertEquals(View.GONE, info.findViewById(R.id.ib_add_friend).getVisibility());
		com.dralelio.sharepictures.view.MyNetworkImageView head = info.findViewById(R.id.iv_item_frined_info_icon);
		assertEquals("http://api.photoshare.example/v1/usrhd/" + b.tokenUid, head.getImageURL());
		waitFor(() -> { // Volley hands the picture over 100 ms late
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			return head.getDrawable() instanceof android.graphics.drawable.BitmapDrawable;
		});

		// an unknown user: the server's ERROR is shown and no rows
		FriendInfoActivity none = Robolectric.buildActivity(FriendInfoActivity.class,
				new Intent().putExtra("toUserTokenUid", "nobody")).setup().get();
		waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(((ListView) none.findViewById(R.id.lv_user_info)).getAdapter());
	}

	/** Notes name in fails when the request reports a failure. */
	static RequestCallBack noteFail(List<String> fails, String name) {
		return new RequestCallBack() {
			@Override
			public void onLoaderFinish(Map<String, Object> data) {
			}

			@Override
			public void onLoaderFail() {
				fails.add(name);
			}
		};
	}

	@Test
	public void lostMessagesAndRefusedGroupReportFailure() {
		User me = user("13800000051", "张三");
		as(me);
		List<String> fails = new ArrayList<>();

		// no answer to the messages request: failure reported and the waiting dialog closed
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		ProgressDialogUtils.show(a);
		// The proxy properties are cleared in finally so later HTTPS requests in the same JVM are
		// not sent to the dead port even if the wait fails.
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", "1"); // nothing listens there
		try {
			new UserMessageTask(me.tokenUid, 0, 20).start(noteFail(fails, "messages"));
			waitFor(() -> fails.contains("messages"));
		} finally {
			System.clearProperty("https.proxyHost");
			System.clearProperty("https.proxyPort");
		}
		// The failure path must also close the dialog opened by ProgressDialogUtils.show.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// the server refuses an unknown group's members
		new GroupUserTask("g404").start(noteFail(fails, "group"));
		waitFor(() -> fails.contains("group"));

		// a page instead of the members' JSON
		StubServer.pages.add("friend.getbygid.php");
		new GroupUserTask("g404").start(noteFail(fails, "page"));
		waitFor(() -> fails.contains("page"));
	}
}
