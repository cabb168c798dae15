/*
 * Opens a post's picture in ShowPicsFullScreen and exercises its long-press menu, reusing the
 * user, login, post, open and selectedDot helpers of PostCommentTest and the same StubServer data.
 * shown finds the visible pager page by its left edge, fullScreen clicks that page to start the
 * full-screen activity, and menu long-presses it and returns the latest popup's content view. The
 * owner sees delete and another user sees report; each action is checked through its toast and
 * through what the server stored.
 */
package com.dralelio.sharepictures.ui;

import static com.dralelio.sharepictures.ui.PostCommentTest.login;
import static com.dralelio.sharepictures.ui.PostCommentTest.open;
import static com.dralelio.sharepictures.ui.PostCommentTest.post;
import static com.dralelio.sharepictures.ui.PostCommentTest.selectedDot;
import static com.dralelio.sharepictures.ui.PostCommentTest.user;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.dralelio.sharepictures.AppTestCase;
import com.dralelio.sharepictures.R;
import com.dralelio.sharepictures.bean.MainBean;
import com.dralelio.sharepictures.utils.ConstantValue;
import com.dralelio.sharepictures.view.TouchImageView;
import com.dralelio.stubserver.StubServer;

/** U18 a picture full screen: swipe with dots, long-press menu (save, repost, delete own, report another's). */
public class PostPictureTest extends AppTestCase {

	/** The page the pager shows (a swipe's scroll does not run here, so found by its place). */
	private static View shown(ViewPager pager) {
		// Each page sits at its index times the pager width, so in a pager 480 wide page 1 is the
		// child whose left edge is 480.
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth())
				return pager.getChildAt(i);
		throw new AssertionError("no page shown");
	}

	/** Opens the post, taps its picture at index, returns the full-screen screen. */
	private static ShowPicsFullScreen fullScreen(GalleryCommentActivity post, int index) {
		ViewPager pager = (ViewPager) post.findViewById(R.id.gallery_id);
		// Jumps without smooth scrolling, then idles the main looper so the page is laid out at
		// its place before it is looked up.
		pager.setCurrentItem(index, false);
		shadowOf(Looper.getMainLooper()).idle();
		shown(pager).performClick();
		// Clicking the page starts the full-screen activity, which is then built from the very
		// intent it was started with.
		Intent next = shadowOf(post).getNextStartedActivity();
		assertEquals(ShowPicsFullScreen.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(ShowPicsFullScreen.class, next).setup().get();
	}

	/** Long-presses the shown page and returns the menu. */
	private static View menu(ShowPicsFullScreen full) {
		shown((ViewPager) full.findViewById(R.id.diagallery_id)).performLongClick();
		// The menu is a popup window, found as the latest one the application's shadow recorded.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup.getContentView();
	}

	@Test
	public void ownPictureSaveRepostDelete() throws Exception {
		StubServer.User owner = user("小明");
		login(owner);
		MainBean bean = post(owner, "n1,n2", 39.9, 116.4, 0, "风景");
		GalleryCommentActivity post = open(bean, 4, 0);
		ShowPicsFullScreen full = fullScreen(post, 1);

		ViewPager pager = (ViewPager) full.findViewById(R.id.diagallery_id);
		LinearLayout dots = (LinearLayout) full.findViewById(R.id.diapaintlist_layout_id);
		assertEquals(2, pager.getAdapter().getCount());
		// The full-screen pager opens on the picture that was tapped, index 1.
		assertEquals(1, pager.getCurrentItem());
		assertEquals(1, selectedDot(dots));
		pager.setCurrentItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, selectedDot(dots));
		pager.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();

		View m = menu(full);
		assertEquals(View.VISIBLE, m.findViewById(R.id.pupup_btn_delete).getVisibility());
		assertEquals(View.GONE, m.findViewById(R.id.pupup_btn_report).getVisibility());

		// save the picture shown
		// ConstantValue fixes its folders once per JVM, in the first test's storage: set as a fresh start would
		ConstantValue.SAVE_NET_PATH = new File(Environment.getExternalStorageDirectory(), "ktsh/ktshnetimage").getPath();
		// The saved file keeps the picture's id as its name, here n2, since page 1 was shown.
		File saved = new File(ConstantValue.SAVE_NET_PATH, "n2.webp");
		m.findViewById(R.id.pupup_btn_download).performClick();
		waitFor(() -> "图片保存成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(saved.getPath().contains("ktsh" + File.separator + "ktshnetimage"));
		// The saved bytes equal the full-size picture the server holds for n2.
		assertArrayEquals(StubServer.files.get("nd/n2.webp"), Files.readAllBytes(saved.toPath()));

		// repost
		menu(full).findViewById(R.id.pupup_btn_re_post).performClick();
		waitFor(() -> "转发成功".equals(ShadowToast.getTextOfLatestToast()));
		// A repost adds a second feed that points back to the original through _RetweetOf and
		// keeps its picture list.
		assertEquals(2, StubServer.feeds.size());
		JSONObject copy = StubServer.feeds.values().toArray(new JSONObject[0])[1];
		assertEquals(bean.getMFid(), copy.getString("_RetweetOf"));
		assertEquals("n1,n2", copy.getString("NidList"));

		// delete one's own post: both screens close, the feeds reload without it
		ConstantValue.TAKE_PHOTO_SUCCESS = false;
		menu(full).findViewById(R.id.pupup_btn_delete).performClick();
		waitFor(full::isFinishing);
		assertTrue(post.isFinishing());
		assertTrue(ConstantValue.TAKE_PHOTO_SUCCESS);
		// Deleting hides the post on the server by storing Visible as 0 rather than removing its
		// record.
		assertEquals(0, StubServer.feeds.get(bean.getMFid()).getIntValue("Visible"));
	}

	@Test
	public void reportAnothersPicture() throws Exception {
		StubServer.User owner = user("小明"), me = user("小红");
		login(me);
		MainBean bean = post(owner, "n1", 39.9, 116.4, 0, "风景");
		// The viewer is logged in and the post belongs to owner, so the menu offers report instead
		// of delete.
		ShowPicsFullScreen full = fullScreen(open(bean, 1, 0), 0);

		View m = menu(full);
		assertEquals(View.GONE, m.findViewById(R.id.pupup_btn_delete).getVisibility());
		assertEquals(View.VISIBLE, m.findViewById(R.id.pupup_btn_report).getVisibility());
		m.findViewById(R.id.pupup_btn_report).performClick();
		waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
		// One report of type mfd, filed under the viewer's token.
		assertEquals(1, StubServer.reports.size());
		assertEquals("mfd", StubServer.reports.get(0).getString("ReportType"));
		assertEquals(me.tokenUid, StubServer.reports.get(0).getString("TokenUid"));
		assertEquals(1, StubServer.feeds.size()); // a report is no repost
		// Reporting leaves the full-screen view open, unlike deleting.
		assertFalse(full.isFinishing());
	}

	/** A zoom view made for a given screen size lays itself out as a screen-wide square. */
	@Test
	public void zoomViewForAScreenSizeLaysOutASquare() {
		android.util.DisplayMetrics dm = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
		// Built with the screen's width and height; initLayout is called directly, without a
		// parent laying the view out.
		TouchImageView zoom = new TouchImageView(RuntimeEnvironment.getApplication(), dm.widthPixels, dm.heightPixels);
		zoom.initLayout();
		assertEquals(dm.widthPixels, zoom.getWidth());
		assertEquals(dm.widthPixels, zoom.getHeight());
	}
}
