/*
 * A thin facade over JsonParseUtils for the success check and field reads, plus object binding
 * through GsonGenerator. getString, getValue and getFieldValue all run the same lookup.
 */
package com.torveto.liyuapp.utils;

import com.torveto.liyuapp.api.GsonGenerator;

/**
 * 解析接口返回的 json，同 JsonParseUtils；转对象用容错的 GsonGenerator
 */
public class JsonUtils {

	/** code 为 "0" 即成功 */
	public static boolean isSuccess(String json) {
		return JsonParseUtils.isSuccessJSONResult(json);
	}

	public static String getString(String json, String key) {
		return JsonParseUtils.getString(json, key);
	}

	public static String getValue(String json, String key) {
		return JsonParseUtils.getString(json, key);
	}

	public static String getFieldValue(String json, String key) {
		return JsonParseUtils.getString(json, key);
	}

	public static <T> T fromJson(String json, Class<T> clazz) {
		return GsonGenerator.generator().fromJson(json, clazz);
	}
}
