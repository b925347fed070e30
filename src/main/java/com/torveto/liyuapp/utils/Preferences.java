/*
 * Gives static string access to "config" through AppContext.appContext, which must be set before
 * any call. removeKey deletes one key and commits synchronously.
 */
package com.torveto.liyuapp.utils;

import android.content.Context;

import com.torveto.liyuapp.AppContext;

/**
 * 全局的 SharedPreferences（"config"，同 SharedPreUtils），用 AppContext.appContext
 */
public class Preferences {

	/** 没有时返回 "" */
	public static String getString(String key) {
		return SharedPreUtils.getSharedStr(AppContext.appContext, key);
	}

	public static void putString(String key, String value) {
		SharedPreUtils.saveShared(AppContext.appContext, key, value);
	}

	public static void removeKey(String key) {
		AppContext.appContext.getSharedPreferences("config", Context.MODE_PRIVATE).edit().remove(key).commit();
	}
}
