/*
 * Robolectric tests for four screens. SystemSettingsActivity switches must update the server
 * profile and the local tb_user_info row together, or neither when the server refuses.
 * ThatDayActivity must list the user's posts from today's date in earlier years, page them 20 at a
 * time and never duplicate items when reopened. AboutMeActivity shows its version and links, and
 * MaterialActivity fills its layout. The tests reuse logIn, row and ME from SettingsProfileTest,
 * and post writes feeds straight into StubServer.feeds.
 */
package com.dralelio.sharepictures.ui;

import static com.dralelio.sharepictures.ui.SettingsProfileTest.ME;
import static com.dralelio.sharepictures.ui.SettingsProfileTest.logIn;
import static com.dralelio.sharepictures.ui.SettingsProfileTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dralelio.sharepictures.AboutMeActivity;
import com.dralelio.sharepictures.MaterialActivity;
import com.dralelio.sharepictures.AppTestCase;
import com.dralelio.sharepictures.R;
import com.dralelio.sharepictures.ThatDayActivity;
import com.dralelio.sharepictures.bean.MainBean;
import com.dralelio.sharepictures.bean.TbUserInfo;
import com.dralelio.sharepictures.utils.ConstantValue;
import com.dralelio.sharepictures.view.pullrefresh.PullToRefreshListView;
import com.dralelio.stubserver.StubServer;

/** U35 system settings, U22 that day, U37 about, U38 material. */
public class SettingsScreensTest extends AppTestCase {

	private static void touchUp(View v) {
		// The switches are driven by an ACTION_UP touch at (1, 1), not performClick, and the tests
		// expect the change to come from that touch.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	@Test
	public void switchChangesServerAndDb() throws Exception {
		logIn();
		Activity settings = Robolectric.buildActivity(SystemSettingsActivity.class).setup().get();
		CheckBox sound = (CheckBox) settings.findViewById(R.id.cb_sound);
		CheckBox verify = (CheckBox) settings.findViewById(R.id.cb_add_friend_verify);
		// The initial states come from logIn's profile: IsSoundOn 0 is unchecked, and
		// IfNeedVerifyInvite 1 and IfSearchableByEmail 1 are checked.
		assertFalse(sound.isChecked());
		assertTrue(verify.isChecked());
		assertTrue(((CheckBox) settings.findViewById(R.id.cb_search_by_email)).isChecked());

		touchUp(sound);
		waitFor(() -> Integer.valueOf(1).equals(row().getIsSoundOn()));
		assertTrue(sound.isChecked());
		assertEquals(1, StubServer.user(ME).profile.getIntValue("IsSoundOn"));
		// Saving one switch must leave the other fields of the local row as they were.
		TbUserInfo r = row();
		assertEquals("小明", r.getNickName());
		assertEquals(Integer.valueOf(1), r.getIfNeedVerifyInvite());
		assertEquals(Integer.valueOf(1), r.getIfSearchableByPhone());

		touchUp(verify);
		waitFor(() -> Integer.valueOf(0).equals(row().getIfNeedVerifyInvite()));
		assertFalse(verify.isChecked());
		assertEquals(0, StubServer.user(ME).profile.getIntValue("IfNeedVerifyInvite"));

		// 服务器拒绝：开关与本地数据不变
		StubServer.users.clear();
		CheckBox shake = (CheckBox) settings.findViewById(R.id.cb_vibration);
		touchUp(shake);
		waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(shake.isChecked());
		assertEquals(Integer.valueOf(0), row().getIsShakeOn());

		settings.findViewById(R.id.grouplayout_id).performClick();
		assertEquals(GroupActivity.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}

	private static JSONObject post(String mfid, String owner, String dTime) {
		// The true flag makes fastjson keep the fields in insertion order. MFIndex is the feed
		// count plus one, so the first post gets 1.
		JSONObject f = new JSONObject(true);
		f.fluentPut("MFid", mfid).fluentPut("Nid", "n" + mfid).fluentPut("NidList", "n" + mfid)
				.fluentPut("BelongToTUid", owner).fluentPut("DTime", dTime).fluentPut("Tag1", "风景")
				.fluentPut("Tag2", "").fluentPut("Tag3", "").fluentPut("PrivateLv", 0).fluentPut("Visible", 1)
				.fluentPut("MFIndex", StubServer.feeds.size() + 1);
		StubServer.feeds.put(mfid, f);
		return f;
	}

	@Test
	public void thatDayListsOlderPostsFromThisDate() throws Exception {
		logIn();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.YEAR, -2);
		// The time of day is fixed at 10:00:00, so only the date varies between posts.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd 10:00:00");
		String twoYearsAgo = f.format(c.getTime());
		c.add(Calendar.DAY_OF_MONTH, 3);
		// Decoys that must not be listed: a post three days off the date, another owner's post,
		// and one from this year. The 21 "old" posts match, which is one more than a page of 20.
		post("other-date", ME, f.format(c.getTime()));
		post("not-mine", "someone", twoYearsAgo);
		post("this-year", ME, f.format(new java.util.Date()));
		for (int i = 0; i < 21; i++)
			post("old" + i, ME, twoYearsAgo);

		Activity thatDay = Robolectric.buildActivity(ThatDayActivity.class).setup().get();
		waitFor(() -> ConstantValue.thatDayListItems.size() == 20);
		PullToRefreshListView pull = (PullToRefreshListView) thatDay.findViewById(R.id.pull_lv_that_day);
		ListView list = pull.getRefreshableView();
		// 滚到底再上拉，加载更多
		for (int i = 0; i < 50 && list.getLastVisiblePosition() < list.getAdapter().getCount() - 1; i++)
			list.scrollListBy(list.getHeight());
		// A drag from y 400 up to 0 in steps of 100 is the pull-up that loads more, and exactly
		// the 21st post must be added.
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 400, 0));
		for (int y = 300; y >= 0; y -= 100)
			pull.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, y, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 0, 0));
		waitFor(() -> ConstantValue.thatDayListItems.size() == 21);
		for (Object o : ConstantValue.thatDayListItems)
			assertTrue(((MainBean) o).getMFid().startsWith("old"));

		View first = list.getAdapter().getView(0, null, list);
		first.findViewById(R.id.recommendhot_rl_image1).performClick();
		Intent open = shadowOf(thatDay).getNextStartedActivity();
		assertEquals(GalleryCommentActivity.class.getName(), open.getComponent().getClassName());
		// Opening a post starts GalleryCommentActivity with tab 5 and the tapped item's MainBean.
		assertEquals(5, open.getIntExtra("tab", 0));
		assertEquals(((MainBean) ConstantValue.thatDayListItems.get(0)).getMFid(),
				((MainBean) open.getSerializableExtra("mainbean")).getMFid());

		// 再次打开：从头读起，不重复
		Robolectric.buildActivity(ThatDayActivity.class).setup();
		// thatDayListItems is a static list shared across openings; a new screen must reload it
		// from the start to 20, not append.
		waitFor(() -> ConstantValue.thatDayListItems.size() == 20);

		// 离开时上次的回复还没到（请求排在一个未完成的任务后面），再次打开也不重复
		CountDownLatch slow = new CountDownLatch(1);
		// This task blocks the serial AsyncTask executor until the latch is released, so the next
		// screens' requests queue behind it.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				slow.await();
			} catch (InterruptedException e) {
			}
		});
		// This screen is destroyed before its reply can arrive, and a second one opens while both
		// requests are still queued.
		Robolectric.buildActivity(ThatDayActivity.class).setup().pause().stop().destroy();
		Robolectric.buildActivity(ThatDayActivity.class).setup();
		slow.countDown();
		long end = System.currentTimeMillis() + 1000;
		// Waits one second after releasing the queue; the list must still hold 20, so the
		// destroyed screen's late reply added nothing.
		waitFor(() -> System.currentTimeMillis() > end);
		assertEquals(20, ConstantValue.thatDayListItems.size());
	}

	@Test
	public void aboutShowsVersionAndLinks() {
		Activity about = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
		String version = ((TextView) about.findViewById(R.id.tv_version_name)).getText().toString();
		// The version text is the version string followed by two spaces and 1.0.
		assertEquals(about.getString(R.string.version) + "  1.0", version);
		about.findViewById(R.id.tv_agreement).performClick();
		assertEquals(AgreementActivity.class.getName(),
				shadowOf(about).getNextStartedActivity().getComponent().getClassName());
		about.findViewById(R.id.tv_comment).performClick();
		Intent market = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		// The rating link opens the market details page for this app's package.
		assertEquals("market://details?id=com.dralelio.sharepictures", market.getDataString());
	}

	@Test
	public void materialShowsItsLayout() {
		Activity material = Robolectric.buildActivity(MaterialActivity.class).setup().get();
		ViewGroup content = (ViewGroup) material.findViewById(R.id.content_layout);
		// At least one child means the layout was inflated into content_layout.
		assertTrue(content.getChildCount() > 0);
	}
}
