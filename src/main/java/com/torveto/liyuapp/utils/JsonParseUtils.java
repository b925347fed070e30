/*
 * Reads fields from JSON text with org.json and maps JSON onto beans with Gson. The org.json
 * helpers catch their exceptions and return null or -1 instead of throwing. isSuccessJSONResult
 * uses getString to compare the "code" field with "0".
 */
package com.torveto.liyuapp.utils;

import android.text.TextUtils;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析json的相关工具类
 */
public class JsonParseUtils {
	/**
	 * Compared as a string. optString turns a numeric 0 into "0", so both "code":0 and "code":"0"
	 * count as success.
	 */
	public static String REQUEST_SUCCESS_RETURN_STATUS = "0";

	/**
	 * 解析json
	 *
	 * @param JSONString json字符串
	 * @param key        json中的key
	 * @return json中对应该key的val
	 */
	public static String getString(String JSONString, String key) {
		// Returns null only when the text is not valid JSON; a missing key gives optString's ""
		// instead.
		String strJSON = null;
		try {
			JSONObject jsonObj = new JSONObject(JSONString);
			strJSON = jsonObj.optString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return strJSON;
	}

	/**
	 * 解析json
	 * @param jsonObj json对象
	 * @param key     json中的key
	 * @return json中对应该key的val
	 */
	public static String getString(JSONObject jsonObj, String key) {
		String strJSON = null;
		try {
			strJSON = jsonObj.optString(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJSON;
	}

	/**
	 * 解析json
	 *
	 * @param JSONString json字符串
	 * @param key        json中的key
	 * @return json中对应该key的val
	 */
	public static int getInt(String JSONString, String key) {
		// Returns -1 only for invalid JSON; a missing or non-numeric key gives optInt's 0, which
		// cannot be told apart from a real 0.
		int strJSON = -1;
		try {
			JSONObject jsonObj = new JSONObject(JSONString);
			strJSON = jsonObj.optInt(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return strJSON;
	}

	/**
	 * 判断json返回的code字段是否为0(0为成功，其他都是错误)
	 *
	 * @param result json字符串
	 * @return 成功或内容为空返回:true，失败返回:false
	 */
	public static boolean isSuccessJSONResult(String result) {
		String state;
		// null counts as empty here too, so a null response is reported as success.
		if (!TextUtils.isEmpty(result)) {

			state = JsonParseUtils.getString(result, "code");
			boolean isSuccess = REQUEST_SUCCESS_RETURN_STATUS.equals(state);
			return isSuccess;
		} else {
			return true;
		}
	}

	/**
	 * 获取JSONObject
	 * 如果获取不到返回null
	 *
	 * @return 返回String型JSONObject
	 */
	public static String getJSONObject(String data, String key) {
		String result = null;
		try {
			// optJSONObject gives null when the key is missing or not an object; toString then
			// throws a NullPointerException, which the empty catch turns into a null result.
			JSONObject jsonObject = new JSONObject(data).optJSONObject(key);
			result = jsonObject.toString();
		} catch (Exception e) {
		}
		return result;
	}


	/**
	 * 获取JSONArray
	 * 如果获取不到返回null
	 *
	 * @return 返回JSONArray
	 */
	public static JSONArray getJSONArray(String data, String key) {
		JSONArray jsonArray = null;
		try {
			JSONObject jsonobject = new JSONObject(data);
			// Unlike the opt methods, getJSONArray throws when the key is missing or holds no
			// array, and the catch turns that into null.
			jsonArray = jsonobject.getJSONArray(key);
		} catch (Exception e) {
		}
		return jsonArray;
	}

	/**
	 * Creates a new Gson on each call. Malformed JSON makes fromJson throw, and unlike the helpers
	 * above this is not caught, so the caller receives the exception.
	 */
	public static <T> T json2bean(String result, Class<T> clazz) {
		Gson gson = new Gson();
		T t = gson.fromJson(result, clazz);
		return t;
	}
}
