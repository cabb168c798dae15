/*
 * Wraps the fastjson calls that read server replies: a success check, lenient parsing and
 * backslash cleanup.
 */
package com.dralelio.sharepictures.utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * json数据的工具类
 */
public class JSONUtil {

	// 判断返回的json数据是否成功
	public static boolean isInvokeSuccess(JSONObject object) {
		if( object != null ) {
			if ( object.containsKey("SUCC") ) {
				String succ = object.getString("SUCC");
				if( succ == null ) {					
					return false;
				} else {					
					// Success means the "SUCC" key holds exactly the string "0"; a missing key, a
					// null value or any other value counts as failure.
					if ( succ.equals("0") ){
						return true;
					} else {					
						return false;
					}
				}				
			}
			return false;
		}
		return false;
	}

	// 解析返回的json数据；返回的不是json（如网络的登录页）时为null
	public static JSONObject parseObject(String json) {
		try {
			return JSONObject.parseObject(json);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// 对json对象里面的中文进行编码
	public static String getChineseJsonString(JSONObject object) {
		String jsonStr = object.toJSONString();
		// As Java strings these are the regex \\\\ (two literal backslashes) and the replacement
		// \\ (one backslash), so each doubled backslash in the JSON text collapses to one.
		String replaceStr = "\\\\\\\\";
		return jsonStr.replaceAll(replaceStr, "\\\\");
	}

	// 判断后台是否有数据
	public static boolean isData(String resp) {
		return JSONArray.parseArray(resp).size() > 0;
	}
}
