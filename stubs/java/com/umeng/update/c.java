package com.umeng.update;

import android.content.Context;

/**
 * Stand-in for the Umeng update SDK class the app calls under its obfuscated name
 * (com.umeng.update.c). The real SDK asks Umeng's hosts for a newer app version;
 * this stand-in does nothing, so no update is ever offered.
 */
public class c {

	/** Update check: does nothing. */
	public static void a(Context context) {
	}
}
