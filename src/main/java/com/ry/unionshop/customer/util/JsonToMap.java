/*
 * Converts JSON object text into nested Java collections. toMap walks the keys and toList walks
 * the array, while toValue picks the conversion for each value and recurses through both.
 */
package com.ry.unionshop.customer.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * json字符串转Map：对象转Map，数组转List，其余值保持org.json给出的类型（字符串仍为字符串）
 */
public class JsonToMap {

	/**
	 * Throws JSONException when the text is not a JSON object, for example when it is a top-level
	 * array.
	 */
	public static Map<String, Object> toMap(String json) throws JSONException {
		return toMap(new JSONObject(json));
	}

	private static Map<String, Object> toMap(JSONObject jsonObject) throws JSONException {
		// HashMap keeps no key order, so the result does not follow the order of keys in the text.
		Map<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = jsonObject.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, toValue(jsonObject.get(key)));
		}
		return map;
	}

	private static List<Object> toList(JSONArray jsonArray) throws JSONException {
		List<Object> list = new ArrayList<Object>();
		for (int i = 0; i < jsonArray.length(); i++) {
			list.add(toValue(jsonArray.get(i)));
		}
		return list;
	}

	private static Object toValue(Object value) throws JSONException {
		if (value instanceof JSONObject) {
			return toMap((JSONObject) value);
		} else if (value instanceof JSONArray) {
			return toList((JSONArray) value);
		} else if (value == JSONObject.NULL) {
			return null;
		}
		return value;
	}
}
