/*
 * Checks MainActivity's navigation and housekeeping: restoring the last tab from Tabsign, tab
 * switching, the left side menu and its four rows, log out, image cache clearing and the back-key
 * exit dialog. Account setup and login come from MainFeedsTest, and state is read from
 * preferences, ConstantValue, MyApplication.lruCache and the fragment fields on MainActivity.
 */
package com.dralelio.sharepictures.ui;

import static com.dralelio.sharepictures.ui.MainFeedsTest.logIn;
import static com.dralelio.sharepictures.ui.MainFeedsTest.loaded;
import static com.dralelio.sharepictures.ui.MainFeedsTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.dralelio.frame.util.MyPreferencesHelper;
import com.dralelio.sharepictures.AppTestCase;
import com.dralelio.sharepictures.R;
import com.dralelio.sharepictures.utils.ConstantValue;
import com.dralelio.sharepictures.view.LeftSliderLayout;
import com.dralelio.sharepictures.view.MyNetworkImageView;
import com.dralelio.stubserver.StubServer;

/** U13 tabs and side menu, U11 log out, U36 clear cache, U12 exit, U39 Umeng stand-ins. */
public class MainMenuTest extends AppTestCase {

	/**
	 * Class name of the next started activity; if nothing was started it throws
	 * NullPointerException.
	 */
	private static String next(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void tabsSideMenuProfileAndFriendList() {
		StubServer.User me = user("me"), friend = user("friend");
		MainFeedsTest.befriend(me, friend);
		logIn(me);
		// Tabsign 5 is stored before the activity is built, so its fragment must be the one shown
		// on start.
		MyPreferencesHelper.getInstance().setUpInt("Tabsign", 5);

		ActivityController<MainActivity> ctl = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = ctl.get();
		// the last tab comes back; the friend list is fetched; the menu shows the profile row of tb_user_info
		waitFor(() -> MainActivity.maf.isVisible());
		// Starting the main screen fetches the friend list into ConstantValue.friendsList.
		waitFor(() -> ConstantValue.friendsList.contains(friend.tokenUid));
		assertEquals("me", ((TextView) main.findViewById(R.id.username_id)).getText().toString());
		MyNetworkImageView avatar = (MyNetworkImageView) main.findViewById(R.id.userlogo_id);
		waitFor(() -> loaded(avatar));

		// tabs
		main.findViewById(R.id.mainiv_id).performClick();
		waitFor(() -> MainActivity.mfm.isVisible() && !MainActivity.maf.isVisible());
		assertEquals(1, MyPreferencesHelper.getInstance().getIntValue("Tabsign"));
		main.findViewById(R.id.camreaiv_id).performClick();
		// The camera tab opens another screen and leaves Tabsign on the home tab's value 1.
		assertEquals(TakePhotoActivity.class.getName(), next(main));
		assertEquals(1, MyPreferencesHelper.getInstance().getIntValue("Tabsign"));
		main.findViewById(R.id.selfiv_id).performClick();
		waitFor(() -> MainActivity.msf.isVisible() && !MainActivity.mfm.isVisible());
		assertEquals(4, MyPreferencesHelper.getInstance().getIntValue("Tabsign"));

		// the side menu: opened from a fragment's button, closed by a tab tap that then switches nothing
		LeftSliderLayout slider = (LeftSliderLayout) main.findViewById(R.id.lslider_id);
		MainActivity.msf.getView().findViewById(R.id.btn_left).performClick();
		assertTrue(slider.isOpen());
		assertTrue(ConstantValue.LeftIsOpen);
		// A tab tap while the menu is open only closes the menu: Tabsign stays 4 and the my-works
		// fragment stays visible.
		main.findViewById(R.id.circle_id).performClick();
		assertFalse(slider.isOpen());
		assertFalse(ConstantValue.LeftIsOpen);
		assertEquals(4, MyPreferencesHelper.getInstance().getIntValue("Tabsign"));
		assertTrue(MainActivity.msf.isVisible());

		// its four rows
		ListView rows = (ListView) main.findViewById(R.id.mainleftlist);
		assertEquals(4, rows.getAdapter().getCount());
		// Row order must match these screens, as each row click is checked against the same index.
		Class<?>[] screens = { FriendActivity.class, SystemSettingsActivity.class, LabelManagementActivity.class,
				AgreementActivity.class };
		for (int i = 0; i < 4; i++) {
			rows.performItemClick(rows.getChildAt(i), i, i);
			assertEquals(screens[i].getName(), next(main));
		}
		main.findViewById(R.id.userlogo_id).performClick();
		assertEquals(SelfInfoActivity.class.getName(), next(main));

		// U39: pausing and resuming passes through the Umeng stand-ins and changes nothing
		ctl.pause().resume();
		assertEquals(4, MyPreferencesHelper.getInstance().getIntValue("Tabsign"));
		assertTrue(MainActivity.msf.isVisible());
	}

	@Test
	public void friendListRefusalShowsTheServersError() {
		StubServer.User me = user("me");
		logIn(me);
		// Removing every account after login makes the friend list request fail, so the error text
		// from the server reply is shown as a toast.
		StubServer.users.clear();
		Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> ShadowToast.showedToast("用户不存在"));
	}

	@Test
	public void logOutClearsPreferencesButVersionCode() {
		logIn(user("me"));
		MyPreferencesHelper.getInstance().setUpInt("versionCode", 1);
		MyPreferencesHelper.getInstance().setUpInt("Tabsign", 4);
		MainActivity main = MainFeedsTest.main();
		// A leftover entry proves log out empties the friend list.
		ConstantValue.friendsList.add("someone");
		main.findViewById(R.id.exitlogin_but_id).performClick();

		assertEquals(MenuActivity.class.getName(), next(main));
		assertTrue(main.isFinishing());
		MyPreferencesHelper prefs = MyPreferencesHelper.getInstance();
		// Log out clears every checked preference except versionCode, so the next launch skips the
		// guide.
		assertEquals(1, prefs.getIntValue("versionCode"));
		assertEquals("", prefs.getStringValue("tokenUid"));
		assertFalse(prefs.getBoolValue("loginSuccess"));
		assertEquals(0, prefs.getIntValue("Tabsign"));
		assertTrue(ConstantValue.friendsList.isEmpty());
	}

	@Test
	public void clearCacheEmptiesTheImageCacheOnConfirmOnly() {
		logIn(user("me"));
		MainActivity main = MainFeedsTest.main();
		main.findViewById(R.id.clearcache_but_id).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// On this dialog the positive button cancels, so the cache must still exist afterwards.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 取消
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(MyApplication.lruCache != null);

		main.findViewById(R.id.clearcache_but_id).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The confirming action is on the negative button, labelled with the affirm string; it
		// drops lruCache and shows the clear tip.
		assertEquals(main.getString(R.string.affirm), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(MyApplication.lruCache);
		assertEquals(main.getString(R.string.clear_tip), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backClosesTheMenuThenAsksBeforeClosingEveryScreen() {
		logIn(user("me"));
		MainActivity main = MainFeedsTest.main();
		LeftSliderLayout slider = (LeftSliderLayout) main.findViewById(R.id.lslider_id);
		// Opens the side menu directly. Back then only closes it, is reported as handled, and
		// shows no dialog.
		slider.changeState();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertFalse(slider.isOpen());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// A second activity is built so the test can check that confirming the exit finishes other
		// screens as well.
		Activity other = Robolectric.buildActivity(SystemSettingsActivity.class).setup().get();
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Here the negative button cancels, which keeps the main screen open.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 取消
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		// The positive button confirms, finishing both the main screen and the other activity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
		assertTrue(other.isFinishing());
	}
}
