/*
 * Loads key/value settings from the classpath resource /assets/config.properties into a shared
 * Properties object and returns them by key, including the database name and version. Loading
 * happens once, on the first getValue call.
 */
package com.dralelio.frame.autodb;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ConfigContainer {

	private static final String TAG = ConfigContainer.class.getName();
	public static Properties prop = null;

	/**
	 * 获取数据库名称
	 * @return
	 */
	public static String getDatabaseName() {
		return getValue("databaseName");
	}

	/**
	 * 获取数据库版本号
	 * @return
	 */
	public static int getDatabaseVersion() {
		return Integer.parseInt(getValue("databaseVersion"));
	}
	
	/**
	 * 获取配置信息
	 * @param key
	 * @return
	 */
	public static String getValue(String key) {

		if (prop == null) {
			init();
		}

		// A missing key makes get return null, so toString throws NullPointerException. A failed
		// load is only logged and leaves prop empty.
		return prop.get(key).toString();
	}

	/**
	 * 初始化
	 */
	private static void init() {

		if (prop == null) {

			prop = new Properties();
			InputStream is = null;
			try {
				is = ConfigContainer.class.getResourceAsStream("/assets/config.properties");
				prop.load(is);

			} catch (Exception e) {
				Log.d(TAG, "Error when init config");
			} finally {
				try {
					if (null != is) {
						is.close();
					}
				} catch (IOException e) {
					Log.d(TAG, "Error when init config");
				}

			}

		}
	}

}
