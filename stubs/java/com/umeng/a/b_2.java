package com.umeng.a;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics SDK class the app calls under its obfuscated name
 * (com.umeng.a.b_2: session resume/pause, page start/end, update-online-config, debug flag).
 * The real SDK sends usage data to Umeng's hosts; this stand-in records nothing and does nothing.
 */
public class b_2 {

	/** Session pause (onPause). */
	public static void a(Context context) {
	}

	/** Page start. */
	public static void a(String pageName) {
	}

	/** Debug/log switch. */
	public static void a(boolean enabled) {
	}

	/** Session resume (onResume). */
	public static void b(Context context) {
	}

	/** Page end. */
	public static void b(String pageName) {
	}

	/** Startup call made once by the splash screen. */
	public static void c(Context context) {
	}
}
