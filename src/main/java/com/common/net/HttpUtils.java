/*
 * Sends Volley requests and turns Volley errors into short user-facing messages. Requests built
 * from RequestParams go through the shared MySingleton queue, which the two cancel methods act on,
 * while raw Request objects go to a second, lazily created queue kept in a static field.
 * convertError maps an error's exact class to a fixed message and can also show it as a toast.
 */
package com.common.net;

import android.content.Context;
import android.widget.Toast;

import com.torveto.liyuapp.api.RequestCallback;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.common.volley.toolbox.JsonObjectRequest;
import com.common.volley.toolbox.MySingleton;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

public class HttpUtils {

	/**
	 * Requests go to a separate, shared request queue, so requests sent this way are outside the MySingleton
	 * queue that cancelAllRequest and cancelRequestByTag act on.
	 */
	public static void addRequest(Context context, Request<?> paramRequest) {
		if (null != paramRequest) {
			// Caching is turned off so each response comes from the network rather than from a
			// stored copy.
			paramRequest.setShouldCache(false);
			RequestQueue requestQueue = getOwnRequestQueue(context);
			requestQueue.add(paramRequest);
		}
	}

	private static RequestQueue sOwnRequestQueue;

	/**
	 * Synchronized so that concurrent first calls create only one queue; the application context
	 * is used so the queue does not hold on to an activity.
	 */
	private static synchronized RequestQueue getOwnRequestQueue(Context context) {
		if (sOwnRequestQueue == null) {
			sOwnRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return sOwnRequestQueue;
	}

	public static void addRequest(Context paramContext,
			RequestParams paramMap, RequestCallback<JSONObject> listener) {
		if (null != paramMap) {
			// The same callback serves as both the success and the error listener; a null params
			// object means no request is sent.
			JsonObjectRequest request = new JsonObjectRequest(paramMap.url,
					paramMap.getParms(), listener, listener);
			request.setShouldCache(false);
			MySingleton.getInstance(paramContext).addToRequestQueue(request);
		}
	}

	/**
	 * Matching uses exact class equality, so a subclass of a listed error type gets no message;
	 * for any unlisted type the result is null and no toast appears.
	 */
	public static String convertError(Context mContext, VolleyError error,
			boolean isShowToast) {
		String errorString = null;
		Class<?> errorClass = error.getClass();
		if (errorClass.equals(TimeoutError.class)) {
			errorString = "请求超时！";
		} else if (errorClass.equals(ServerError.class)) {
			errorString = "服务器响应错误！";
		} else if (errorClass.equals(NoConnectionError.class)) {
			errorString = "无法建立连接！";
		} else if (errorClass.equals(NetworkError.class)) {
			errorString = "网络异常！请检查网络";
		} else if (errorClass.equals(AuthFailureError.class)) {
			errorString = "身份验证失败!";
		} else if (errorClass.equals(ParseError.class)) {
			errorString = "服务器响应解析错误!";
		}
		if (isShowToast && null != errorString) {
			Toast.makeText(mContext, errorString, Toast.LENGTH_LONG).show();
		}
		return errorString;
	}

	public static void cancelAllRequest(Context context) {
		RequestQueue localRequestQueue = MySingleton.getInstance(context)
				.getRequestQueue();
		if (localRequestQueue != null) {
			// The filter accepts every request, so everything in the queue is cancelled; the queue
			// is then stopped, which halts its dispatchers.
			localRequestQueue
					.cancelAll(new com.android.volley.RequestQueue.RequestFilter() {

						@Override
						public boolean apply(Request<?> arg0) {
							return true;
						}
					});
			localRequestQueue.stop();
		}
	}
	public static void cancelRequestByTag(Context context,Object _tag){
		// A null tag is ignored and nothing is cancelled.
		if(_tag != null){
			MySingleton.getInstance(context).cancelAll(_tag);
		}
	}
}
