/*
 * Drives the post screen, the label editor and the around-pictures screen under Robolectric
 * against an in-process StubServer, whose static collections (users, files, feeds, comments,
 * messages) the helpers fill before an activity is built and the tests read back afterwards. user
 * registers an account, login marks it signed in through the app's preferences, post creates a
 * feed through the HTTP API and reads it back as a MainBean, and open starts
 * GalleryCommentActivity with that bean plus tab and position extras. Each test then waits for
 * asynchronous loads with waitFor, idles the main looper where a click posts work, and asserts
 * both on views and on what the server stored.
 */
package com.dralelio.sharepictures.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dralelio.frame.util.HttpUtils;
import com.dralelio.frame.util.MyPreferencesHelper;
import com.dralelio.sharepictures.AppTestCase;
import com.dralelio.sharepictures.R;
import com.dralelio.sharepictures.bean.MainBean;
import com.dralelio.sharepictures.utils.ConstantValue;
import com.dralelio.stubserver.StubServer;

/** U17 view a post and comment on it, U19 edit its labels, U21 pictures around its place. */
public class PostCommentTest extends AppTestCase {

	/**
	 * Base of every endpoint the helpers call; each request appends a script name to it, such as
	 * cmfeed.add.php.
	 */
	static final String API = "https://api.photoshare.example/v1/";

	/** A registered user in the stand-in. */
	static StubServer.User user(String nick) {
		// A random UUID with its hyphens removed gives a 32-character token, so two calls with the
		// same nick still make two distinct accounts.
		StubServer.User u = new StubServer.User();
		u.tokenUid = UUID.randomUUID().toString().replace("-", "");
		u.uid = nick + "@example.com";
		u.pswd = "x";
		u.active = true;
		u.profile.put("TokenUid", u.tokenUid);
		// The nick given here is what the post screen later shows as the author and each comment
		// row as the commenter.
		u.profile.put("NickName", nick);
		u.profile.put("Gender", 0);
		u.profile.put("HeadImg", "");
		// Keyed by token; the tests later compare stored TokenUid and _To fields against
		// u.tokenUid.
		StubServer.users.put(u.tokenUid, u);
		return u;
	}

	static void login(StubServer.User u) {
		// Writes the token and login flag straight into preferences instead of going through a
		// login screen; each test calls it before building the activity whose viewer it sets.
		MyPreferencesHelper.getInstance().setUpString("tokenUid", u.tokenUid);
		MyPreferencesHelper.getInstance().setUpBool("loginSuccess", true);
	}

	static byte[] png(int rgb) throws Exception {
		// An 8×8 image left black except for its top-left pixel, so ids with different hash codes
		// give different bytes that can be compared after a save.
		BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		img.setRGB(0, 0, new Color(rgb).getRGB());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** A post made through cmfeed.add.php, its pictures stored under nd/ and ndthumb/, read back as the feeds do. */
	static MainBean post(StubServer.User owner, String nids, double lat, double lon, int privateLv, String... tags)
			throws Exception {
		// Each id in the comma-separated list gets a full-size file under nd/ and a thumbnail
		// under ndthumb/ from the same seeded image, so "n1,n2" gives two ids and later two pager
		// pages.
		for (String nid : nids.split(",")) {
			StubServer.files.put("nd/" + nid + ".webp", png(nid.hashCode()));
			StubServer.files.put("ndthumb/" + nid + ".webp", png(nid.hashCode()));
		}
		JSONObject q = new JSONObject();
		q.put("BelongToTUid", owner.tokenUid);
		q.put("NidList", nids);
		q.put("PrivateLv", privateLv);
		q.put("Latitude", lat);
		q.put("Longitude", lon);
		q.put("ReverseGeo", "北京市东城区");
		// Tags fill Tag1, Tag2, Tag3 in order; with two tags Tag3 is never put, which the first
		// test checks by expecting the third tag view to be gone.
		for (int i = 0; i < tags.length; i++)
			q.put("Tag" + (i + 1), tags[i]);
		// The add reply is read only for the new MFid, so the post is fetched again by id to get
		// the full record, with whatever fields the server filled in, such as DTime.
		String mfid = JSON.parseObject(HttpUtils.postByJson(API + "cmfeed.add.php", q.toJSONString())).getString("MFid");
		String one = HttpUtils.postByJson(API + "cmfeed.getbymfid.php", new JSONObject().fluentPut("MFid", mfid)
				.toJSONString());
		// The record sits under RESP in the reply and is mapped onto MainBean by field name.
		return JSON.parseObject(one).getJSONObject("RESP").toJavaObject(MainBean.class);
	}

	static GalleryCommentActivity open(MainBean bean, int tab, int position) {
		// Tests pass tab 1 or 4 for a post opened from a list and tab 5 for one opened as from the
		// messages, the same value the around-pictures screen passes.
		Intent intent = new Intent().putExtra("mainbean", bean).putExtra("tab", tab).putExtra("position", position);
		return Robolectric.buildActivity(GalleryCommentActivity.class, intent).setup().get();
	}

	/**
	 * Returns the index of the first dot whose background was inflated from the selected drawable,
	 * or -1 when none is; with two pages and the pager on page 1 it returns 1.
	 */
	static int selectedDot(LinearLayout dots) {
		for (int i = 0; i < dots.getChildCount(); i++)
			if (shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId() == R.drawable.paints_item_select)
				return i;
		return -1;
	}

	@Test
	public void viewPostAndComment() throws Exception {
		StubServer.User owner = user("小明"), me = user("小红");
		MainBean bean = post(owner, "n1,n2", 39.9, 116.4, 0, "风景", "旅行");
		HttpUtils.postByJson(API + "comment.add.php", new JSONObject().fluentPut("MFid", bean.getMFid())
				.fluentPut("TokenUid", owner.tokenUid).fluentPut("Descr", "第一条").toJSONString());
		login(me);

		GalleryCommentActivity a = open(bean, 1, 0);
		TextView author = (TextView) a.findViewById(R.id.usernametv_id);
		ListView comments = (ListView) a.findViewById(R.id.commentlistview_id);
		// Author name and comment list load asynchronously, so the test waits until the name is
		// filled and the one comment added above is listed.
		waitFor(() -> author.getText().length() > 0 && comments.getAdapter().getCount() == 1);
		assertEquals("小明", author.getText().toString());
		assertEquals(bean.getDTime(), ((TextView) a.findViewById(R.id.time_id)).getText().toString());
		assertEquals("北京市东城区", ((TextView) a.findViewById(R.id.address_id)).getText().toString());
		assertEquals("风景", ((TextView) a.findViewById(R.id.tab1_id)).getText().toString());
		assertEquals("旅行", ((TextView) a.findViewById(R.id.tab2_id)).getText().toString());
		// Only two tags were given, so the third tag view is hidden rather than shown empty.
		assertEquals(View.GONE, a.findViewById(R.id.tab3_id).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.addtv_id).getVisibility()); // not the owner
		// getView with no recycled view builds the row the adapter would bind, without scrolling
		// the list.
		View row = comments.getAdapter().getView(0, null, comments);
		assertEquals("第一条", ((TextView) row.findViewById(R.id.contenttv_id)).getText().toString());
		assertEquals("小明", ((TextView) row.findViewById(R.id.usertv_id)).getText().toString());

		ViewPager pager = (ViewPager) a.findViewById(R.id.gallery_id);
		LinearLayout dots = (LinearLayout) a.findViewById(R.id.paintlist_layout_id);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(2, dots.getChildCount());
		assertEquals(0, selectedDot(dots));
		pager.setCurrentItem(1);
		// Idling the main looper runs the work the page change posted before the dots are checked
		// again.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, selectedDot(dots));

		// an empty comment is not sent
		a.findViewById(R.id.sendiv_id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		// Still one comment on the server: the empty text was refused before any request.
		assertEquals(1, StubServer.comments.size());

		// an emoticon from the grid, then text
		a.findViewById(R.id.expressioniv_id).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.feelinglayout_id).getVisibility());
		GridView grid = (GridView) a.findViewById(R.id.feelingsgridview_id);
		assertEquals(85, grid.getAdapter().getCount());
		// The click goes to the tv_face view inside a row built for position 2; the emoticon it
		// inserts shows as an ImageSpan in the box and is sent as the tag </b003>.
		grid.getAdapter().getView(2, null, grid).findViewById(R.id.tv_face).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		EditText box = (EditText) a.findViewById(R.id.chatcontent_id);
		// One ImageSpan in the box means the emoticon is displayed as a picture, not as its text
		// code.
		assertEquals(1, box.getText().getSpans(0, box.length(), ImageSpan.class).length);
		box.append("好看");
		a.findViewById(R.id.sendiv_id).performClick();
		// Sending is asynchronous; the list growing to two rows marks that the reply came back.
		waitFor(() -> comments.getAdapter().getCount() == 2);
		// Index 1 is the new comment, index 0 the owner's; the emoticon code comes first, followed
		// by the typed text.
		assertEquals("</b003>好看", StubServer.comments.get(1).getString("Descr"));
		assertEquals(me.tokenUid, StubServer.comments.get(1).getString("TokenUid"));
		// A successful send clears the input.
		assertEquals("", box.getText().toString());
		TextView shown = (TextView) comments.getAdapter().getView(1, null, comments).findViewById(R.id.contenttv_id);
		// The row turns the code back into an ImageSpan, so the displayed text ends with the typed
		// words after the image.
		assertEquals(1, ((Spanned) shown.getText()).getSpans(0, shown.length(), ImageSpan.class).length);
		assertTrue(shown.getText().toString().endsWith("好看"));

		// the author gets a message for it
		JSONObject msg = StubServer.messages.get(StubServer.messages.size() - 1);
		assertEquals("cmn", msg.getString("MsgType"));
		// It goes to the post's owner, not to the commenter, and names the post by MFid.
		assertEquals(owner.tokenUid, msg.getString("_To"));
		assertEquals(bean.getMFid(), msg.getString("MFid"));
	}

	@Test
	public void editLabelsFromPost() throws Exception {
		StubServer.User owner = user("小明");
		login(owner);
		MainBean bean = post(owner, "n1", 39.9, 116.4, 0, "风景", "旅行");
		// The bean is put alone in the shared list so the label screen can update the cached copy
		// at index 0, read back below.
		ConstantValue.mListItems.clear();
		ConstantValue.mListItems.add(bean);
		GalleryCommentActivity a = open(bean, 1, 0);
		a.findViewById(R.id.addtv_id).performClick();
		// The label screen is started for a result, so the test takes its intent from the shadow
		// and later hands the result back with receiveResult.
		Intent next = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(LabelManagementActivity.class.getName(), next.getComponent().getClassName());
		// The post screen marks in preferences that the label screen was entered from it.
		assertTrue(MyPreferencesHelper.getInstance().getBoolValue("isFromGallery"));

		LabelManagementActivity labels = Robolectric.buildActivity(LabelManagementActivity.class, next).setup().get();
		GridView grid = (GridView) labels.findViewById(R.id.gv_label);
		// Labels load asynchronously; more than three entries means the full list arrived, not
		// only the post's own tags.
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 3);
		// 风景 旅行 kept, 美食 added, a fourth refused
		label(grid, "美食").performClick();
		label(grid, "人物").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(labels.getString(R.string.toast_select_limit_three), ShadowToast.getTextOfLatestToast());
		// Dropping both original tags leaves 美食 as the one selected label.
		label(grid, "风景").performClick();
		label(grid, "旅行").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// the last one cannot be dropped
		label(grid, "美食").performClick();
		// The toast is read after idling, since it is shown through the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(labels.getString(R.string.toast_can_not_application), ShadowToast.getTextOfLatestToast());
		// With the refused drop leaving 美食 in place, 人物 now fits as the second label.
		label(grid, "人物").performClick();

		// The confirm button saves the labels and the screen finishes once the request returns.
		labels.findViewById(R.id.tv_right).performClick();
		waitFor(labels::isFinishing);
		JSONObject stored = StubServer.feeds.get(bean.getMFid());
		assertEquals("美食", stored.getString("Tag1"));
		assertEquals("人物", stored.getString("Tag2"));
		// An unused tag slot is stored as an empty string, not left out.
		assertEquals("", stored.getString("Tag3"));
		MainBean cached = (MainBean) ConstantValue.mListItems.get(0);
		assertEquals("美食", cached.getTag1());
		assertEquals("人物", cached.getTag2());

		// Handing the result back makes the post screen redraw its tags from the updated data.
		shadowOf(a).receiveResult(next, 0, null);
		assertEquals("美食", ((TextView) a.findViewById(R.id.tab1_id)).getText().toString());
		assertEquals("人物", ((TextView) a.findViewById(R.id.tab2_id)).getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.tab3_id).getVisibility());
	}

	/**
	 * Finds the grid position whose item equals name and returns the label view of a freshly built
	 * row for it; an unknown name fails the test at once rather than returning null.
	 */
	private static View label(GridView grid, String name) {
		ListAdapter ad = grid.getAdapter();
		for (int i = 0; i < ad.getCount(); i++)
			if (name.equals(ad.getItem(i)))
				return ad.getView(i, null, grid).findViewById(R.id.tv_item_label);
		throw new AssertionError("no label " + name);
	}

	@Test
	public void picturesAroundThePlace() throws Exception {
		StubServer.User owner = user("小明");
		login(owner);
		MainBean here = post(owner, "h1", 39.9, 116.4, 0, "风景");
		MainBean far = post(owner, "f1", 31.2, 121.5, 0, "风景"); // about 1000 km
		MainBean mid = post(owner, "m1,m2", 40.2, 116.4, 0, "风景"); // about 33 km
		MainBean near = post(owner, "c1", 39.903, 116.4, 0, "风景"); // about 330 m
		post(owner, "p1", 39.9, 116.4, 1, "风景"); // private
		MainBean unplaced = post(owner, "u1", 0, 0, 0, "风景"); // taken without a location fix
		// With the address emptied, the address view is hidden, so a post without a place offers
		// no way to the around screen.
		unplaced.setReverseGeo("");
		assertEquals(View.GONE, open(unplaced, 4, 0).findViewById(R.id.address_id).getVisibility());

		GalleryCommentActivity a = open(here, 4, 2);
		a.findViewById(R.id.address_id).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(AroundPicturesActivity.class.getName(), next.getComponent().getClassName());

		AroundPicturesActivity around = Robolectric.buildActivity(AroundPicturesActivity.class, next).setup().get();
		ListView list = (ListView) around.findViewById(R.id.lv_around_pictures);
		waitFor(() -> list.getAdapter() != null);
		// here and near share the first row, mid and far get one row each, and neither the private
		// post nor the one at 0,0 is listed.
		assertEquals(3, list.getAdapter().getCount()); // SEC0, SEC2, SEC3
		LinearLayout row0 = (LinearLayout) list.getAdapter().getView(0, null, list).findViewById(R.id.ll_around_pictures);
		LinearLayout row1 = (LinearLayout) list.getAdapter().getView(1, null, list).findViewById(R.id.ll_around_pictures);
		LinearLayout row2 = (LinearLayout) list.getAdapter().getView(2, null, list).findViewById(R.id.ll_around_pictures);
		// mid has two pictures yet one tile, so tiles are counted per post.
		assertEquals(2, row0.getChildCount());
		assertEquals(1, row1.getChildCount());
		assertEquals(1, row2.getChildCount());

		// Tiles are expected in order of distance: here at 0 m, near at about 330 m, mid at about
		// 33 km, far at about 1000 km.
		String[] order = { here.getMFid(), near.getMFid(), mid.getMFid(), far.getMFid() };
		View[] views = { row0.getChildAt(0), row0.getChildAt(1), row1.getChildAt(0), row2.getChildAt(0) };
		for (int i = 0; i < views.length; i++) {
			views[i].performClick();
			Intent open = shadowOf(around).getNextStartedActivity();
			assertEquals(GalleryCommentActivity.class.getName(), open.getComponent().getClassName());
			assertEquals(order[i], ((MainBean) open.getSerializableExtra("mainbean")).getMFid());
			// in no cached list: opened as from the messages
			assertEquals(5, open.getIntExtra("tab", 0));
			// Position 0 goes with tab 5, since the post has no place in a cached list.
			assertEquals(0, open.getIntExtra("position", -1));
		}

		// labels edited on a post opened that way: the post is read again
		GalleryCommentActivity post = open(far, 5, 0);
		post.findViewById(R.id.addtv_id).performClick();
		Intent edit = shadowOf(post).getNextStartedActivityForResult().intent;
		LabelManagementActivity labels = Robolectric.buildActivity(LabelManagementActivity.class, edit).setup().get();
		GridView grid = (GridView) labels.findViewById(R.id.gv_label);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 3);
		label(grid, "美食").performClick();
		labels.findViewById(R.id.tv_right).performClick();
		waitFor(labels::isFinishing);
		shadowOf(post).receiveResult(edit, 0, null);
		// far had one tag, 风景, so the added 美食 lands in the second slot; the wait covers the fetch
		// that follows the result.
		waitFor(() -> "美食".equals(((TextView) post.findViewById(R.id.tab2_id)).getText().toString()));
	}
}
