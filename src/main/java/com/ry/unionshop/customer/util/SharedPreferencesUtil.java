/*
 * Reads and writes string values in private SharedPreferences files named by the TAB argument.
 * Every writer commits synchronously before returning.
 */
package com.ry.unionshop.customer.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * 本地保存
 */
public class SharedPreferencesUtil {
	public static String  LOGIN_INFO = "login_info" ;
	public static String  LOGIN_INFO_PWD = "login_info_pwd" ;
	public static String  LOGIN_INFO_PHONE = "login_info_phone" ;
	
	public static Map<String, Object> getMap(Context context, String TAB) {
		SharedPreferences dataBase = context.getSharedPreferences(TAB, Context.MODE_PRIVATE);
		Map<String, Object> m = (Map<String, Object>)dataBase.getAll();

		// An empty or missing file gives null rather than an empty map, so callers must check for
		// null.
		if (m.isEmpty()) {
			m = null;
		}
		return m;
	}

	public static void removeTab(Context context, String TAB) {
		SharedPreferences dataBase = context.getSharedPreferences(TAB, Context.MODE_PRIVATE);
		// Removes every key in the file synchronously.
		dataBase.edit().clear().commit();
	}

	public static void setMap(Context context, String TAB, Map<String, Object> infos) {
		SharedPreferences dataBase = context.getSharedPreferences(TAB, Context.MODE_PRIVATE);
		if (infos != null) {
			SharedPreferences.Editor edit = dataBase.edit();
			for (String key : infos.keySet()) {
				Object o = infos.get(key);
				// Null values are skipped, not removed, so a key whose new value is null keeps its
				// old stored value. Other values are stored through toString, so numbers come back
				// as strings.
				if (o != null) {
				    edit.putString(key, o.toString());
				}
			}
			edit.commit();
		}
	}
	
	public static void setValue(Context context, String TAB, String key, String value ) {
		SharedPreferences dataBase = context.getSharedPreferences(TAB, Context.MODE_PRIVATE);
		// A null key or a null value makes the call do nothing.
		if (value != null && key != null ) {
			SharedPreferences.Editor edit = dataBase.edit();
			edit.putString(key, value);
			edit.commit();
		}
	}
}
