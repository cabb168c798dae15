/*
 * Keeps one list of activities so that they can all be finished together, or all except one.
 */
package com.dralelio.sharepictures.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用中 Activity 的管理：记录打开的 Activity，退出或注销时一起关闭
 */
public class AppManager {

	/**
	 * Created lazily inside the synchronized getter.
	 */
	private static AppManager instance;

	private final List<Activity> activityStack = new ArrayList<Activity>();

	private AppManager() {
	}

	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * 添加 Activity；已结束或已销毁的 Activity 顺便移除
	 */
	public void addActivity(Activity activity) {
		// Walks backwards so that removing by index does not skip the next entry.
		for (int i = activityStack.size() - 1; i >= 0; i--) {
			Activity old = activityStack.get(i);
			if (old.isFinishing() || old.isDestroyed()) {
				activityStack.remove(i);
			}
		}
		// An activity already in the list is not added twice.
		if (!activityStack.contains(activity)) {
			activityStack.add(activity);
		}
	}

	/**
	 * 结束所有 Activity
	 */
	public void finishAllActivity() {
		for (int i = activityStack.size() - 1; i >= 0; i--) {
			Activity activity = activityStack.get(i);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// The list is emptied, including activities that were already finishing.
		activityStack.clear();
	}

	/**
	 * 结束除 keep 以外的所有 Activity
	 */
	public void finishOtherActivity(Activity keep) {
		for (int i = activityStack.size() - 1; i >= 0; i--) {
			Activity activity = activityStack.get(i);
			// keep stays in the list, and every other entry is finished if needed and removed.
			if (activity != keep) {
				if (!activity.isFinishing()) {
					activity.finish();
				}
				activityStack.remove(i);
			}
		}
	}
}
