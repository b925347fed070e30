/*
 * Keeps one Volley RequestQueue for the whole process, reached through getInstance and created on
 * first use.
 */
package com.common.volley.toolbox;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 全局唯一的请求队列
 */
public class MySingleton {
	private static MySingleton mInstance;
	private final Context mContext;
	private RequestQueue mRequestQueue;

	private MySingleton(Context context) {
		// Stores the application context, so the process-long instance holds no Activity. The
		// context passed on any later getInstance call is ignored.
		mContext = context.getApplicationContext();
	}

	public static synchronized MySingleton getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new MySingleton(context);
		}
		return mInstance;
	}

	public RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(mContext);
		}
		return mRequestQueue;
	}

	public <T> void addToRequestQueue(Request<T> request) {
		getRequestQueue().add(request);
	}

	public void cancelAll(Object tag) {
		getRequestQueue().cancelAll(tag);
	}
}
