/*
 * Wraps one private SharedPreferences file behind a lazily created singleton. init must run before
 * any getter or setter, because those all use sp directly. Every write uses commit, which saves
 * synchronously on the calling thread.
 */
package com.dralelio.frame.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 的单例封装。使用前须先调用 init(Context)
 */
public class MyPreferencesHelper {

	private static final String PREFS_NAME = "sharepictures_prefs";

	private static MyPreferencesHelper instance;

	public SharedPreferences sp;

	private Context appContext;

	private MyPreferencesHelper() {
	}

	/**
	 * Synchronized so that two threads cannot each create an instance.
	 */
	public static synchronized MyPreferencesHelper getInstance() {
		if (instance == null) {
			instance = new MyPreferencesHelper();
		}
		return instance;
	}

	/**
	 * 用应用的 Context 打开配置文件；同一应用已打开时不再重复打开
	 */
	public void init(Context context) {
		if (context == null) {
			return;
		}
		// The application context outlives any Activity, so holding it keeps no screen alive; the
		// given context is the fallback when it is null.
		Context app = context.getApplicationContext();
		if (app == null) {
			app = context;
		}
		// Reopens only when nothing is open yet or a different context arrives, so repeated init
		// calls cost little.
		if (sp == null || app != appContext) {
			appContext = app;
			sp = app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		}
	}

	public void setUpString(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public void setUpInt(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public void setUpBool(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	/**
	 * 没有该项（或值为 null）时返回 ""
	 */
	public String getStringValue(String key) {
		String value = sp.getString(key, "");
		return value == null ? "" : value;
	}

	/**
	 * 没有该项时返回 0
	 */
	public int getIntValue(String key) {
		return sp.getInt(key, 0);
	}

	/**
	 * 没有该项时返回 false
	 */
	public boolean getBoolValue(String key) {
		return sp.getBoolean(key, false);
	}

	/**
	 * Unlike getBoolValue, the caller picks the value returned when the key is missing.
	 */
	public boolean getBoolValueDefault(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	/**
	 * 清除全部配置
	 */
	public void clearall() {
		sp.edit().clear().commit();
	}
}
