/*
 * Holds the target URL, a flag choosing post or get, and a string map of parameters, and renders
 * them as a readable request line for logging.
 */
package com.common.net;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class RequestParams {
	public String url;
	private Map<String, String> params;
	// 1 为 post，其他为 get
	public int method = 1;

	public RequestParams() {
		params = new HashMap<String, String>();
	}

	/**
	 * Empty or null keys are dropped, a null value is stored as an empty string, and a repeated
	 * key overwrites the earlier value.
	 */
	public void addParam(String key, String value) {
		if (!TextUtils.isEmpty(key)) {
			if (value == null) {
				value = "";
			}
			params.put(key, value);
		}
	}

	public Map<String, String> getParms() {
		return params;
	}

	public String getMethod() {
		// Strips the fixed API base prefix from url, leaving the path after it; url must already
		// be set.
		String method = url.replace("http://www.api.example//app/api/", "");
		return method;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(method == 1 ? "post:" : "get:").append(url);
		boolean hasInit = false;
		// HashMap order is unspecified, so with {a=1, b=2} and method 1 the result is "post:" +
		// url + "?a=1&b=2" or the reverse order; with no params it ends at the url.
		for (String key : params.keySet()) {
			if (!hasInit) {
				sb.append("?");
				sb.append(key + "=" + params.get(key));
				hasInit = true;
				continue;
			}
			sb.append("&" + key + "=" + params.get(key));
		}
		return sb.toString();
	}
}
