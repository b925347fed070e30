/*
 * Writes go through SharedPreUtils.saveShared. Reads take the raw value from the "config" map, so
 * the caller gets back whatever type was stored, or defaultValue when the key is absent.
 */
package com.torveto.liyuapp.utils;

import android.content.Context;

/**
 * 全局的 SharedPreferences（"config"），同 SharedPreUtils
 */
public class PrefUtils {

	public static void put(Context context, String key, Object value) {
		SharedPreUtils.saveShared(context, key, value);
	}

	/** 没有时返回 defaultValue */
	public static Object get(Context context, String key, Object defaultValue) {
		Object value = context.getSharedPreferences("config", Context.MODE_PRIVATE).getAll().get(key);
		return value == null ? defaultValue : value;
	}
}
