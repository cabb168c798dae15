/*
 * Lazily loads settings from the classpath resource /assets/config.properties into one shared
 * static Properties object and returns values as strings, with typed getters for the database
 * name, the database version and the image cache folder.
 */
package com.dralelio.frame.common;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ConfigContainer {
	private static final String TAG = ConfigContainer.class.getName();
	public static Properties prop = null;

	public static String getDatabaseName(){
		return getValue("databaseName");
	}
	public static int getDatabaseVersion(){
		// Throws NumberFormatException when the configured value is not an integer.
		return Integer.parseInt(getValue("databaseVersion"));
	}
	public static String getImageCacheFolder()
	{
		return getValue("imageCacheFolder");
	}
	public static String getValue(String propName)
	{
		if(null == prop)
		{
			init();
		}
		// A key absent from the file makes get return null, so toString throws
		// NullPointerException.
		return prop.get(propName).toString();
	}
	private static void init()
	{
		if(null == prop)
		{
			prop = new Properties();
			InputStream inStream = null;
			try {
				inStream = ConfigContainer.class.getResourceAsStream("/assets/config.properties");
				prop.load(inStream);
			}catch (Exception e) {
				// prop is already assigned, so a failed load is only logged and is not retried,
				// and later lookups see an empty Properties.
				Log.d(TAG, "Error when init config");
			}
			finally{
				if(null != inStream)	
					try {
						inStream.close();
					} catch (IOException e) {
						Log.d(TAG, "Error when init config");
					}
			}
		}
	}
}
