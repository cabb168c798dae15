/*
 * Fetches JSON cache-first: getCacheJson returns the body stored for jsonKey and, only on a miss,
 * posts url with map and stores the reply. reloadCacheJson always posts and overwrites the stored
 * body by key.
 */
package com.dralelio.frame.cache;

import android.content.Context;

import com.dralelio.frame.util.HttpUtils;

import java.util.Map;

public class JSONCache {
	public static String getCacheJson(Context context , String jsonKey , String url , Map map){
		CacheDBOperator operator = new CacheDBOperator(context);
		String json = operator.getJsonFromCache(jsonKey);
		if(json == null){
			json = HttpUtils.post(url, map);
			operator.insertJsonCache(jsonKey, url, map, json);
		}
		return json;
	}
	
	public static String reloadCacheJson(Context context , String jsonKey , String url , Map map){
		CacheDBOperator operator = new CacheDBOperator(context);
		String json = HttpUtils.post(url, map);
		// UPDATE changes no row when jsonKey was never inserted, so the reply is returned but not
		// cached.
		operator.updateJsonCache(jsonKey, json);
		return json;
	}
}
