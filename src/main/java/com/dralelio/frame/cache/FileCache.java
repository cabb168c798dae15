/*
 * Keeps downloaded files on external storage and records each url's file path in image_cache.
 * getFileLocation returns the stored path, downloading first when there is no row or the file has
 * gone, while reloadFileLocation deletes any current file and downloads to a fresh path. New paths
 * come from getLocation, which joins the storage root, the configured image folder and a
 * timestamp-prefixed name taken from the url. Every call opens its own CacheDBOperator.
 */
package com.dralelio.frame.cache;

import android.content.Context;
import android.os.Environment;

import com.dralelio.frame.common.ConfigContainer;
import com.dralelio.frame.download.HttpFileUtils;
import com.dralelio.frame.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

public class FileCache {
	/**
	 * Returns the local path of the cached file for the url, downloading it when it is missing.
	 */
	public static String getFileLocation(final Context context , final String url , final Map map) throws IOException{
		CacheDBOperator operator = new CacheDBOperator(context);
		String location = operator.getLocationFromUrl(url);
		
		// No row: a new path is downloaded to, and the row is inserted only if the download
		// reports success; the path is returned even when it fails.
		if(location == null){
			location = getLocation(url);
			boolean locatable = HttpFileUtils.writeFileFromHttp(url, map, location);
			if(locatable){
				operator.insertImageCache(url, map, location);
			}
		}
		else{
			// The row exists but its file is missing, so the file is downloaded again to the same
			// path; the row is left as it is and the download result is ignored.
			File file = new File(location);
			if(!file.exists()){
				HttpFileUtils.writeFileFromHttp(url, map, location);
			}
		}
		return location;
	}
	
	public static String getFileName(final String url) throws MalformedURLException{
		URL urlObject = new URL(url);
		String file = urlObject.getFile();
		int index = file.lastIndexOf("/");
		if(index >= 0){
			file = file.substring(index + 1 , file.length());
		}
		else{
			file = null;
		}
		return file;
	}
	
	private static String getLocation(final String url) throws IOException{
		File file = Environment.getExternalStorageDirectory();
		String location = ConfigContainer.getImageCacheFolder();
		String path = file.getCanonicalPath();
		path = StringUtil.removeLastCharacter(path, "/");
		String fileName = getFileName(url);
		// The millisecond prefix gives each download a new name, so a reload never writes over the
		// old path.
		fileName = System.currentTimeMillis() + "_" + fileName;
		// With root "/storage/x" and folder "/imgcache", the result is
		// "/storage/x/imgcache/<millis>_a.png"; no separator is added before the folder value.
		location = path + location + "/" + fileName;
		return location;
	}
	
	public static void reloadFileLocation(final Context context , final String url , final Map map) throws IOException{
		CacheDBOperator operator = new CacheDBOperator(context);
		String location = operator.getLocationFromUrl(url);
		// A url with no row gives a null location and has no file to delete.
		File file = location == null ? null : new File(location);
		
		//delete file
		if(file != null && file.exists()){
			file.delete();
		}
		
		// The row is updated only on success, and if the url never had a row, the UPDATE matches
		// nothing.
		location = getLocation(url);
		boolean locatable = HttpFileUtils.writeFileFromHttp(url, map, location);
		if(locatable){
			operator.updateImageCache(url, map, location);
		}
	}
}
