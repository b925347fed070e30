/*
 * Reads and writes settings in the private "config" SharedPreferences file. Every method reopens
 * that file from the given context, and the getters differ only in value type and in the default
 * they return when a key is missing.
 */
package com.torveto.liyuapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences工具
 * 
 * 
 */
public class SharedPreUtils {
	/**
	 * Reassigned on every call, so no method depends on another having run first.
	 */
	private static SharedPreferences sharedPre;

	/**
	 * Stores only String, Integer or Boolean values; any other type, or null, matches no branch
	 * and nothing is written, though commit still runs. commit writes synchronously and blocks the
	 * calling thread until the write finishes.
	 */
	public static void saveShared(Context context, String key, Object value) {
		sharedPre = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPre.edit();
		if (value instanceof String) {
			edit.putString(key, value.toString());
		} else if (value instanceof Integer) {

			edit.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			edit.putBoolean(key, (Boolean) value);
		}
		edit.commit();
	}

	public static String getSharedStr(Context context, String key) {
		sharedPre = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		return sharedPre.getString(key, "");
	}

	public static int getSharedInt(Context context, String key) {
		sharedPre = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		return sharedPre.getInt(key, 0);
	}
	/**
	 * Returns 16 for a key that was never saved, whereas getSharedInt returns 0.
	 */
	public static int getSharedFontInt(Context context, String key){
		sharedPre = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		return sharedPre.getInt(key, 16);
	}
	/**
	 * The color getters fall back to fixed hex strings ("#f3f3f3" here, "#666666" for the font
	 * color) when the key is missing.
	 */
	public static String getSharedBackground(Context context, String key) {
		sharedPre = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		return sharedPre.getString(key, "#f3f3f3");
	}
	public static String getSharedBrightness(Context context, String key) {
		sharedPre = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		return sharedPre.getString(key, "");
	}
	public static String getSharedFontColor(Context context, String key) {
		sharedPre = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		return sharedPre.getString(key, "#666666");
	}

	/**
	 * Returns false when the key is missing.
	 */
	public static boolean getSharedBoolean(Context context, String key) {
		sharedPre = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		return sharedPre.getBoolean(key, false);
	}

}
