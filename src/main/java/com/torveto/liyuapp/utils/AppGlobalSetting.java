/*
 * Reads boolean settings from the private "config" preferences file and returns defValue when the
 * key is absent.
 */
package com.torveto.liyuapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 全局设置，存于 "config"
 */
public class AppGlobalSetting {
	private final SharedPreferences sharedPre;

	public AppGlobalSetting(Context context) {
		sharedPre = context.getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	public boolean getBooleanGlobalItem(String key, boolean defValue) {
		return sharedPre.getBoolean(key, defValue);
	}
}
