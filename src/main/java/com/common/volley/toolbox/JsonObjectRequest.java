/*
 * Builds a Volley POST whose body is the given form map and whose reply is parsed into a
 * JSONObject for the success listener. SERVER_PROPERTY can send it to another server. Unreadable
 * bytes or bad JSON become a ParseError for the error listener.
 */
package com.common.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 以表单参数 POST，返回 JSONObject
 */
public class JsonObjectRequest extends Request<JSONObject> {
	/**
	 * 设置项：系统属性 liyuapp.server（如 http://127.0.0.1:8080）设置时，请求发往该服务器，路径中重复的斜杠合并为一个
	 * （后端本就合并它们，而 JDK 的 HttpServer 拒收以 // 开头的请求路径）
	 */
	public static final String SERVER_PROPERTY = "liyuapp.server";

	private final Map<String, String> params;
	private final Response.Listener<JSONObject> listener;

	public JsonObjectRequest(String url, Map<String, String> params, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		// serverUrl must be static because it runs inside the super call, before the instance
		// exists.
		super(Method.POST, serverUrl(url), errorListener);
		this.params = params;
		this.listener = listener;
	}

	public static String serverUrl(String url) {
		String server = System.getProperty(SERVER_PROPERTY);
		// An http or https scheme and host are cut off, and slash runs in the rest collapse to
		// one. With the property set to S, the path //a//b after the host becomes S/a/b. S itself
		// is prepended untouched, and a url without that prefix keeps all its text.
		return server == null ? url : server + url.replaceFirst("^https?://[^/]+", "").replaceAll("/{2,}", "/");
	}

	@Override
	protected Map<String, String> getParams() {
		return params;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException | JSONException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		listener.onResponse(response);
	}
}
