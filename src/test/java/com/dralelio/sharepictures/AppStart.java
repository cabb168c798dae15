/*
 * Walks the app from LoadingActivity through each activity it goes on to start, printing the class
 * name and the visible non-empty texts of every screen. It starts StubServer, lets the splash
 * delay pass, and on a first launch turns the guide to its last page and taps the start image. It
 * then follows the chain of started intents, building each next activity from its own intent and
 * letting it settle for 500 ms, and stops when a screen starts nothing.
 */
package com.dralelio.sharepictures;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralelio.sharepictures.ui.LoadingActivity;
import com.dralelio.stubserver.StubServer;

/**
 * The start: runs the launcher activity in Robolectric (the host) against the server stand-in,
 * lets the splash pass and prints each screen that shows. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() {
		StubServer.ensureStarted();
		Activity screen = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// 1600 ms of main-looper time lets the splash's delayed work run before the first print.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		print(screen);
		// A finishing screen has already moved on; otherwise the guide pages are showing.
		if (!screen.isFinishing()) {
			// 首次启动：引导页，翻到最后一页，点击“开始”图片
			((ViewPager) screen.findViewById(R.id.vp_loading)).setCurrentItem(2);
			shadowOf(Looper.getMainLooper()).idle();
			print(screen);
			View start = screen.findViewById(R.id.iv_loadStart);
			// The start image may be absent from the view tree, so it is clicked only when found.
			if (start != null) {
				start.performClick();
				shadowOf(Looper.getMainLooper()).idle();
			}
		}
		Intent next = shadowOf(screen).getNextStartedActivity();
		while (next != null) {
			// Each screen is built from the intent that started it, so its extras reach it.
			screen = Robolectric.buildActivity(loadClass(next), next).setup().get();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			print(screen);
			next = shadowOf(screen).getNextStartedActivity();
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> loadClass(Intent intent) {
		try {
			// Needs an explicit intent: the component's class name picks the activity class.
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			// Wrapped in an unchecked exception, which ends the walk.
			throw new IllegalStateException(e);
		}
	}

	private static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getName());
		printTexts(activity.getWindow().getDecorView());
	}

	private static void printTexts(View view) {
		// Hidden views and their children are skipped.
		if (!view.isShown()) {
			return;
		}
		// Any TextView subclass with text is printed, buttons included.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Depth-first, in child order.
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
