/*
 * Drives the main screen's home, circle, my-works and message tabs against StubServer, and shares
 * helpers with the other main-screen tests. Data is set up through user, befriend and post, which
 * write StubServer state or call its endpoints through call. logIn then stores the login
 * preferences and runs SaveSelfInfoTask so the profile row exists before main() builds
 * MainActivity. Tests then read ConstantValue.mListItems, cListItems and myListItems, the rendered
 * rows, the Tabsign preference and the started intents. pull and loaded drive touch input and
 * image loading by moving Robolectric's clock. Ordering assertions rely on StubServer returning
 * newer posts first.
 */
package com.dralelio.sharepictures.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dralelio.frame.util.HttpUtils;
import com.dralelio.frame.util.MyPreferencesHelper;
import com.dralelio.sharepictures.AppTestCase;
import com.dralelio.sharepictures.R;
import com.dralelio.sharepictures.bean.MainBean;
import com.dralelio.sharepictures.httprequest.BaseRequest.RequestCallBack;
import com.dralelio.sharepictures.httprequest.SaveSelfInfoTask;
import com.dralelio.sharepictures.utils.ConstantValue;
import com.dralelio.sharepictures.view.MyNetworkImageView;
import com.dralelio.sharepictures.view.pullrefresh.PullToRefreshBase;
import com.dralelio.stubserver.StubServer;

/** U14 home feed, U15 circle feed, U16 my works, U27 messages (the main screen's tabs). */
public class MainFeedsTest extends AppTestCase {

	/**
	 * Base URL for every endpoint reached through call and SaveSelfInfoTask.
	 */
	static final String API = "https://api.photoshare.example/v1/";

	// ------------------------------------------------------------ test data and logged-in state

	/** A profiled, active account in the stand-in, with a head image. */
	static StubServer.User user(String nick) {
		StubServer.User u = new StubServer.User();
		// The token comes from "tok" plus the hex hash of the nickname. The same nickname always
		// gives the same token, and registering it again replaces the earlier StubServer.users
		// entry.
		u.tokenUid = "tok" + Integer.toHexString(nick.hashCode());
		u.uid = nick + "@example.com";
		u.pswd = "pw";
		u.active = true;
		u.isProfiled = "1";
		u.profile.put("TokenUid", u.tokenUid);
		u.profile.put("NickName", nick);
		u.profile.put("Gender", 0);
		u.profile.put("PhoneNum", "");
		u.profile.put("MailAddr", u.uid);
		// HeadImg is the token itself, and the matching image is stored under "usrhd/" plus that
		// token, so the avatar request has a real PNG to load.
		u.profile.put("HeadImg", u.tokenUid);
		StubServer.users.put(u.tokenUid, u);
		StubServer.files.put("usrhd/" + u.tokenUid, png());
		return u;
	}

	/** Logged in as u: prefs as after login, and the profile row written by the app's SaveSelfInfoTask. */
	static void logIn(StubServer.User u) {
		MyPreferencesHelper.getInstance().setUpString("tokenUid", u.tokenUid);
		MyPreferencesHelper.getInstance().setUpBool("loginSuccess", true);
		// A one-element array so the anonymous callback can set the flag while the local stays
		// effectively final.
		final boolean[] done = { false };
		JSONObject q = new JSONObject();
		q.put("TokenUid", u.tokenUid);
		q.put("Act", "GET");
		// Act GET makes the app's own task fetch and save the profile, so screens read it the same
		// way they would after a real login.
		new SaveSelfInfoTask(RuntimeEnvironment.getApplication(), API + "usinfo.modify.php", q)
				.start(new RequestCallBack() {
					@Override
					public void onLoaderFinish(Map<String, Object> data) {
						done[0] = true;
					}

					@Override
					public void onLoaderFail() {
					}
				});
		waitFor(() -> done[0]);
	}

	/**
	 * Takes alternating key and value arguments, for example ("MFid", id, "Descr", "x") gives
	 * {"MFid":id,"Descr":"x"}. An odd count throws ArrayIndexOutOfBoundsException, and a
	 * non-String key throws ClassCastException. The reply text is parsed into a JSONObject.
	 */
	static JSONObject call(String endpoint, Object... kv) {
		JSONObject q = new JSONObject();
		for (int i = 0; i < kv.length; i += 2)
			q.put((String) kv[i], kv[i + 1]);
		return JSONObject.parseObject(HttpUtils.postByJson(API + endpoint, q.toJSONString()));
	}

	/** A post by u (its photos' thumbnails stored), made with cmfeed.add; returns its MFid. */
	static String post(StubServer.User u, int privateLv, String tag, String... nids) {
		// A thumbnail is stored for every photo id before the post exists, so feed rows can load
		// each "ndthumb/<nid>.webp".
		for (String nid : nids)
			StubServer.files.put("ndthumb/" + nid + ".webp", png());
		// Photo ids are joined with commas, so ("n3", "n4") becomes NidList "n3,n4"; the returned
		// MFid is read from the server reply.
		return call("cmfeed.add.php", "BelongToTUid", u.tokenUid, "NidList", String.join(",", nids), "Tag1", tag,
				"PrivateLv", privateLv).getString("MFid");
	}

	static void befriend(StubServer.User a, StubServer.User b) {
		// Adds the link in both directions. LinkedHashSet ignores a repeated pair and keeps
		// insertion order.
		StubServer.friends.computeIfAbsent(a.tokenUid, k -> new java.util.LinkedHashSet<>()).add(b.tokenUid);
		StubServer.friends.computeIfAbsent(b.tokenUid, k -> new java.util.LinkedHashSet<>()).add(a.tokenUid);
	}

	static byte[] png() {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// An 8 by 8 black RGB image encoded as PNG, small but decodable as a real bitmap; any
			// ImageIO error is rethrown unchecked.
			ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", out);
			return out.toByteArray();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static MainActivity main() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	// ------------------------------------------------------------ screen helpers

	/** The thumbnails shown in the first row of a feed list, in slot order (visible ones only). */
	static List<MyNetworkImageView> thumbs(ListView list) {
		List<MyNetworkImageView> out = new ArrayList<>();
		// Reads only the first row, so callers must first wait for the list to have a child.
		View row = list.getChildAt(0);
		// The six thumbnail slots of a row, in display order; hidden slots are skipped, so the
		// result size equals the number of shown posts in that row.
		int[] ids = { R.id.gridview_imageview_LL, R.id.gridview_imageview, R.id.gridview_imageview2,
				R.id.gridview_imageview3, R.id.gridview_imageview4, R.id.gridview_imageview5 };
		for (int id : ids) {
			MyNetworkImageView v = (MyNetworkImageView) row.findViewById(id);
			if (v.getVisibility() == View.VISIBLE)
				out.add(v);
		}
		return out;
	}

	static String thumbUrl(String nid) {
		return "http://api.pictures.example/v1/ndthumb/" + nid + ".webp";
	}

	/** Drags the pull-to-refresh view down from the top (dy > 0) or up from the bottom (dy < 0) and lets go. */
	static void pull(PullToRefreshBase<?> view, float dy) {
		// Starts 10 px inside the top edge for a downward pull or 10 px above the bottom for an
		// upward one. A dy of 0 takes the bottom start and does not move.
		float y0 = dy > 0 ? 10 : view.getHeight() - 10;
		long t = SystemClock.uptimeMillis();
		// A 40 px first move crosses the drag threshold before the full distance. dy = 400 gives
		// 10, 50, 410, 410; dy = -400 on a height h gives h-10, h-50, h-410, h-410.
		float[] ys = { y0, y0 + Math.signum(dy) * 40, y0 + dy, y0 + dy };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			// Events are 20 ms apart at x = 50 and are recycled after dispatch, as
			// MotionEvent.obtain expects.
			MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], 50, ys[i], 0);
			view.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	/** Whether the image view shows a loaded picture; Volley hands loaded images over 100 ms late, so time is moved on. */
	static boolean loaded(ImageView v) {
		// Meant for use inside waitFor: each poll moves the clock 100 ms and then checks whether a
		// decoded bitmap is set.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return v.getDrawable() instanceof BitmapDrawable;
	}

	static MainBean openedBean(Activity from, int tab, int position) {
		// Asserts that the last tap opened GalleryCommentActivity with the given tab and list
		// position; a missing extra reads as -1 and fails.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(GalleryCommentActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(tab, next.getIntExtra("tab", -1));
		assertEquals(position, next.getIntExtra("position", -1));
		return (MainBean) next.getSerializableExtra("mainbean");
	}

	// ------------------------------------------------------------ tests

	@Test
	public void homeFeedShowsPublicPostsRefreshesLoadsMoreAndFiltersByLabel() {
		StubServer.User me = user("me"), other = user("other");
		String mine = post(me, 0, "风景", "n1");
		// Private posts, PrivateLv 1, are left out of the home feed, so only two of the three
		// posts appear.
		post(me, 1, "风景", "n2"); // private: not on the home page
		String theirs = post(other, 0, "美食", "n3", "n4");
		logIn(me);

		MainActivity main = main();
		waitFor(() -> ConstantValue.mListItems.size() == 2);
		ListView list = (ListView) main.findViewById(R.id.mainlistview).findViewById(android.R.id.list);
		waitFor(() -> list.getChildCount() > 0);
		List<MyNetworkImageView> thumbs = thumbs(list);
		assertEquals(2, thumbs.size());
		// The post with two photos is shown by its first photo only; each post fills one thumbnail
		// slot of the row.
		assertEquals(thumbUrl("n3"), thumbs.get(0).getImageURL()); // newest first, first photo of several
		assertEquals(thumbUrl("n1"), thumbs.get(1).getImageURL());
		waitFor(() -> loaded(thumbs.get(0)));

		// tap a post: its screen, with the post, the tab and its place in the list
		thumbs.get(1).performClick();
		// Home is tab 1, and the second thumbnail is list position 1.
		MainBean bean = openedBean(main, 1, 1);
		assertEquals(mine, bean.getMFid());

		// pull down: a new post shows
		String fresh = post(other, 0, "人物", "n5");
		PullToRefreshBase<?> ptr = (PullToRefreshBase<?>) main.findViewById(R.id.mainlistview);
		pull(ptr, 400);
		waitFor(() -> ConstantValue.mListItems.size() == 3);
		assertEquals(fresh, ((MainBean) ConstantValue.mListItems.get(0)).getMFid());

		// 12 at a time: pull up for the rest
		for (int i = 0; i < 10; i++)
			post(other, 0, "人物", "m" + i);
		// A pull-down refresh brings back 12 items even though 13 public posts exist now, which
		// shows the page size of 12.
		pull(ptr, 400);
		waitFor(() -> ConstantValue.mListItems.size() == 12);
		pull(ptr, -400);
		// Pulling up loads the 13th, the oldest public post, which is mine.
		waitFor(() -> ConstantValue.mListItems.size() == 13);
		assertEquals(mine, ((MainBean) ConstantValue.mListItems.get(12)).getMFid());

		// a label typed in the label search filters the home feed
		main.findViewById(R.id.mainbtn_right).performClick();
		Intent search = shadowOf(main).getNextStartedActivity();
		assertEquals(LabelSearchActivity.class.getName(), search.getComponent().getClassName());
		// The search screen's answer is injected directly as result code 1 with searchMyself
		// false, so the home feed rather than my works is filtered.
		shadowOf(main).receiveResult(search, 1,
				new Intent().putExtra("keywordMine", "美食").putExtra("searchMyself", false));
		waitFor(() -> ConstantValue.mListItems.size() == 1);
		assertEquals(theirs, ((MainBean) ConstantValue.mListItems.get(0)).getMFid());
		// The title shows the chosen label, and Tabsign stays on the home tab.
		assertEquals("美食", ((TextView) main.findViewById(R.id.maintv_title_center)).getText().toString());
		assertEquals(1, MyPreferencesHelper.getInstance().getIntValue("Tabsign"));
	}

	@Test
	public void circleFeedShowsOwnAndFriendsPostsOnly() {
		StubServer.User me = user("me"), friend = user("friend"), stranger = user("stranger");
		befriend(me, friend);
		String mine = post(me, 0, "风景", "c1");
		String friends = post(friend, 0, "风景", "c2");
		// Friends' private posts and strangers' public posts are both left out of the circle feed;
		// only my post and my friend's public post remain.
		post(friend, 1, "风景", "c3"); // private
		post(stranger, 0, "风景", "c4");
		logIn(me);

		MainActivity main = main();
		main.findViewById(R.id.circle_id).performClick();
		waitFor(() -> ConstantValue.cListItems.size() == 2);
		assertEquals(2, MyPreferencesHelper.getInstance().getIntValue("Tabsign"));
		ListView list = (ListView) main.findViewById(R.id.circlelistview).findViewById(android.R.id.list);
		waitFor(() -> list.getChildCount() > 0);
		List<MyNetworkImageView> thumbs = thumbs(list);
		assertEquals(thumbUrl("c2"), thumbs.get(0).getImageURL());
		assertEquals(thumbUrl("c1"), thumbs.get(1).getImageURL());
		waitFor(() -> loaded(thumbs.get(1)));
		// with the side menu open a tap only closes the menu
		main.findViewById(R.id.circlebtn_left).performClick();
		// The left button opens the side menu at once. The next thumbnail tap only closes it, and
		// no screen is started.
		assertTrue(ConstantValue.LeftIsOpen);
		thumbs.get(0).performClick();
		waitFor(() -> !ConstantValue.LeftIsOpen);
		assertNull(shadowOf(main).getNextStartedActivity());
		thumbs.get(0).performClick();
		// Circle is tab 2; the newer post by the friend is at position 0.
		assertEquals(friends, openedBean(main, 2, 0).getMFid());
		assertEquals(mine, ((MainBean) ConstantValue.cListItems.get(1)).getMFid());
	}

	@Test
	public void myWorksShowOwnPostsTwelveAtATimeWithAvatarAndNickname() {
		StubServer.User me = user("我自己"), other = user("other");
		List<String> mine = new ArrayList<>();
		for (int i = 0; i < 13; i++)
			mine.add(post(me, i % 2, i == 3 ? "美食" : "风景", "w" + i));
		post(other, 0, "美食", "x1");
		logIn(me);

		MainActivity main = main();
		main.findViewById(R.id.selfiv_id).performClick();
		// The first page holds 12 of the 13, newest first, so mine.get(0) is held back for the
		// load-more pull.
		waitFor(() -> ConstantValue.myListItems.size() == 12);
		assertEquals(4, MyPreferencesHelper.getInstance().getIntValue("Tabsign"));
		assertEquals("我自己", ((TextView) main.findViewById(R.id.username_tv_id)).getText().toString());
		MyNetworkImageView avatar = (MyNetworkImageView) main.findViewById(R.id.userlogo_iv_id);
		waitFor(() -> loaded(avatar));

		PullToRefreshBase<?> ptr = (PullToRefreshBase<?>) main.findViewById(R.id.myselfgridview);
		AbsListView grid = (AbsListView) ptr.findViewById(android.R.id.list);
		waitFor(() -> grid.getChildCount() > 0);
		pull(ptr, -400);
		waitFor(() -> ConstantValue.myListItems.size() == 13);
		assertEquals(mine.get(0), ((MainBean) ConstantValue.myListItems.get(12)).getMFid());

		// Grid position 1 is the second-newest post, mine.get(11), and it opens at tab 4.
		grid.performItemClick(grid.getChildAt(1), 1, 0);
		assertEquals(mine.get(11), openedBean(main, 4, 1).getMFid());
		main.findViewById(R.id.userlogo_iv_id).performClick();
		assertEquals(SelfInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// a label picked in the label search filters my works
		main.findViewById(R.id.myselfbtn_right).performClick();
		Intent search = shadowOf(main).getNextStartedActivity();
		assertEquals(LabelSearchActivity.class.getName(), search.getComponent().getClassName());
		shadowOf(main).receiveResult(search, 1,
				new Intent().putExtra("keywordMine", "美食").putExtra("searchMyself", true));
		waitFor(() -> ConstantValue.myListItems.size() == 1);
		assertEquals(mine.get(3), ((MainBean) ConstantValue.myListItems.get(0)).getMFid());
		assertTrue(MainActivity.msf.isVisible());
	}

	@Test
	public void messagesListAndOpenTheCommentedPost() {
		StubServer.User me = user("me"), fan = user("fan"), stranger = user("stranger");
		String mfid = post(me, 0, "风景", "p1");
		// The assertions expect SUCC "0" for the comment and the invitation from the stranger.
		assertEquals("0", call("comment.add.php", "MFid", mfid, "TokenUid", fan.tokenUid, "Descr", "好看")
				.getString("SUCC"));
		assertEquals("0", call("friend.invite.php", "TokenUid", stranger.tokenUid, "ToTUid", me.tokenUid, "Descr",
				"加个好友").getString("SUCC"));
		call("friend.invite.php", "TokenUid", me.tokenUid, "ToTUid", fan.tokenUid, "Descr", "");
		// My invitation to the fan is the last stored message; accepting it by its MsgRelId adds
		// the acceptance message.
		String invId = StubServer.messages.get(StubServer.messages.size() - 1).getString("MsgRelId");
		assertEquals("0", call("friend.accept.php", "MsgRelId", invId).getString("SUCC"));
		logIn(me);

		MainActivity main = main();
		main.findViewById(R.id.messageiv_id).performClick();
		waitFor(() -> main.findViewById(R.id.lv_message_list) != null);
		ListView list = (ListView) main.findViewById(R.id.lv_message_list).findViewById(android.R.id.list);
		waitFor(() -> list.getChildCount() >= 3);
		assertEquals(5, MyPreferencesHelper.getInstance().getIntValue("Tabsign"));
		// Three rows, newest first: the fan's acceptance, the stranger's pending invite, and the
		// fan's comment on my post.
		View accepted = list.getChildAt(0), invite = list.getChildAt(1), comment = list.getChildAt(2); // newest first
		assertEquals("fan", ((TextView) accepted.findViewById(R.id.tv_message_name)).getText().toString());
		assertEquals("同意 你的好友请求", ((TextView) accepted.findViewById(R.id.tv_message_extend)).getText().toString());
		// Only a pending invitation shows the status icon.
		assertEquals(View.VISIBLE, invite.findViewById(R.id.iv_message_inv_status).getVisibility()); // to accept
		assertEquals("stranger", ((TextView) invite.findViewById(R.id.tv_message_name)).getText().toString());
		assertEquals("fan", ((TextView) comment.findViewById(R.id.tv_message_name)).getText().toString());
		assertEquals("回复你:", ((TextView) comment.findViewById(R.id.tv_message_extend)).getText().toString());
		MyNetworkImageView pic = (MyNetworkImageView) comment.findViewById(R.id.iv_message_picture);
		// The comment row shows the thumbnail of the commented post's photo.
		assertEquals("http://api.photoshare.example/v1/ndthumb/p1.webp", pic.getImageURL());

		// An invitation has no post behind it, so after the looper settles nothing has been
		// started.
		list.performItemClick(invite, 1, 1); // no post behind it
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(main).getNextStartedActivity());
		list.performItemClick(comment, 2, 2);
		// Opening the commented post happens asynchronously, so the test waits for the intent,
		// peeking without consuming it, before reading it.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals(mfid, openedBean(main, 5, 0).getMFid());
	}

	@Test
	public void emptyFeedsAndOfflinePullsSayWhy() {
		logIn(user("me"));
		MainActivity main = main();
		// A new user with no posts and no messages gets the empty-content toast on home and the
		// no-message toast on the message tab.
		waitFor(() -> ShadowToast.showedToast(main.getString(R.string.toast_nocontent)));
		main.findViewById(R.id.messageiv_id).performClick();
		waitFor(() -> ShadowToast.showedToast(main.getString(R.string.nomessage_toast)));

		// offline: a pull asks for the network and keeps what is shown
		post(user("other"), 0, "风景", "o1");
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Setting no active network makes the app treat the device as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		pull((PullToRefreshBase<?>) main.findViewById(R.id.lv_message_list), 400);
		assertEquals(main.getString(R.string.net_toast), ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.mainiv_id).performClick();
		waitFor(() -> MainActivity.mfm.isVisible());
		pull((PullToRefreshBase<?>) main.findViewById(R.id.mainlistview), 400);
		shadowOf(Looper.getMainLooper()).idle();
		// The home pull shows its own no-network text and does not fetch, so the post made just
		// before stays unseen and the list remains empty.
		assertEquals(main.getString(R.string.nowifi), ShadowToast.getTextOfLatestToast());
		assertTrue(ConstantValue.mListItems.isEmpty());
	}
}
