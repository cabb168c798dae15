/*
 * Tests the label screen against StubServer's customTags table, with logIn seeding a user, their
 * labels and login preferences before the screen opens. The screen is opened from MainActivity's
 * side menu or, in gallery mode, straight from a post Intent and only created. Labels are read
 * from the grid adapter; in delete mode an empty leading cell appears and tapping it confirms.
 * Assertions compare the grid with the server table and the local UserTagsDao copy.
 */
package com.dralelio.sharepictures.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dralelio.frame.util.MyPreferencesHelper;
import com.dralelio.sharepictures.AppTestCase;
import com.dralelio.sharepictures.R;
import com.dralelio.sharepictures.bean.UserTags;
import com.dralelio.sharepictures.dao.UserTagsDao;
import com.dralelio.stubserver.StubServer;

/** U26 manage my own labels. */
public class LabelManagementActivityTest extends AppTestCase {

	/**
	 * The same token keys the server's user and label tables and the tokenUid preference.
	 */
	static final String ME = "tok-label";

	/** A logged-in user in the stand-in with the given custom labels. */
	static void logIn(String... tags) {
		StubServer.User u = new StubServer.User();
		u.tokenUid = ME;
		u.uid = "13800000026";
		u.idType = "1";
		u.active = true;
		u.isProfiled = "1";
		u.profile.put("NickName", "标签君");
		StubServer.users.put(ME, u);
		// The labels are copied into an ArrayList because List.of is immutable, and adding or
		// deleting labels changes this list.
		StubServer.customTags.put(ME, new ArrayList<>(List.of(tags)));
		MyPreferencesHelper prefs = MyPreferencesHelper.getInstance();
		prefs.setUpString("tokenUid", ME);
		prefs.setUpBool("loginSuccess", true);
		prefs.setUpInt("versionCode", 1);
	}

	static List<String> labels(Activity a) {
		ListAdapter ad = ((GridView) a.findViewById(R.id.gv_label)).getAdapter();
		List<String> out = new ArrayList<>();
		// An unset adapter yields an empty list so waitFor can poll before the fetch answers.
		for (int i = 0; ad != null && i < ad.getCount(); i++)
			out.add((String) ad.getItem(i));
		return out;
	}

	/** Opens the screen the way the side menu's label row does. */
	private static Activity openFromMenu() {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView menu = (ListView) main.findViewById(R.id.mainleftlist);
		// The real row view at position 2 is passed with the click, and isFromGallery must then be
		// false so the screen runs in menu mode.
		menu.performItemClick(menu.getAdapter().getView(2, null, menu), 2, 2);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(LabelManagementActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(MyPreferencesHelper.getInstance().getBoolValue("isFromGallery"));
		return Robolectric.buildActivity(LabelManagementActivity.class, next).setup().get();
	}

	/** Opened from a post (gallery mode); only created, so the label fetch has not answered yet. */
	private static ActivityController<LabelManagementActivity> openFromPostBeforeTheLabels() {
		logIn("猫咪");
		MyPreferencesHelper.getInstance().setUpBool("isFromGallery", true);
		Intent post = new Intent().putExtra("MFid", "m1").putStringArrayListExtra("tablist",
				new ArrayList<>(List.of("风景")));
		// create() alone skips start and resume.
		return Robolectric.buildActivity(LabelManagementActivity.class, post).create();
	}

	@Test
	public void applyBeforeTheLabelsArriveDoesNothing() {
		LabelManagementActivity a = openFromPostBeforeTheLabels().get();
		a.findViewById(R.id.tv_right).performClick();
		// Applying with no labels loaded must leave the screen open.
		assertFalse(a.isFinishing());
	}

	@Test
	public void closeBeforeTheLabelsArrive() {
		// The test passes as long as destroying the screen before the fetch answers throws
		// nothing.
		openFromPostBeforeTheLabels().destroy();
	}

	private static void add(Activity a, String label) {
		((EditText) a.findViewById(R.id.et_label)).setText(label);
		a.findViewById(R.id.ib_label).performClick();
	}

	private static void tap(Activity a, int position) {
		GridView grid = (GridView) a.findViewById(R.id.gv_label);
		grid.performItemClick(null, position, position);
	}

	@Test
	public void addAndDeleteOwnLabels() {
		logIn("猫咪", "晚霞");
		Activity a = openFromMenu();
		waitFor(() -> labels(a).equals(List.of("猫咪", "晚霞")));
		UserTags stored = new UserTagsDao(a).queryUserTagsbyId(ME);
		// After the load the local copy holds the server's default tags and the user's own tags,
		// each joined with commas.
		assertEquals(String.join(",", StubServer.DEFAULT_TAGS), stored.getDefaultTags());
		assertEquals("猫咪,晚霞", stored.getSelfTags());

		// The surrounding spaces are dropped, so the server and the grid get 小狗, and the input is
		// cleared.
		add(a, " 小狗 ");
		waitFor(() -> labels(a).equals(List.of("猫咪", "晚霞", "小狗")));
		assertEquals(List.of("猫咪", "晚霞", "小狗"), StubServer.customTags.get(ME));
		assertEquals(a.getString(R.string.add_label_success), ShadowToast.getTextOfLatestToast());
		assertEquals("", ((EditText) a.findViewById(R.id.et_label)).getText().toString());

		a.findViewById(R.id.tv_right).performClick(); // delete mode: cell 0 confirms
		assertEquals(List.of("", "猫咪", "晚霞", "小狗"), labels(a));
		// Delete mode shifts every label one place, so 1 and 3 tick 猫咪 and 小狗, and 0 deletes them,
		// leaving 晚霞.
		tap(a, 1);
		tap(a, 3);
		tap(a, 0);
		waitFor(() -> labels(a).equals(List.of("", "晚霞")));
		assertEquals(List.of("晚霞"), StubServer.customTags.get(ME));
		assertEquals("晚霞", new UserTagsDao(a).queryUserTagsbyId(ME).getSelfTags());
	}

	@Test
	public void refusedLabelsAreNotSent() {
		logIn("猫咪");
		Activity a = openFromMenu();
		waitFor(() -> labels(a).equals(List.of("猫咪")));
		// Each input is paired with the name of the string resource its toast must show. One
		// character stays too short after trimming, six is over the limit, 猫咪 already exists, and
		// a comma is refused.
		String[][] cases = { { "猫", "two_to_five" }, { "  猫  ", "two_to_five" }, { "一二三四五六", "max_five" },
				{ "猫咪", "toast_label_repeat" }, { "猫,狗", "no_division_character" } };
		for (String[] c : cases) {
			// Clearing toasts keeps the previous case's toast from passing this one.
			ShadowToast.reset();
			add(a, c[0]);
			int id = a.getResources().getIdentifier(c[1], "string", a.getPackageName());
			assertEquals(c[0], a.getString(id), ShadowToast.getTextOfLatestToast());
		}
		a.findViewById(R.id.tv_right).performClick();
		// Confirming with nothing ticked only warns, and the server list stays unchanged.
		tap(a, 0); // nothing ticked
		assertEquals(a.getString(R.string.toast_label_select_one), ShadowToast.getTextOfLatestToast());
		assertEquals(List.of("猫咪"), StubServer.customTags.get(ME));

		a.findViewById(R.id.tv_right).performClick(); // back out of delete mode
		assertEquals(List.of("猫咪"), labels(a));

		// The text stays in the input after the refusal so it can be sent again.
		StubServer.users.remove(ME); // the server refuses: its ERROR is shown, the grid stays
		add(a, "小狗");
		waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(List.of("猫咪"), labels(a));
		assertEquals("小狗", ((EditText) a.findViewById(R.id.et_label)).getText().toString());
	}
}
