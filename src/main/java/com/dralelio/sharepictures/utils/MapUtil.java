package com.dralelio.sharepictures.utils;

import java.util.Iterator;
import java.util.Map;

/**
 * Map 工具
 */
public class MapUtil {

	/**
	 * 按迭代顺序取第 position 项，越界时返回 null
	 */
	public static Map.Entry getEntry(Map map, int position) {
		if (map == null || position < 0) {
			return null;
		}
		Iterator it = map.entrySet().iterator();
		int i = 0;
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			if (i == position) {
				return entry;
			}
			i++;
		}
		return null;
	}
}
