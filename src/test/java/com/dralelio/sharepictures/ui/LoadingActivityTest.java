/*
 * Covers the launch screen, which branches on stored preferences. Without a stored versionCode it
 * shows a three-page guide that leads to MenuActivity and records versionCode 1. With versionCode
 * present it starts MenuActivity or MainActivity depending on loginSuccess. The autoLogin
 * preference makes MenuActivity start LoginActivity at once.
 */
package com.dralelio.sharepictures.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dralelio.frame.util.MyPreferencesHelper;
import com.dralelio.sharepictures.AppTestCase;
import com.dralelio.sharepictures.R;

/** U1 first-launch guide, U2 later launches. */
public class LoadingActivityTest extends AppTestCase {

	/**
	 * Builds the launch screen, moves the main looper on 1600 ms, and returns whatever activity it
	 * started then, or null if it started none.
	 */
	private static Intent launch() {
		Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		return shadowOf(loading).getNextStartedActivity();
	}

	@Test
	public void firstLaunchShowsGuideThenMenu() {
		Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		// On a first launch the delay passes without any navigation; the guide waits for the user
		// instead.
		assertNull(shadowOf(loading).getNextStartedActivity());
		ViewPager pager = (ViewPager) loading.findViewById(R.id.vp_loading);
		assertEquals(3, pager.getAdapter().getCount());
		// The start control is only tapped after paging to the last of the three guide pages and
		// letting the looper settle.
		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		loading.findViewById(R.id.iv_loadStart).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		Intent next = shadowOf(loading).getNextStartedActivity();
		assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
		// Finishing the guide stores versionCode 1, which is what turns later launches into the
		// direct routing checked below.
		assertEquals(1, MyPreferencesHelper.getInstance().getIntValue("versionCode"));
		Activity menu = Robolectric.buildActivity(MenuActivity.class, next).setup().get();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.btn_register_by_email).getVisibility());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.btn_register_by_phone).getVisibility());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.btn_login).getVisibility());
	}

	@Test
	public void laterLaunchRoutesByLoginState() {
		MyPreferencesHelper prefs = MyPreferencesHelper.getInstance();
		prefs.setUpInt("versionCode", 1);
		// With versionCode set and no login flag, the delayed launch goes to MenuActivity.
		assertEquals(MenuActivity.class.getName(), launch().getComponent().getClassName());

		prefs.setUpBool("loginSuccess", true);
		// Setting loginSuccess alone switches the same launch path to MainActivity.
		assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
	}

	@Test
	public void autoLoginOpensLoginFromMenu() {
		// With autoLogin set, MenuActivity starts LoginActivity during setup, without any tap.
		MyPreferencesHelper.getInstance().setUpBool("autoLogin", true);
		Activity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}
}
