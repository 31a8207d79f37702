/*
 * Keeps a global name-to-activity map so that deleteAll can finish every registered activity at
 * once; clear only forgets them without finishing them.
 */
package com.tl.read.tools;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * 退出应用程序
 * 
 */
public class ActAllManage {

	public static Map<String, Activity> map = new HashMap<String, Activity>();

	public static void add(String name, Activity ac) {
		// A repeated name replaces the earlier activity, which deleteAll then never finishes.
		map.put(name, ac);
	}

	public static void deleteAll() {
		for (String key : map.keySet()) {
			Activity ac = map.get(key);
			if (ac != null)
				ac.finish();

		}
		map.clear();
	}

	public static void clear() {
		map.clear();
	}

}
