/*
 * Stores two SQLite caches through DBOperator: json_cache maps a caller-chosen key to a response
 * body, and image_cache maps a url to the local path of a downloaded file. onCreate creates both
 * tables. Lookups go through querySingleItem and return null when it yields an empty map. Writes
 * go through update with positional arguments: the insert methods are meant for keys not yet
 * stored, and the update methods for keys that already have a row.
 */
package com.dralelio.frame.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dralelio.frame.db.DBOperator;

import java.util.Map;

public class CacheDBOperator extends DBOperator{
	public CacheDBOperator(Context context){
		super(context);
	}

	private String getAllUrl(String strUrl , Map map){
		if(map != null && map.size() > 0){
			strUrl += "?";
			for(Object o : map.entrySet()){
				@SuppressWarnings("unchecked")
				Map.Entry<String, Object> entry = (Map.Entry<String, Object>) o;
				String key = entry.getKey() + "";
				String value = entry.getValue() + "";
				strUrl = strUrl + key + "=" + value + "&";
			}
		}
		return strUrl;
	}
	
	public String getJsonFromCache(String jsonKey){
		String sql = "SELECT * FROM json_cache WHERE json_key = ?";
		// An empty map means no row matched the key.
		Map resultMap = querySingleItem(sql, jsonKey);
		if(resultMap.isEmpty()){
			return null;
		}
		String json = resultMap.get("json").toString();
		return json;
	}
	
	public String getLocationFromUrl(String url){
		String sql = "SELECT * FROM image_cache WHERE url = ?";
		Map resultMap = querySingleItem(sql, url);
		if(resultMap.isEmpty()){
			return null;
		}
		String location = resultMap.get("location").toString();
		return location;
	}
	
	public void insertImageCache(String url , Map params , String location){
		String sql = "INSERT INTO image_cache(url , location) VALUES(?,?)";
		// 以 url 为键，与 getLocationFromUrl 的查询一致（params 是请求头，不进键）
		update(sql, url , location);
	}
	
	public void insertJsonCache(String jsonKey , String url , Map map , String json){
		String sql = "INSERT INTO json_cache (json_key , url , json) VALUES(?,?,?)";
		// The stored url column records the full request including parameters; lookups here use
		// only json_key.
		String strUrl = getAllUrl(url, map);
		update(sql, jsonKey , strUrl , json);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		super.onCreate(db);
		// A failure in either CREATE is printed and not rethrown, and if the first one fails the
		// second table is not created.
		try{
			database = db;
			// json_key and url are primary keys, so each key can have at most one row and
			// inserting an existing key fails.
			String sql_json = "CREATE TABLE json_cache (json_key varchar(64) PRIMARY KEY,"
					+ "  url text,  json text)";
			database.execSQL(sql_json);
			String sql_image = "CREATE TABLE image_cache (url varchar(2048) PRIMARY KEY,"
					+ "  location varchar(256))";
			database.execSQL(sql_image);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * The params argument is not used; the row is matched by url alone.
	 */
	public void updateImageCache(String url , Map params , String location){
		String sql = "UPDATE image_cache SET location = ? WHERE url = ?";
		update(sql , location , url);
	}
	
	public void updateJsonCache(String jsonKey , String json){
		String sql = "UPDATE json_cache SET json = ? WHERE json_key = ?";
		update(sql , json , jsonKey);
	}
}
