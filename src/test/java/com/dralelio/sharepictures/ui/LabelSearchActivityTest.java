/*
 * Covers the label search screen as it is opened from the my-works tab of the main screen and
 * answers it through an activity result. openSearch logs in, seeds StubServer.feeds through post,
 * opens MainActivity, switches to my works and taps the title search button. It then builds
 * LabelSearchActivity from the captured request and checks the label grid. Each test picks or
 * types a label, or a rejected keyword, on that screen. returnResult then feeds the saved result
 * back to MainActivity, and the test waits for the filtered list. The request field is shared
 * state, so openSearch must run before returnResult.
 */
package com.dralelio.sharepictures.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.dralelio.sharepictures.AppTestCase;
import com.dralelio.sharepictures.R;
import com.dralelio.sharepictures.bean.MainBean;
import com.dralelio.sharepictures.utils.ConstantValue;
import com.dralelio.stubserver.StubServer;

/** U20 search posts by label. */
public class LabelSearchActivityTest extends AppTestCase {

	/**
	 * Reuses the account id defined in LabelManagementActivityTest so both tests seed posts for
	 * the same logged-in user.
	 */
	private static final String ME = LabelManagementActivityTest.ME;

	/**
	 * Writes a feed row straight into StubServer.feeds, bypassing the HTTP call. Nid and NidList
	 * are both mfid plus "n", so "m1" gets photo "m1n". Tag3 is always empty, so only tag1 and
	 * tag2 carry labels.
	 */
	private static void post(String mfid, String owner, int privateLv, String tag1, String tag2) {
		JSONObject f = new JSONObject(true);
		f.put("MFid", mfid);
		f.put("Nid", mfid + "n");
		f.put("NidList", mfid + "n");
		f.put("BelongToTUid", owner);
		f.put("DTime", "2024-05-01 10:00:00");
		f.put("Tag1", tag1);
		f.put("Tag2", tag2);
		f.put("Tag3", "");
		f.put("PrivateLv", privateLv);
		f.put("Visible", 1);
		// MFIndex is the feed count before insertion plus one, so with an empty feed map the m1,
		// m2, m3, o1 sequence gets 1, 2, 3, 4. The newest-first orders asserted below follow these
		// numbers.
		f.put("MFIndex", StubServer.feeds.size() + 1);
		StubServer.feeds.put(mfid, f);
	}

	/**
	 * Reduces a list of MainBean items to their MFids in list order, so whole lists can be
	 * compared with equals; any non-MainBean element throws ClassCastException.
	 */
	private static List<String> mfids(List<?> list) {
		List<String> out = new ArrayList<>();
		for (Object o : list)
			out.add(((MainBean) o).getMFid());
		return out;
	}

	/**
	 * Kept from openSearch so returnResult can deliver the search result as the answer to that
	 * exact request.
	 */
	private Intent request;

	/** My works tab, its title search button, the label screen it opens for a result. */
	private Activity[] openSearch() {
		// Logs in with a label argument; that same label is expected as the extra, last entry of
		// the label grid below.
		LabelManagementActivityTest.logIn("猫咪");
		post("m1", ME, 0, "风景", "猫咪");
		post("m2", ME, 1, "美食", "");
		post("m3", ME, 1, "猫咪", "");
		post("o1", "someone-else", 0, "风景", "");
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.selfiv_id).performClick();
		// Shows that my works includes private posts m2 and m3, excludes o1 by another owner, and
		// is ordered by descending MFIndex.
		waitFor(() -> mfids(ConstantValue.myListItems).equals(List.of("m3", "m2", "m1")));
		main.findViewById(R.id.myselfbtn_right).performClick();
		request = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(LabelSearchActivity.class.getName(), request.getComponent().getClassName());
		Activity search = Robolectric.buildActivity(LabelSearchActivity.class, request).setup().get();
		// Label loading is asynchronous; once loaded the grid holds StubServer.DEFAULT_TAGS
		// followed by the one label added through logIn.
		waitFor(() -> LabelManagementActivityTest.labels(search).size() == StubServer.DEFAULT_TAGS.size() + 1);
		List<String> shown = new ArrayList<>(StubServer.DEFAULT_TAGS);
		shown.add("猫咪");
		assertEquals(shown, LabelManagementActivityTest.labels(search));
		return new Activity[] { main, search };
	}

	private void returnResult(Activity main, Activity search) {
		// The search screen must have finished itself with result code 1. Its result intent is
		// then handed to MainActivity by hand, because Robolectric does not route results between
		// activities on its own.
		assertTrue(search.isFinishing());
		assertEquals(1, shadowOf(search).getResultCode());
		shadowOf(main).receiveResult(request, 1, shadowOf(search).getResultIntent());
	}

	@Test
	public void tappedLabelFiltersMyWorks() {
		Activity[] a = openSearch();
		GridView grid = (GridView) a[1].findViewById(R.id.gv_label);
		// DEFAULT_TAGS.size() is the index just past the defaults, which is the appended label.
		int pos = StubServer.DEFAULT_TAGS.size(); // 猫咪
		grid.performItemClick(null, pos, pos);
		Intent result = shadowOf(a[1]).getResultIntent();
		assertEquals("猫咪", result.getStringExtra("keywordMine"));
		assertTrue(result.getBooleanExtra("searchMyself", false));
		returnResult(a[0], a[1]);
		// Only my posts carrying the label in either tag slot remain: m3 through Tag1 (private)
		// and m1 through Tag2. m2 drops out.
		waitFor(() -> mfids(ConstantValue.myListItems).equals(List.of("m3", "m1")));
	}

	@Test
	public void typedLabelFiltersHomeFeed() {
		Activity[] a = openSearch();
		((EditText) a[1].findViewById(R.id.et_label)).setText("风景");
		a[1].findViewById(R.id.ib_label).performClick();
		// A typed label is sent with searchMyself false, so the home feed is filtered rather than
		// my works.
		assertFalse(shadowOf(a[1]).getResultIntent().getBooleanExtra("searchMyself", true));
		returnResult(a[0], a[1]);
		// Only public posts with the label remain, from any owner: o1 (MFIndex 4) before m1
		// (MFIndex 1).
		waitFor(() -> mfids(ConstantValue.mListItems).equals(List.of("o1", "m1")));
	}

	@Test
	public void keywordOutOfRuleIsRefused() {
		Activity search = openSearch()[1];
		// Each pair is a keyword and the name of the string resource its refusal toast must show:
		// empty or one character, six characters, and a text holding a comma.
		String[][] cases = { { "", "two_to_five" }, { "猫", "two_to_five" }, { "一二三四五六", "max_five" },
				{ "猫,狗", "no_division_character" } };
		for (String[] c : cases) {
			// Cleared per case so the latest toast can only come from this case's tap.
			ShadowToast.reset();
			((EditText) search.findViewById(R.id.et_label)).setText(c[0]);
			search.findViewById(R.id.ib_label).performClick();
			// The expected message is looked up by resource name at run time. The keyword is the
			// assertion message, so a failure names the input that caused it.
			int id = search.getResources().getIdentifier(c[1], "string", search.getPackageName());
			assertEquals(c[0], search.getString(id), ShadowToast.getTextOfLatestToast());
		}
		// Refused keywords never finish the screen, so no result is returned.
		assertFalse(search.isFinishing());
	}
}
