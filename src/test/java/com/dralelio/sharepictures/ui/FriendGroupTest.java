/*
 * Exercises group management and the address book against the stub server, using FriendTest's
 * user/friends/as/group helpers to seed accounts, friendships and groups and to act as one user.
 * GroupActivity lists groups and shows one row before any group is created. GroupUserActivity
 * shows a group's members in a grid with an extra add cell that disappears in delete mode. Deletes
 * run on GroupUserDeleteThread, so several tests wait until no such thread is alive before reading
 * the stub server. The address book reads contacts from the Contacts provider and marks each
 * number as friend, registered user, pending request or stranger.
 */
package com.dralelio.sharepictures.ui;

import static com.dralelio.sharepictures.ui.FriendTest.as;
import static com.dralelio.sharepictures.ui.FriendTest.friends;
import static com.dralelio.sharepictures.ui.FriendTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dralelio.sharepictures.AddresslistActivity;
import com.dralelio.sharepictures.R;
import com.dralelio.sharepictures.thread.GroupUserDeleteThread;
import com.dralelio.sharepictures.AppTestCase;
import com.dralelio.sharepictures.utils.ConstantValue;
import com.dralelio.stubserver.StubServer;
import com.dralelio.stubserver.StubServer.Group;
import com.dralelio.stubserver.StubServer.User;

/** U32 manage groups, U33 the address book. */
public class FriendGroupTest extends AppTestCase {

	@Before
	public void clearFriendCache() {
		// friendsList is static, so it outlives a test; clearing it keeps one test's friends out
		// of the next.
		ConstantValue.friendsList.clear();
	}

	private static String toastAfter(Activity a, int clickId) {
		// The reset makes a click that shows no toast return "null" (String.valueOf of null)
		// rather than an earlier message.
		ShadowToast.reset();
		a.findViewById(clickId).performClick();
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	/**
	 * The add and rename popups share the et_popup_input field.
	 */
	private static void type(Activity a, String text) {
		((EditText) a.findViewById(R.id.et_popup_input)).setText(text);
	}

	@Test
	public void createRenameFillEmptyAndDeleteAGroup() {
		User me = user("13800000041", "张三"), alice = user("13800000042", "alice");
		friends(me, alice);
		as(me);
		GroupActivity groups = Robolectric.buildActivity(GroupActivity.class).setup().get();
		ListView list = groups.findViewById(R.id.group_list_view);
		// Before any group is created the list already holds one row, which
		// deletingFromAllEndsTheFriendship opens as the all-friends group.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

		// the visible "添加" opens the popup, which refuses empty, long and repeated names
		assertEquals(View.VISIBLE, groups.findViewById(R.id.tv_right).getVisibility());
		groups.findViewById(R.id.tv_right).performClick();
		Intent toAdd = shadowOf(groups).getNextStartedActivityForResult().intent;
		GroupAddPopupActivity add = Robolectric.buildActivity(GroupAddPopupActivity.class, toAdd).setup().get();
		assertEquals("请输入信息再确认", toastAfter(add, R.id.ib_group_add_confirm));
		// Six characters are refused as too long.
		type(add, "一二三四五六");
		assertEquals(add.getString(R.string.input_five_element_hint), toastAfter(add, R.id.ib_group_add_confirm));
		// This name clashes with the existing row's name.
		type(add, "全部");
		assertEquals(add.getString(R.string.group_has_exist), toastAfter(add, R.id.ib_group_add_confirm));
		// None of the refused names reached the server.
		assertTrue(StubServer.groups.isEmpty());
		type(add, "同学");
		add.findViewById(R.id.ib_group_add_confirm).performClick();
		waitFor(add::isFinishing);
		// Result code 1 tells GroupActivity to reload once the result is delivered below.
		assertEquals(1, shadowOf(add).getResultCode());
		assertEquals("添加分组成功", ShadowToast.getTextOfLatestToast());
		Group g = StubServer.groups.values().iterator().next();
		assertEquals("同学", g.name);
		shadowOf(groups).receiveResult(toAdd, 1, null);
		waitFor(() -> list.getAdapter().getCount() == 2);
		// A row shows the name followed by the member count in parentheses, so a new empty group
		// reads 同学(0).
		assertEquals("同学(0)", ((TextView) list.getAdapter().getView(1, null, list)
				.findViewById(R.id.tv_gruop_item)).getText().toString());

		// open the group; its add cell leads to the search in group mode
		list.performItemClick(null, 1, 1);
		ActivityController<GroupUserActivity> c = Robolectric.buildActivity(GroupUserActivity.class,
				shadowOf(groups).getNextStartedActivity()).setup();
		GroupUserActivity members = c.get();
		GridView grid = members.findViewById(R.id.gv_group_info);
		// An empty group's grid holds only the add cell.
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		grid.performItemClick(null, 0, 0);
		Intent toSearch = shadowOf(members).getNextStartedActivity();
		assertTrue(toSearch.getBooleanExtra("isFromGroup", false));
		FriendVerifyPopupActivity verify = FriendTest.openVerify(toSearch, alice.uid, alice);
		FriendTest.confirm(verify, R.id.ib_group_add_confirm);
		// Alice is already a friend, so the verify popup adds her to the group instead of sending
		// a request.
		assertEquals("已经是好友了", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of(alice.tokenUid), g.members);
		// Cycling the lifecycle through restart reloads the grid, which now shows alice plus the
		// add cell.
		c.pause().stop().restart().start().resume();
		waitFor(() -> grid.getAdapter().getCount() == 2);

		// delete mode: tick alice, finish
		members.btn_right.performClick();
		assertEquals(members.getString(R.string.finish), ((TextView) members.findViewById(R.id.tv_right)).getText());
		// Delete mode drops the add cell, so the single cell is alice.
		assertEquals(1, grid.getAdapter().getCount());
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		ShadowToast.reset();
		members.findViewById(R.id.tv_right).performClick();
		assertNull(ShadowToast.getTextOfLatestToast()); // the click does not wait for the server
		waitFor(() -> members.getString(R.string.delete_success).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(g.members.isEmpty());
		// Removing someone from a named group keeps the friendship.
		assertTrue(StubServer.areFriends(me.tokenUid, alice.tokenUid));
		waitFor(() -> grid.getAdapter().getCount() == 1);

		// rename through the title menu; the popup refuses empty and long names
		members.tv_center.performClick();
		assertTrue(members.myPopupMenu.isShowing());
		members.myPopupMenu.getContentView().findViewById(R.id.group_rename).performClick();
		assertFalse(members.myPopupMenu.isShowing());
		// Choosing rename closes the menu before starting the popup for a result.
		Intent toRename = shadowOf(members).getNextStartedActivityForResult().intent;
		BasePopActivity rename = Robolectric.buildActivity(BasePopActivity.class, toRename).setup().get();
		assertEquals("请输入再确认", toastAfter(rename, R.id.ib_group_add_confirm));
		type(rename, "一二三四五六");
		assertEquals(rename.getString(R.string.group_name_max), toastAfter(rename, R.id.ib_group_add_confirm));
		type(rename, "老同学");
		rename.findViewById(R.id.ib_group_add_confirm).performClick();
		// The rename popup sets result 1 at once with the new name in its result intent, and
		// passing that intent back makes GroupUserActivity send the rename.
		assertEquals(1, shadowOf(rename).getResultCode());
		shadowOf(members).receiveResult(toRename, 1, shadowOf(rename).getResultIntent());
		waitFor(() -> "老同学".equals(members.tv_center.getText().toString()));
		assertEquals("老同学", g.name);
		assertEquals(members.getString(R.string.rename_group_success), ShadowToast.getTextOfLatestToast());

		// delete the group: friendships stay
		members.tv_center.performClick();
		// Deleting the group finishes the screen and removes the group on the server, while the
		// friendship stays.
		members.myPopupMenu.getContentView().findViewById(R.id.group_delete).performClick();
		waitFor(members::isFinishing);
		assertTrue(StubServer.groups.isEmpty());
		assertTrue(StubServer.areFriends(me.tokenUid, alice.tokenUid));
	}

	@Test
	public void deletingFromAllEndsTheFriendship() {
		User me = user("13800000051", "张三"), bob = user("13800000052", "bob");
		friends(me, bob);
		as(me);
		GroupActivity groups = Robolectric.buildActivity(GroupActivity.class).setup().get();
		ListView list = groups.findViewById(R.id.group_list_view);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		// Position 0 is the pre-existing row, and its grid shows bob plus the add cell.
		list.performItemClick(null, 0, 0);
		GroupUserActivity all = Robolectric.buildActivity(GroupUserActivity.class,
				shadowOf(groups).getNextStartedActivity()).setup().get();
		GridView grid = all.findViewById(R.id.gv_group_info);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		all.tv_center.performClick();
		// The title menu does not open for this row, unlike a named group's.
		assertFalse(all.myPopupMenu.isShowing());
		all.btn_right.performClick();
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		all.findViewById(R.id.tv_right).performClick();
		// the delete mode grid already shows one cell, so the wait is for the answer itself
		waitFor(() -> !ConstantValue.friendsList.contains(bob.tokenUid));
		assertFalse(StubServer.areFriends(me.tokenUid, bob.tokenUid));
		waitFor(() -> grid.getAdapter().getCount() == 1);
	}

	/** A group of amy and bob, opened; its grid shows the add cell and both. */
	private static ActivityController<GroupUserActivity> openGroup(Group g) {
		// The screen is opened straight from the groupId and groupName extras, without passing
		// through GroupActivity.
		ActivityController<GroupUserActivity> c = Robolectric.buildActivity(GroupUserActivity.class,
				new Intent().putExtra("groupId", g.gid).putExtra("groupName", g.name)).setup();
		GridView grid = c.get().findViewById(R.id.gv_group_info);
		// Three cells means the add cell plus the two members.
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
		return c;
	}

	private static Group amyAndBob(String phone) {
		// Appending 1, 2 and 3 to the prefix gives each test three distinct numbers, e.g.
		// "13800000071" for me.
		User me = user(phone + "1", "张三"), amy = user(phone + "2", "amy"), bob = user(phone + "3", "bob");
		friends(me, amy);
		friends(me, bob);
		as(me);
		return FriendTest.group(me, "同学", amy, bob);
	}

	@Test
	public void deleteModeSurvivesAReload() {
		ActivityController<GroupUserActivity> c = openGroup(amyAndBob("1380000007"));
		GridView grid = c.get().findViewById(R.id.gv_group_info);
		c.get().btn_right.performClick();
		ListAdapter before = grid.getAdapter();
		// The reload must build a new adapter and still leave out the add cell, so the delete mode
		// survives it.
		c.pause().stop().restart().start().resume();
		waitFor(() -> grid.getAdapter() != before);
		assertEquals(2, grid.getAdapter().getCount()); // still no add cell
	}

	@Test
	public void aTickHiddenBySearchIsNotDeleted() {
		Group g = amyAndBob("1380000008");
		GroupUserActivity members = openGroup(g).get();
		GridView grid = members.findViewById(R.id.gv_group_info);
		members.btn_right.performClick();
		// With the add cell gone, position 0 is amy.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0); // amy
		((EditText) members.findViewById(R.id.et_group_info_search)).setText("bob"); // shows bob, unticked
		members.findViewById(R.id.tv_right).performClick();
		waitFor(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t instanceof GroupUserDeleteThread)); // a delete, if sent, has reached the server
		// Both members remain, so a tick that the search filter hides is not sent for deletion.
		assertEquals(2, g.members.size());
	}

	@Test
	public void aRefusedDeleteGivesBackTheAddCell() {
		Group g = amyAndBob("1380000009");
		GroupUserActivity members = openGroup(g).get();
		GridView grid = members.findViewById(R.id.gv_group_info);
		members.btn_right.performClick();
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		// The group is removed from the stub server only, so the app's delete request is refused.
		StubServer.groups.remove(g.gid); // the server answers 分组不存在
		members.findViewById(R.id.tv_right).performClick();
		// The add cell returns synchronously on the click, before the server answers.
		assertEquals(3, grid.getAdapter().getCount()); // the add cell is back before any answer
		// Position 0 is the add cell again, and it opens FriendSearchActivity.
		grid.performItemClick(null, 0, 0);
		assertEquals(FriendSearchActivity.class.getName(),
				shadowOf(members).getNextStartedActivity().getComponent().getClassName());
		members.btn_right.performClick(); // delete mode again, before the refusal arrives
		waitFor(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t instanceof GroupUserDeleteThread));
		// Once the delete thread has ended, idling the main looper delivers the refusal. The grid
		// stays in the delete mode entered after the click, showing two cells.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, grid.getAdapter().getCount());
	}

	/** The phone's contacts: display_name, number, photo_id, contact_id. */
	public static class Contacts extends ContentProvider {
		/**
		 * Each row is copied into a cursor whose columns are the caller's projection, so a row
		 * must match that projection's length and order.
		 */
		static final List<Object[]> rows = new ArrayList<>();
		/** Holds the address book's worker in its query until the test opens it. */
		static CountDownLatch gate = new CountDownLatch(0);

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			try {
				// This blocks the thread that issued the query, the address book's worker, until
				// the test counts the latch down.
				gate.await();
			} catch (InterruptedException e) {
				// The interrupt flag is restored, and the query then answers with the current
				// rows.
				Thread.currentThread().interrupt();
			}
			MatrixCursor c = new MatrixCursor(projection);
			for (Object[] r : rows)
				c.addRow(r);
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * The row's view is built fresh from the adapter each time and its text is read.
	 */
	private static String cell(ListView lv, int row, int id) {
		return ((TextView) lv.getAdapter().getView(row, null, lv).findViewById(id)).getText().toString();
	}

	@Test
	public void addressBookMarksFriendsUsersAndStrangers() throws Exception {
		User me = user("13800000061", "张三"), bob = user("13800000062", "Bob"), carl = user("13800000063", "Carl"),
				dan = user("13800000064", "Dan");
		friends(me, bob);
		as(me);
		// A friend request sent to dan leaves one pending message, so his contact row later shows
		// as waiting.
		Robolectric.buildActivity(FriendVerifyPopupActivity.class, new Intent().putExtra("toUserTokenUid", dan.tokenUid))
				.setup().get().findViewById(R.id.ib_group_add_confirm).performClick();
		waitFor(() -> StubServer.messages.size() == 1);
		Contacts.rows.clear();
		// There are six contacts: an unregistered mobile, carl (a user but not a friend), bob (a
		// friend), a landline, dan (pending) and the signed-in user's own number.
		Contacts.rows.add(new Object[] { "赵六", "13912345678", 0, 1 });
		Contacts.rows.add(new Object[] { "Carl", carl.uid, 0, 2 });
		Contacts.rows.add(new Object[] { "Bob", bob.uid, 0, 3 });
		Contacts.rows.add(new Object[] { "Office", "010-88886666", 0, 4 });
		Contacts.rows.add(new Object[] { "Dan", dan.uid, 0, 5 });
		Contacts.rows.add(new Object[] { "我", me.uid, 0, 6 });
		Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");

		// The gate is closed before the screen opens, so its worker blocks inside the query.
		Contacts.gate = new CountDownLatch(1);
		AddresslistActivity book = Robolectric.buildActivity(AddresslistActivity.class).setup().get();
		ListView lv = book.findViewById(R.id.lv_addressbook);
		// the worker's rows reach the list's adapter on the main thread, together with its notice
		Contacts.gate.countDown();
		// This waits up to 750 × 20 ms = 15 s for work to reach the main looper. The adapter is
		// still empty right after, so the rows arrive only through that main-thread work.
		for (int i = 0; i < 750 && shadowOf(Looper.getMainLooper()).isIdle(); i++)
			Thread.sleep(20);
		assertEquals(0, lv.getAdapter().getCount());
		// Five rows: the landline is left out.
		waitFor(() -> lv.getAdapter().getCount() == 5);
		List<String> names = new ArrayList<>(), marks = new ArrayList<>(), letters = new ArrayList<>();
		for (int i = 0; i < 5; i++) {
			names.add(cell(lv, i, R.id.tv_displayName));
			marks.add(cell(lv, i, R.id.tv_item_add));
			letters.add(cell(lv, i, R.id.tv_first_character));
		}
		assertEquals(List.of("Bob", "Carl", "Dan", "我", "赵六"), names);
		assertEquals(List.of("已添加", "添加", "等待验证", "添加", "邀请"), marks);
		// Rows are ordered by these section letters, which place 我 under W and 赵六 under Z.
		assertEquals(List.of("B", "C", "D", "W", "Z"), letters);

		// 添加 sends an invite and the row waits; oneself is refused with the code's text
		ListAdapter ad = lv.getAdapter();
		// Position 1 is carl in the order above.
		View carlRow = ad.getView(1, null, lv);
		carlRow.findViewById(R.id.tv_item_add).performClick();
		waitFor(() -> "等待验证".equals(((TextView) carlRow.findViewById(R.id.tv_item_add)).getText().toString()));
		assertEquals("添加好友请求发送成功", ShadowToast.getTextOfLatestToast());
		// The newest message is addressed to carl.
		assertEquals(carl.tokenUid, StubServer.messages.get(StubServer.messages.size() - 1).get("_To"));
		// Position 3 is the user's own number.
		ad.getView(3, null, lv).findViewById(R.id.tv_item_add).performClick();
		waitFor(() -> "不能加自己为好友".equals(ShadowToast.getTextOfLatestToast()));

		// 邀请 opens the SMS app with the invite text; a user's row opens the profile
		ad.getView(4, null, lv).findViewById(R.id.tv_item_add).performClick();
		Intent sms = shadowOf(book).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13912345678", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").contains("看图说话"));
		// Clicking bob's row at position 0 opens his profile with his token.
		ad.getView(0, null, lv).performClick();
		Intent info = shadowOf(book).getNextStartedActivity();
		assertEquals(FriendInfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals(bob.tokenUid, info.getStringExtra("toUserTokenUid"));

		// opened again without Bob, the letter index holds this opening's sections only
		Contacts.rows.remove(2);
		ListView again = Robolectric.buildActivity(AddresslistActivity.class).setup().get()
				.findViewById(R.id.lv_addressbook);
		waitFor(() -> again.getAdapter().getCount() == 4);
		// listMapShow is static and maps each section letter to its first row. Without bob it
		// holds only C, D, W and Z at rows 0 to 3, with nothing left over from the first opening.
		assertEquals(List.of(Map.of("C", 0), Map.of("D", 1), Map.of("W", 2), Map.of("Z", 3)),
				AddresslistActivity.listMapShow);
	}
}
