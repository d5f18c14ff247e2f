/*
 * Lazily builds one shared instance that loads the common.properties asset into a Properties
 * object and serves values from it. getUrl prefixes a property with the url_base value.
 */
package com.ry.unionshop.customer.util;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class PropertiesUtil {
	private static PropertiesUtil instance;
	private Context context;
	private Properties properties;
	private Map<String, Object> cache = new HashMap<String, Object>();

	private PropertiesUtil(Context context) throws IOException {
		if (context == null) {
			throw new NullPointerException();
		} else {
			this.context = context;
			this.properties = new Properties();
			InputStream in = this.context.getAssets().open("common.properties");
			this.properties.load(in);
			in.close();
		}
	}

	/**
	 * If construction fails, the error is only logged and null is returned. Because instance stays
	 * null, the next call tries again.
	 */
	public static PropertiesUtil getInstance(Context context) {
		if (instance == null) {
			try {
				instance = new PropertiesUtil(context.getApplicationContext());
			} catch (Exception ex) {
				Log.e("--PropertiesHelper--", ex.getMessage());
			}
		}
		return instance;
	}

	public String get(String name) {
		return this.properties.getProperty(name);
	}
	
	public String getUrl(String name) {
		// The two parts are joined as plain strings, so a missing key adds the text "null" to the
		// result.
		return this.properties.getProperty("url_base")+this.properties.getProperty(name);
	}
}
