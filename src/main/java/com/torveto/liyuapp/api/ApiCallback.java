/*
 * Turns Volley's two callbacks into a chain of hooks whose defaults do nothing.
 */
package com.torveto.liyuapp.api;

import com.android.volley.VolleyError;

/**
 * ApiClient 的请求回调：即 RequestCallback（同样的构造方法、onStart/onFinish 加载框），
 * 回答交给调用者覆写的 onResponse、onSuccess 或 onResult 之一，错误交给 onError。
 */
public abstract class ApiCallback<T> extends RequestCallback<T> {
	public ApiCallback() {
		super();
	}

	public ApiCallback(boolean r) {
		super(r);
	}

	public ApiCallback(boolean r, String msg) {
		super(r, msg);
	}

	@Override
	public void onResponse(T response) {
		// Overriding onResponse or onSuccess without calling super stops the chain before
		// onResult.
		onSuccess(response);
	}

	public void onSuccess(T response) {
		onResult(response);
	}

	public void onResult(T response) {
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		onError(error);
	}

	/**
	 * Left empty, so an error the subclass does not handle is dropped here.
	 */
	public void onError(VolleyError error) {
	}
}
